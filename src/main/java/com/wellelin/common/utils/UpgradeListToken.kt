package com.wellelin.common.utils

import com.google.gson.reflect.TypeToken
import com.wellelin.common.api.bean.Upgrade

/**
 * 升级配置列表的类型
 */
class UpgradeListToken : TypeToken<List<Upgrade>>()
