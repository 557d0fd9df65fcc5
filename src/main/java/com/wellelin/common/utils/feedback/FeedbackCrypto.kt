/*
 * Splits a string into random-length segments, encrypts or encodes each segment with a randomly
 * weighted algorithm, and joins the prefixed results with a fixed separator. Key material lives in
 * a cached CryptBean, which loadCryptBean builds by RSA-decrypting a configured key and parsing
 * the result as JSON. encryptWith loads the bean before each segment, while selectAlgorithm only
 * reads it. encryptData works through the segments one after another. encryptDataAsync computes
 * the split points first, encrypts the segments concurrently on the Default dispatcher, and joins
 * them in their original order.
 */
package com.wellelin.common.utils.feedback

import android.text.TextUtils
import com.wellelin.base.utils.AppCoroutineScope
import com.wellelin.base.utils.Logger
import com.wellelin.common.bean.CryptBean
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.CommonConstant
import com.wellelin.common.utils.CryptoAlgorithm
import com.wellelin.common.utils.md5Hex
import com.wellelin.seakit.util.Base64Codec
import app.crypt.AesCipher
import app.crypt.CompressUtil
import app.crypt.DesCipher
import app.crypt.RSACrypt
import kotlin.coroutines.resume
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object FeedbackCrypto {
    /**
     * Placed between encoded segments, so a reader can split the output back into its pieces.
     */
    val separator = "Zkh4OA=="   //Zkh4OA==
    /**
     * Each encoded segment begins with the value stored under its algorithm's name, which marks
     * how that segment was produced.
     */
    val prefixes = mapOf(
        "AES" to "UVVWVA==",     //UVVWVA==
        "BASE64" to "UWtGVFJUWTA=", //UWtGVFJUWTA=
        "DES" to "UkVWVA==",     //UkVWVA==
        "RSA" to "VWxOQg==",     //VWxOQg==
        "ZIP" to "V2tsUQ==",     //V2tsUQ==
        "GZIP" to "UjFwSlVBPT0=", //UjFwSlVBPT0=
    )
    /**
     * Stays null until loadCryptBean succeeds; while it is null, encryptWith turns AES, DES and
     * RSA requests into Base64.
     */
    var cryptBean: CryptBean? = null

    /**
     * 同步加密
     */
    fun encryptData(data: String, randomStart: Int, randomEnd: Int): String {
        // A failure anywhere in the loop, including randomStart greater than randomEnd, is caught
        // and yields an empty string.
        val segmentBuilder = StringBuilder()
        return try {
            var start = 0
            while (start < data.length) {
                // The length is drawn from [randomStart, randomEnd] inclusive. For example, length
                // 10 with draws of 4, 4 and 4 gives the ranges [0,4), [4,8) and [8,10).
                val segmentLength = randomInt(randomStart, randomEnd)
                // The separator is added only after some output already exists, so the result
                // never starts with one.
                if (!TextUtils.isEmpty(segmentBuilder.toString())) {
                    segmentBuilder.append(separator)
                }
                // 根据算法分配比例选择算法
                val type = selectAlgorithm()
                val end = start + segmentLength
                // Clips the last segment's end to the data length.
                val substring = data.substring(
                    start, if (end > data.length) data.length else end
                )
                start = end
                val encryptWith = encryptWith(substring, type)
                if (encryptWith.isNotEmpty()) {
                    segmentBuilder.append(encryptWith)
                }
            }
            segmentBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 异步多线程加密（挂起函数）
     * 适用于大数据量加密，不阻塞主线程
     */
    suspend fun encryptDataAsync(data: String, randomStart: Int, randomEnd: Int): String? =
        suspendCancellableCoroutine { continuation ->
            if (data.isEmpty()) {
                continuation.resume("")
                return@suspendCancellableCoroutine
            }

            val startTime = System.currentTimeMillis()

            // 预先计算分块信息
            val splitIndices = mutableListOf<Int>()
            var index = 0
            while (index < data.length) {
                // minOf keeps the last start plus its length at data.length. Draws of 4, 4 and 4
                // on 10 characters give starts 0, 4 and 8.
                val segmentLength = minOf(randomInt(randomStart, randomEnd), data.length - index)
                splitIndices.add(index)
                index += segmentLength
            }
            // Closing the list with data.length lets zipWithNext turn 0, 4, 8, 10 into three
            // substrings.
            splitIndices.add(data.length)

            // 将数据分割成多个块，每个块作为一个独立的加密任务
            val segments = splitIndices.zipWithNext { start, end ->
                data.substring(start, end)
            }

            // 使用协程并发执行加密任务
            val job = AppCoroutineScope.launch(Dispatchers.Default) {
                try {
                    // 并发执行所有加密任务，保持顺序
                    val encryptedSegments = segments.map { segment ->
                        async {
                            val type = selectAlgorithm()
                            encryptWith(segment, type) ?: ""
                        }
                    }.awaitAll()

                    // Unlike encryptData, this join also puts separators around empty segment
                    // results.
                    val result = encryptedSegments.joinToString(separator)

                    val elapsed = System.currentTimeMillis() - startTime
                    Logger.debug(
                        "Utils",
                        "加密完成，数据大小：${data.length}，分块数：${segments.size}，耗时：${elapsed}ms"
                    )
                    continuation.resume(result)
                } catch (e: Exception) {
                    Logger.error("Utils", "加密失败: ${e.message}")
                    continuation.resume("")
                }
            }

            // Cancelling the suspended caller also cancels the background encryption job.
            continuation.invokeOnCancellation {
                job.cancel("Coroutine cancelled")
            }
        }

    /**
     * 多次base64编码
     * @param data 需要编码的文本
     * @param count 重复次数
     * @return 返回编码后的文本
     */
    @Deprecated(
        "考虑安全原因，该处理弃用，建议使用encryptData进行动态加密处理",
        ReplaceWith("encryptData"),
        DeprecationLevel.ERROR
    )
    /**
     * DeprecationLevel.ERROR makes any call to this a compile error. Each round encodes the
     * previous round's output, and a count of 0 returns the input unchanged.
     */
    fun encodeRepeated(data: String, count: Int = 1): String {
        var encodedData = data
        repeat(count) {
            encodedData = Base64Codec.encode(encodedData.toByteArray())
        }
        return encodedData
    }

    /**
     * 指定算法加密
     * @param data 要加密的文本
     * @param type 加密算法
     * @return 返回加密后的文本，失败返回Base64编码
     */
    fun encryptWith(data: String, type: CryptoAlgorithm): String {
        // Only does work while the bean is null, so a failed load is retried on the next call.
        loadCryptBean()
        val bean = cryptBean
        return when (type) {
            CryptoAlgorithm.AES -> {
                if (bean == null) {  //异常情况下按照base64处理
                    prefixes["BASE64"] + Base64Codec.encode(data.toByteArray())
                } else {
                    prefixes[type.name] + AesCipher.encrypt(
                        originContent = data,
                        key = bean.aes.password,
                        iv = bean.aes.ivParameter
                    )
                }
            }

            CryptoAlgorithm.DES -> {
                if (bean == null) {  //异常情况下按照base64处理
                    prefixes["BASE64"] + Base64Codec.encode(data.toByteArray())
                } else {
                    prefixes[type.name] + DesCipher.encrypt(
                        originContent = data,
                        key = bean.des.password,
                        iv = bean.des.ivParameter
                    )
                }
            }

            CryptoAlgorithm.RSA -> {
                if (bean == null) {  //异常情况下按照base64处理
                    prefixes["BASE64"] + Base64Codec.encode(data.toByteArray())
                } else {
                    // The RSA public key is taken from bean.rsa.password.
                    prefixes[type.name] + RSACrypt.encryptWithKeyOption(
                        data,
                        publicKey = bean.rsa.password,
                        false
                    )
                }
            }

            // MD5 is a one-way hash, so this segment cannot be decrypted.
            CryptoAlgorithm.MD5 -> prefixes[type.name] + md5Hex(data)

            CryptoAlgorithm.BASE64 -> prefixes[type.name] + Base64Codec.encode(data.toByteArray())

            else -> prefixes["BASE64"] + Base64Codec.encode(data.toByteArray())
        }
    }

    fun compress(data:String):String{
        // randomInt(0, 1) returns 0 or 1, so each format is picked with equal chance.
        return if(randomInt(0, 1)==0){
            prefixes["GZIP"] + CompressUtil.gzip(data)
        }else{
            prefixes["ZIP"] + CompressUtil.zip(data)
        }
    }

    /**
     * 在闭区间 [start, end] 内取随机整数
     */
    fun randomInt(start: Int, end: Int): Int {
        // Both bounds are included, so start == end always returns start.
        if (start > end) {
            throw IllegalArgumentException("Illegal Argument")
        }
        return (start..end).random()
    }

    /**
     * 选择加密算法
     */
    private fun selectAlgorithm(): CryptoAlgorithm {
        val bean = cryptBean
        return if (bean != null) {
            // Feedback names are matched to enum entries by exact name. Unknown names are dropped,
            // and MD5 is always removed.
            val availableAlgorithms = bean.feedback.map { algName ->
                CryptoAlgorithm.entries.find { it.name == algName }
            }.filterNotNull().filter { it != CryptoAlgorithm.MD5 }

            if (availableAlgorithms.isEmpty()) {
                CryptoAlgorithm.AES
            } else {
                val algorithmRatio = mapOf(
                    CryptoAlgorithm.AES to 0.4,
                    CryptoAlgorithm.BASE64 to 0.2,
                    CryptoAlgorithm.DES to 0.2,
                    CryptoAlgorithm.MD5 to 0.1,
                    CryptoAlgorithm.RSA to 0.1
                )

                // Keeps only the weights of available algorithms and rescales them to sum to 1.
                // With AES and DES, 0.4 and 0.2 become about 0.667 and 0.333.
                val filteredRatios = algorithmRatio.filterKeys { it in availableAlgorithms }
                val totalRatio = filteredRatios.values.sum()
                val normalizedRatios = filteredRatios.mapValues { it.value / totalRatio }

                val random = Random.nextDouble()
                var cumulative = 0.0
                // Walks the cumulative weights. A draw of 0.5 against 0.667 picks AES, and a draw
                // of 0.8 picks DES.
                normalizedRatios.entries.find { (_, ratio) ->
                    cumulative += ratio
                    random <= cumulative
                }?.key ?: availableAlgorithms.random()
            }
        } else {
            // With no bean, the choice is AES 80% of the time and RSA otherwise.
            if (Random.nextDouble() < 0.8) CryptoAlgorithm.AES else CryptoAlgorithm.RSA
        }
    }

    fun loadCryptBean() {
        if (cryptBean == null) {
            try {
                val cryptKey = AppConfig.instance.cryptKey
                // The configured cryptKey is decrypted with the constant private key, and Gson
                // parses the resulting text into a CryptBean.
                val encodeData = RSACrypt.decryptByPrivateKey(
                    cryptKey, privateKey = CommonConstant.instance.privateKey
                )
                cryptBean = AppConfig.gson.fromJson(encodeData, CryptBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
