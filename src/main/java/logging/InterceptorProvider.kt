package logging

import okhttp3.Interceptor

/**
 * Supplies the OkHttp logging interceptor of the developer service.
 */
interface InterceptorProvider {
    fun createInterceptor(isDebug: Boolean, source: String): Interceptor
}
