/*
 * Holds process-wide app settings in one lazily created AppConfig, reached through the companion's
 * instance property, with shared lazily built proxies and a single Gson beside it. Most fields are
 * plain mutable values that callers read and write directly. accessToken, organizationCode and the
 * stored part of cryptKey are read from AppSettings once, when the instance is built. Some values
 * are computed on every read: buildUserAgent from userAgent and the current locale, the two
 * sign-in flags from isSignedIn and the screen size, and the design sizes from manifest meta-data.
 */
package com.wellelin.common.constant

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.AppSettings
import com.wellelin.base.utils.getMetaDataInt
import com.wellelin.base.utils.isLargeScreen
import com.wellelin.common.bean.ProxyConfigBean
import com.wellelin.common.utils.getAppLocale
import app.common.proxy.CommonHeaderProxy
import app.common.proxy.MultipleAccountsProxy

/**
 * The constructor is private, so instanceLazy is the only place an AppConfig is made, giving one
 * instance per process.
 */
class AppConfig private constructor() {
    companion object {
        var isDebug = false

        private fun createMultipleAccountsProxy(): MultipleAccountsProxy {
            return MultipleAccountsProxy()
        }

        /**
         * Kotlin's lazy defaults to synchronized mode, so the first read from any thread builds
         * one proxy and every later read returns that same object.
         */
        private val multipleAccountsProxyLazy: Lazy<MultipleAccountsProxy> = lazy {
            createMultipleAccountsProxy()
        }

        /**
         * internal limits this getter to the same module, while headerProxy below is public.
         */
        internal val multipleAccountsProxy: MultipleAccountsProxy
            get() = multipleAccountsProxyLazy.value

        private fun createHeaderProxy(): CommonHeaderProxy {
            return CommonHeaderProxy()
        }

        private val headerProxyLazy: Lazy<CommonHeaderProxy> = lazy {
            createHeaderProxy()
        }

        val headerProxy: CommonHeaderProxy
            get() = headerProxyLazy.value

        /**
         * Created when the companion is initialized rather than on first use, and shared by all
         * callers.
         */
        val gson: Gson = Gson()

        private fun createInstance(): AppConfig {
            return AppConfig()
        }

        /**
         * Synchronized mode ensures that concurrent first reads of instance still produce a single
         * AppConfig.
         */
        private val instanceLazy: Lazy<AppConfig> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        val instance: AppConfig
            get() = instanceLazy.value
    }

    var baseUrl = "https://service.example"
    var hosts: List<String> = emptyList()

    var isSignedIn = false
    var isWatermarkEnabled = false
    var isOffline = false
    var isEnabled = false

    var userAgent = ""
    var isUseProxy = false
    var domain: String? = null

    /**
     * Read from AppSettings once at construction; assigning this property later changes only the
     * in-memory value, since no setter writes it back.
     */
    var accessToken: String = AppSettings.getString("AccessToken", "")
    var organizationCode: String = AppSettings.getString("DefaultOrganizationCode", "")
    /**
     * statusLiveData is a val, but messageLiveData is a var: observers attached to one
     * messageLiveData object receive nothing posted to a replacement assigned later.
     */
    val statusLiveData = MutableLiveData<String>()
    var messageLiveData = MutableLiveData<String>()

    var proxyConfig: ProxyConfigBean? = null

    /**
     * Appends the locale language on each call. For example, userAgent "Foo/1.0" with language
     * "en" gives "Foo/1.0; language-en;". An empty userAgent gives "; language-en;".
     */
    fun buildUserAgent(): String {
        return userAgent + "; language-" + getAppLocale().language + ";"
    }

