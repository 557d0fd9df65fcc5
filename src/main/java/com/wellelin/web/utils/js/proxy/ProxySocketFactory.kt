package com.wellelin.web.utils.js.proxy

import com.wellelin.common.di.DelegatingSocketFactory
import com.wellelin.common.di.ProxyManager
import javax.net.SocketFactory

/**
 * Web 嵌入 JS 请求层使用的代理 SocketFactory。
 */
class ProxySocketFactory : DelegatingSocketFactory() {

    // TLS sockets only toward a proxy; a direct connection needs a plain socket (OkHttp adds TLS for https).
    override fun selectDelegate(): SocketFactory = if (ProxyManager.usingProxy.get()) httpsDelegate else httpDelegate
}
