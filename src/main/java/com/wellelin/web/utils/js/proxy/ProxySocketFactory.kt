package com.wellelin.web.utils.js.proxy

import com.wellelin.common.di.DelegatingSocketFactory
import javax.net.SocketFactory

/**
 * Web 嵌入 JS 请求层使用的代理 SocketFactory。
 */
class ProxySocketFactory : DelegatingSocketFactory() {

    override fun selectDelegate(): SocketFactory = httpsDelegate
}