    // Falls back to the bundled value when nothing has been stored
    var cryptKey: String? = AppSettings.getString("crypt", "")
        get() {
            // Checked on every read, so storing null or an empty string brings back the bundled
            // value, and reads never return null or empty.
            return if (field.isNullOrEmpty()) {
                "xExPRgp9vXh/OaWKyoL5vQy759Qf8uCbINZ0iqL/keE3vtFfo4LhmLPMt5p6bGQ4fcEXrOSAD+VzSx0SKhoPkTPmQgZdohOR+0o0zuo94ZqUhMExWkFyY3Zp167Zl96BVJzNZBd/IuW5h9rF0OY5hmgJTR+1kth8h7jDEo4tBDPRPD6WHBAuDxNwnjvfIzZd64x6tliwCi+6CTv2S80T+R0wwWVfddoiWk6bKB2SiqLlM/cekV72BEBgs9S4NIC+MPazlRORocgrAaZvZ1DhVjK5Fqdv8zJVbOJWvlsX7zyiZzRz35i+YVU3j+50dN/9SYKfr5tpDAU2AqyZSxlQlQ==|ogtlbiNuLiwrCiUQt1lT+8W6WwM7YBGEROahkz6Nh2XR1086piPZ6bqwpFnm/qvXyOexkCYVeQxwJ09XrdBfaUrKffVMGaBOHPe13nM6b6FWl7z6wU23M8ml2DVzmRShHrtLOgl2+IUA45702IiKhnurxNfuvaNt+hiWdM4d6SrdUk2d8mXPaHIa1C7doOpTUZfGi3qZyzyX7R3YGaD8EilQYNLVFtm+fWdNr8+K4v4p6CLcn8zAOdecFsCIxzT7t5kl/qQdPVWYX0TSzIYEdqgzJMTstLLlgXxxHqfANQ9G9I6VqlGYr8ZS/PLRNjliazz6VfL3yowZrJ5DlJKk6w==|XJ+GGkRHHnXp+mksvp/ta+DLnOzM+FSklSvHhDDqsH7CM6D4qWnLVKeJHrl94lmAHewbGiFPH3Qdhw73WS0hAhjGk71oS5PK75nR2MMGMEvFS8OQmWaq9a+yLV5rLt7xRoyBhFbW3I2/pW7EcpYJ6oUtd7cxoU81+Ponl8caFMmi7lLHmlIAr7GAfxHRSWPqWu0+gPuVKg1Iq6iStUs+UJh2hJm9Xr3JdpA9qI5vH/bKRYY0+Hg6RXe02L8+BdtfdKOPkA2YeS0n/ndCrRLU0+KvjHKdPtJLfvIpvWyA9AeSQpG+hayNB5Ii946W7oCHEzuymC+BGQpQTOMhy+EW/w==|7JUFaxEnmaVf8FQv7jUAuy7tjzEfgTzZ4lznfzd9B3DOvhLZ6wL/MXPFdRZY6/hvy4ZGGjTEsnkfywnmCGwDCP5R7Lb7Cu5tAB90wQFXejkBxGJ9XD5zPGchuMNOrv0pV9Yy7wjeUYeHkzyitS9V8tlpjv957UwcOs45rj4CE31bz2SRZ5iAjnjjRIGmqxm4SgLF5Is1AazBVFexBn34J6a/UMmj2qGciehm6N0gAjkOblhTgFcrNMEDBA/NY7F8YxiW+R8AH0kxT3DUln3eSQkr2pVSEFKmuyeayOXszEnG8xTd5tDwGZiDGUZlZ3HClY7ApHdgbjEI2MNA721RRw==|40afQ8kh9VPe9jUlLtDbLV9VH0j6ijNOXIOr+Zg0k1+1I61Ue+DILgBqiLraQS5nwXb3/uE9eT2ldqU/adgNvaHqWaB8EP8JhkN0mPpIxUrmOsBxo0WY1kcN3vFkHLjpF4ZmEsNP0ys5HSd7LRCBn3pCsmKq/iiT9gLoXya7J8+2nuDGk8E+q5FdVmCbc853+0ZCutt0MDiD3RNuzyir0k4zQDTf8/5ce41IaGCbF0qN+zouM+2scbp15tN3btTskatxzKSMSKYZ7hJNRuqI1y/1WnEE5wXUa7Qqc1xyY3jvBrTuf3FX8yogeIAW99AiGQiVwbDMCxW3uUk/E2Pk8g==|axcjpQRYE+BIhvIq2APeDVOZU+3g/ObNvj6a1hxXuMpBVb/yShaPcWV804vuW/8hGc7sL/mDZYL3HUp3Ssa2whgyU3NFZ/Fmynf4lj2HZobGr2IhhQPvpYknyDT+cgfHFMNPs84zn+YYhNvWLaqspMsLToG2TiUasF6NpX4h9aTBoxji0uK5Y22uAvfNXjx+RayHxVo3x8B4cCqjDXE6WmktWAfgD+5CakyP6o1t3Xa2JFAyjdRjX2iAi4wNbyTwSSRmncj+gA2PBv+7/C/msVvuQtPKqg3Weoy/Bi/wSRkqW8tCLPCZ5Q9ZeQnfQ0evdGMa+V2bKF1rrO1N/n2L8Q==|FA32OMakXHA+sHy5hcny14q9sss/YuGbDe6n2J/1O/f3YKo/DiSInbz8eNnJ46lfiWbLKnjvfScxB8Y1bF6vq1P0aE4HslIJNcfztwBX7dq81wjPcuEuxigNrmpdEd6KZ+qY+/be8r7eHKFJ6ekTIFsSl4kLnH1M8zf6tRkF4uycz76q9t/v7+DrZIAHiFqjObKHXW6wM9hQaf1zPEwOl7O2pL9LDlzPVzTSmnfS1F4ohmLXX9oskprl85w603tuaDgUoEwo0CdGum9dYB/n/hWMkSPeGh9WYA9dgySCTOX6Vp6PYoVyRPuJQkCsV7Zv8DTkmZUF5eGdcso5mZm+4g==|Xz347T33sMHPWHm3B7eJB+gYIW20drleVc5AX2wiZMlPgz9euEWoEErwmlsYZ28SGwLr7chh9wjgsgRa2xm5w2aldZHrx2+QwRndmP38B0e2/9zuHd3OeXOlX2ZmhS+s493MpCxMhNzjByHXDfD9NPFH/YbGHs+lIZdeQcJhZSFueUNTBixOkdkDmoAt/xPRLVNOWlp48VgQpegBSxRFAJNlZLzt79htLTV7HIckf8HVtdJ1Ey27tmx4CoMFarOfGUI8n3V7VHAJgja5w8oz1NZQ66Qvyp7XVw66J3U4klMmlnEXTxbPtg32rJGqcykwtSmxMK+939H+LYLIbqBd5w==|osWDw42kjYsNhxFd1SUl9DbEgK27q4u8kdN7yhL5UeDtT6+Q+5T+3t0Wv3GcufqsHmM0SnxN2nZmuoCBJme7iGP6Mcg+5gxW8iPRUVE3DmJWpCbCgOgm+iceil33wVx2HdgfbalRVX+9aXTDL3LrmQfixZNqYf7b3pWDmYwF+EscUPnRzaSX+LxlIeXdQoEFJzaO8n4SQjsFd3dgEOq2JqRaSwgfdX4cGpweeE0OfveQqUyZX2XQsgVjM68heFHqhN98yprE05cMNCTtN75v3IhFGIVkIumcP0o8jPwKb8iJHjvEv9CjIy71cQJFcegQtnqEuMfFkmGZ1NNErd2tiA==|E/u7tuYW25TpIHYRzDgml06IgNGaR/MjKC68/MB5lGBcQzP5CnrmhMe2rH5m7wzxVPYy3loOZGsyTnROsPJpPMlCi/KDAjHwLp8wmGBU4nnFt9GA1luIAyaVWTpEflN/Zysk2N5jFXfsA2kTkdKVa0K3SJQHiYF9Z7pyIuzdtBqVOnOV0ioPE8T9nInaPJyNUaVfRu1vpm2ofVS+djmgAjGYYcMJKqSNukWx8Fct7p9SQ83mRn3CuazW6D641ioLq1+6WMiliBizf2AVyAGU/bWd2hP3mlrt7fI1lSGSn3HhcrtVa6cxET8Kez0L4jS00c/e9bq7DdHocH9KAe+5/w==|jlKH4uwqwxa/o22kTLmmzkAjiWOIM1JU7GolQCOn2Xi+aLz33RvE5png9CWgbdQgN5Qs8YQeU4VuNvPJgHarhE5+OtuZEsHx9LJrGXwaINNx/tqyA1cjXDsIaFM3Pzdr99Yv3q7vbSr5W2P3PSPemVTLWeary3oYLAPpCAUfOA84ezflfU4Hq7TU5tapwcdCpfXey16+eO2ROs1Pie32VjNx/AhpQn1TsrHe7ZVCY6uIgyQD4oNjIkofmNLNQM1kkyMbbF9vmqVJ7AxPIlCDkb8k+J4wGA4Lzj001IpJheHOwm7nJcrpYt7xj5PXofCe0rq6R9NWksZSmR/SVdCo+A==|ZDSZR+e96mJwGiM0wFMvolWB7fyjj9dOfaUqNUVcdLZkbezLxzh1d19Wp+IsgSNNjyiViMn5Y26+hRkainqfWXdfUzLwBrWdId0aBr/0BhklkyI3tOxtN5VJcZAJ4zJ5aE+pupAO03np71mIA9RDucU+npqvDXFMHuxFHOyfeBUg0jRf3MAazrzCKUKACJ/1FAEptTp3dJu6dXTacxFGea6qlnrh0/esPLJPZ2IhRLWFGM8GDhBMJtLu21M+7HZCoONkTs8vC7Wd89Y6aDIUVwhM69o+I/NV25MPromr1vhEoY3g6hIYp9jrozC2y1O1lhZFCiypkAY45aW+GLW+ng=="
            } else {
                field
            }
        }

    /**
     * False whenever isSignedIn is false. When it is true, exactly one of this and
     * isSignedInOnline is true, chosen by isLargeScreen(); the isOffline field plays no part.
     */
    val isSignedInOffline: Boolean
        get() {
            return isSignedIn && !isLargeScreen()
        }

    val isSignedInOnline: Boolean
        get() {
            return isSignedIn && isLargeScreen()
        }

    val designHeightInDp: Int
        get() {
            // Looked up again on each read; 812 is passed as the default when the meta-data entry
            // is absent, and 375 is passed the same way for the width below.
            return getMetaDataInt(BaseApplication.context, "design_height_in_dp", 812)
        }

    val designWidthInDp: Int
        get() {
            return getMetaDataInt(BaseApplication.context, "design_width_in_dp", 375)
        }
}
