/*
 * Looks up the device's public IP address and that address's geolocation over HTTP, and reports
 * whether the lookup services respond. A shared lazy instance runs all network work on
 * Dispatchers.IO. getCurrentIP tries three address providers in turn through fetchUrl, each with
 * its own response parser, and returns the first non-empty result. getLocationByIP sends that
 * address, or one passed in, to ip-api, retrying with growing waits, and maps the JSON into
 * LocationInfo. Both lookups first require an active Wi-Fi, cellular or Ethernet network; the
 * formatting helpers then turn a LocationInfo and its timezone into display text.
 */
package com.wellelin.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.wellelin.base.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 网络定位服务
 * 通过获取当前IP地址并查询地理位置信息
 */
class NetworkLocationService {
        
        companion object {
            /**
             * The address to look up is appended directly to this base, so the trailing slash must
             * stay.
             */
            private const val IP_API_URL = "http://ip-api.com/json/"
            private const val IPIFY_URL = "https://api.ipify.org?format=json"
            private const val ICANHAZIP_URL = "https://ipv4.icanhazip.com"
            private const val IPINFO_URL = "https://ipinfo.io/json"
            private const val IP_API_URL_ALT = "http://ip-api.com/json/"
            /**
             * Used as both connect and read timeout, in milliseconds, after conversion to Int.
             */
            private const val TIMEOUT_MS = 10000L
            /**
             * Counts total attempts, not retries after the first: 3 means at most three queries,
             * with waits of 1 s and then 2 s between them.
             */
            private const val maxRetries = 3
            
            /**
             * The instance is created once, on first access, under a lock.
             */
            val instance: NetworkLocationService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                NetworkLocationService()
            }
        }
        
        
        /**
         * IP定位信息数据类
         */
        data class LocationInfo(
            val ip: String,
            val country: String,
            val countryCode: String,
            val region: String,
            val regionName: String,
            val city: String,
            val zip: String,
            val latitude: Double,
            val longitude: Double,
            val timezone: String,
            val isp: String,
            val org: String,
            val query: String
        )
        
        /**
         * Sends a GET and, only on HTTP 200, reads the whole body and returns whatever parser
         * makes of it; any other status disconnects and yields null. Exceptions from connecting,
         * reading or the parser reach the caller, which in getCurrentIP moves on to the next
         * provider.
         */
        private suspend fun fetchUrl(url: String, parser: (String) -> String): String? {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "GET"
                connectTimeout = TIMEOUT_MS.toInt()
                readTimeout = TIMEOUT_MS.toInt()
                setRequestProperty("User-Agent", "Mozilla/5.0")
            }
            
            /**
             * Reading responseCode sends the request; takeIf turns a non-200 status into null so
             * the run branch below handles cleanup.
             */
            return connection.responseCode.takeIf { it == HttpURLConnection.HTTP_OK }?.let {
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                val response = reader.readText()
                reader.close()
                connection.disconnect()
                parser(response)
            } ?: run {
                connection.disconnect()
                null
            }
        }
        
        /**
         * Throws ValidationException on a non-200 status or when the JSON status field is not
         * "success", quoting the service's message or a default text. A missing field makes
         * getString or getDouble throw, which the retry loop in getLocationByIP treats like any
         * other failure.
         */
        private suspend fun queryLocationByIp(ip: String): LocationInfo {
            val connection = (URL("$IP_API_URL$ip").openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = TIMEOUT_MS.toInt()
                readTimeout = TIMEOUT_MS.toInt()
                setRequestProperty("User-Agent", "Mozilla/5.0")
            }
            
            val responseCode = connection.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect()
                throw ValidationException("网络请求失败，状态码: $responseCode")
            }
            
            val reader = BufferedReader(InputStreamReader(connection.inputStream))
            val response = reader.readText()
            reader.close()
            connection.disconnect()
            
            val json = JSONObject(response)
            if (json.getString("status") != "success") {
                throw ValidationException("IP地理位置查询失败: ${json.optString("message", "未知错误")}")
            }
            
            // Both ip and query are filled from the same "query" field of the response.
            return json.run {
                LocationInfo(
                    ip = getString("query"),
                    country = getString("country"),
                    countryCode = getString("countryCode"),
                    region = getString("region"),
                    regionName = getString("regionName"),
                    city = getString("city"),
                    zip = getString("zip"),
                    latitude = getDouble("lat"),
                    longitude = getDouble("lon"),
                    timezone = getString("timezone"),
                    isp = getString("isp"),
                    org = getString("org"),
                    query = getString("query")
                )
            }
        }
        
        /**
         * Returns true only when there is an active network, its capabilities can be read, and it
         * uses Wi-Fi, cellular or Ethernet; a null at either step gives false.
         */
        private fun isNetworkConnected(): Boolean {
            val connectivityManager = BaseApplication.application
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            
            return connectivityManager.activeNetwork?.let { network ->
                connectivityManager.getNetworkCapabilities(network)?.run {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                } ?: false
            } ?: false
        }
        
        /**
         * 检查API服务可用性
         * @return Map<String, Boolean> 每个API服务的可用状态
         */
        suspend fun checkAPIAvailability(): Map<String, Boolean> = withContext(Dispatchers.IO) {
            // Insertion order is kept, so the report lists the three address services first and
            // ip-api last.
            val results = LinkedHashMap<String, Boolean>()
            listOf(
                "ipify.org" to IPIFY_URL,
                "icanhazip.com" to ICANHAZIP_URL,
                "ipinfo.io" to IPINFO_URL
            ).forEach { (service, url) ->
                try {
                    val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                        requestMethod = "GET"
                        connectTimeout = 5000
                        readTimeout = 5000
                    }
                    // Only the status code is checked and the body is never read; a connection
                    // error records false instead of ending the whole check.
                    results[service] = connection.responseCode == HttpURLConnection.HTTP_OK
                    connection.disconnect()
                } catch (e: Exception) {
                    results[service] = false
                }
            }
            
            // ip-api is probed at its bare base URL, with no address appended.
            try {
                val connection = (URL(IP_API_URL).openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    connectTimeout = 5000
                    readTimeout = 5000
                }
                results["ip-api.com"] = connection.responseCode == HttpURLConnection.HTTP_OK
                connection.disconnect()
            } catch (e: Exception) {
                results["ip-api.com"] = false
            }
            
            results
        }
        
        /**
         * With three of four services answering, the summary reads "3/4" and the
         * partial-availability note is chosen.
         */
        suspend fun getAPIStatusReport(): String = withContext(Dispatchers.IO) {
            val status = checkAPIAvailability()
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            
            val reportBuilder = StringBuilder().apply {
                appendLine("=== API服务可用性报告 ===")
                appendLine("检查时间: $timestamp")
                appendLine()
                status.forEach { (service, available) ->
                    appendLine("$service: ${if (available) "✅ 可用" else "❌ 不可用"}")
                }
                appendLine()
                val availableCount = status.values.count { it }
                appendLine("总体状态: $availableCount/${status.size} 服务可用")
                
                when {
                    availableCount == 0 -> appendLine("⚠️ 警告: 所有API服务都不可用，请检查网络连接")
                    availableCount < status.size -> appendLine("⚠️ 注意: 部分API服务不可用，但仍有备用服务可用")
                    else -> appendLine("✅ 所有API服务都正常工作")
                }
            }
            
            reportBuilder.toString()
        }
        
        /**
         * Throws when no network is up, and returns null when every provider fails. Two providers
         * return JSON with an "ip" field, the third returns plain text that is trimmed.
         */
        suspend fun getCurrentIP(): String? = withContext(Dispatchers.IO) {
            if (!isNetworkConnected()) {
                throw ValidationException("网络不可用")
            }
            
            val IP_PROVIDERS = listOf(
                IPIFY_URL to { s: String -> JSONObject(s).getString("ip") },
                ICANHAZIP_URL to { s: String -> s.trim() },
                IPINFO_URL to { s: String -> JSONObject(s).getString("ip") }
            )
            
            for ((url, parser) in IP_PROVIDERS) {
                try {
                    val result = fetchUrl(url, parser)
                    // An empty result counts as a failure, so the next provider is tried.
                    if (result != null && result.isNotEmpty()) {
                        return@withContext result
                    }
                } catch (e: Exception) {
                    // 当前服务失败时尝试下一个
                }
            }
            return@withContext null
        }
        
        /**
         * Passes no address, so the current public IP is looked up first.
         */
        suspend fun getCurrentLocation(): LocationInfo? = getLocationByIP()
        
        /**
         * Trace with all attempts failing: attempt 0 waits 1000 ms, attempt 1 waits 2000 ms,
         * attempt 2 rethrows its error. The trailing null is reached only when maxRetries is zero
         * or less, since each pass either returns or rethrows on the last attempt.
         */
        suspend fun getLocationByIP(ip: String? = null): LocationInfo? = withContext(Dispatchers.IO) {
            if (!isNetworkConnected()) {
                throw ValidationException("网络不可用")
            }
            
            // A caller-supplied address skips the provider lookup; an empty one is still rejected
            // just below.
            val targetIP = ip ?: getCurrentIP() ?: throw ValidationException("无法获取IP地址")
            if (targetIP.isEmpty()) {
                throw ValidationException("无法获取IP地址")
            }
            
            repeat(maxRetries) { attempt ->
                try {
                    return@withContext queryLocationByIp(targetIP)
                } catch (error: Exception) {
                    if (attempt == maxRetries - 1) throw error
                    delay((attempt + 1) * 1000L)
                }
            }
            return@withContext null
        }
        
        /**
         * Uses the offset in effect now, so daylight saving time changes the result. Integer
         * division truncates toward zero: +5:30 is 19,800,000 ms and gives 5, while −3:30 gives
         * −3. An unrecognised ID falls back to GMT and so gives 0.
         */
        fun getTimezoneOffsetHours(timezone: String): Int {
            return try {
                val tz = TimeZone.getTimeZone(timezone)
                val offsetMs = tz.getOffset(System.currentTimeMillis())
                (offsetMs / 3600000)
            } catch (e: Exception) {
                0
            }
        }
        
        /**
         * Negative values carry their own minus sign, so 8 gives "UTC+8", −5 gives "UTC-5" and 0
         * gives "UTC+0".
         */
        fun formatTimezoneOffset(timezone: String): String {
            val offsetHours = getTimezoneOffsetHours(timezone)
            val sign = if (offsetHours >= 0) "+" else ""
            return "UTC$sign$offsetHours"
        }
        
        /**
         * Only regionName is printed, not the region code.
         */
        fun formatLocationInfo(locationInfo: LocationInfo): String {
            return buildString {
                appendLine("IP地址: ${locationInfo.ip}")
                appendLine("国家: ${locationInfo.country} (${locationInfo.countryCode})")
                appendLine("地区: ${locationInfo.regionName}")
                appendLine("城市: ${locationInfo.city}")
                appendLine("邮编: ${locationInfo.zip}")
                appendLine("坐标: ${locationInfo.latitude}, ${locationInfo.longitude}")
                appendLine("时区: ${locationInfo.timezone}")
                appendLine("时区偏移: ${formatTimezoneOffset(locationInfo.timezone)}")
                appendLine("ISP: ${locationInfo.isp}")
                appendLine("组织: ${locationInfo.org}")
            }
        }
    }
