package com.wellelin.common.bean

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * description: for eventBus
 */
data class BaseLiveEventDataBean(val data:Any? = null):LiveEvent
