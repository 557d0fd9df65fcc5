/*
 * Provides sockets to OkHttp from one of two underlying factories. The factory is picked anew for
 * every socket from ProxyManager's shared usingProxy flag, which the proxy selector sets during
 * route selection. Every createSocket overload forwards its arguments to the chosen delegate.
 */
package com.wellelin.common.di

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.SocketFactory
import javax.net.ssl.SSLSocketFactory

open class DelegatingSocketFactory(
    val httpDelegate: SocketFactory = SocketFactory.getDefault(),
    val httpsDelegate: SocketFactory = SSLSocketFactory.getDefault()
) : SocketFactory() {

    @Throws(IOException::class)
    override fun createSocket(): Socket {
        return wrapSocket(selectDelegate().createSocket())
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return wrapSocket(selectDelegate().createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return wrapSocket(selectDelegate().createSocket(host, port, localAddress, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        return wrapSocket(selectDelegate().createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return wrapSocket(selectDelegate().createSocket(host, port, localAddress, localPort))
    }

    /**
     * Returns the socket unchanged.
     */
    @Throws(IOException::class)
    private fun wrapSocket(socket: Socket): Socket = socket

    // While a proxy is in use, sockets come from the HTTPS delegate
    open fun selectDelegate(): SocketFactory {
        // usingProxy is process-wide, so the choice follows the last select call made on any
        // thread, not necessarily the one for this connection. Subclasses may override this method
        // to pick differently.
        return if (ProxyManager.usingProxy.get()) httpsDelegate else httpDelegate
    }
}
