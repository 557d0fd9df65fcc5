/*
 * Splits a string into random-length chunks, encodes each chunk with an algorithm picked from its
 * length, and joins the tagged results with a fixed marker string. The picking rule and the AES,
 * DES and RSA keys come from a CryptBean, which loadCryptBean decrypts from AppConfig's cryptKey
 * with an RSA private key and parses with Gson. While cryptBean is null, the choice falls back to
 * RSA or AES by parity, and every branch in encryptWith falls back to Base64. compressData
 * separately tags gzip or zip output.
 */
package com.wellelin.common.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.wellelin.base.utils.Base64Utils
import com.wellelin.common.bean.CryptBean
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.CommonConstant
import app.crypt.AesCipher
import app.crypt.CompressUtil
import app.crypt.DesCipher
import app.crypt.RSACrypt

/**
 * 加密工具类，动态算法
 */
class EncryptUtils {

    /**
     * Each encoded segment starts with the tag of its method so a reader can tell how it was
     * produced; AES, DES, RSA and BASE64 are looked up by enum name, so those names must match
     * these keys.
     */
    private val algorithmCodes: Map<String, String> = mapOf(
        "AES" to "UVVWVA==",
        "BASE64" to "UWtGVFJUWTA=",
        "DES" to "UkVWVA==",
        "RSA" to "VWxOQg==",
        "ZIP" to "V2tsUQ==",
        "GZIP" to "UjFwSlVBPT0="
    )

    /**
     * Shared by all callers of instance; once set, it is not reloaded.
     */
    var cryptBean: CryptBean? = null

    companion object {
        val instance: EncryptUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            EncryptUtils()
        }
    }

    /**
     * Both bounds are inclusive, so randomInt(0, 1) returns 0 or 1.
     */
    private fun randomInt(start: Int, end: Int): Int {
        if (start > end) {
            throw IllegalArgumentException("Illegal Argument")
        }
        return (start..end).random()
    }

    fun compressData(data: String): String {
        val figure = randomInt(0, 1)
        if (figure == 0) {
            return algorithmCodes["GZIP"] + CompressUtil.gzip(data)
        }
        return algorithmCodes["ZIP"] + CompressUtil.zip(data)
    }

    fun encryptRandomly(data: String, randomStart: Int, randomEnd: Int): String {
        var dataEndPosition = 0
        val result = StringBuilder()
        try {
            while (dataEndPosition < data.length) {
                // Chunk length and algorithm choice both come from this one value; the loop only
                // advances when it is positive.
                val threshold = randomInt(randomStart, randomEnd)
                val locationMarkerLeading = "Zkh4OA=="
                // The marker goes between segments, never before the first.
                if (!TextUtils.isEmpty(result.toString())) {
                    result.append(locationMarkerLeading)
                }
                // randomly determine the processing method.
                val cryptoAlgorithm = if (cryptBean != null) {
                    // For example, three feedback entries and a threshold of 4 give index 1; an
                    // empty list throws, which the catch turns into an empty result.
                    val index = threshold % cryptBean!!.feedback.size
                    when (cryptBean!!.feedback[index]) {
                        "AES" -> CryptoAlgorithm.AES
                        "DES" -> CryptoAlgorithm.DES
                        "MD5" -> CryptoAlgorithm.MD5
                        "RSA" -> CryptoAlgorithm.RSA
                        "BASE64" -> CryptoAlgorithm.BASE64
                        else -> CryptoAlgorithm.RSA
                    }
                } else {
                    if (threshold % 2 == 0) {
                        CryptoAlgorithm.RSA
                    } else {
                        CryptoAlgorithm.AES
                    }
                }
                //split data
                val dataStartPosition = dataEndPosition
                // For example, a length of 10 with thresholds 4, 3 and 4 gives chunks 0-4, 4-7 and
                // 7-10, with the last end clamped from 11.
                dataEndPosition = threshold + dataEndPosition
                val p = data.substring(
                    dataStartPosition,
                    if (dataEndPosition > data.length) data.length else dataEndPosition
                )
                //encrypt data
                val encryptedData = encryptWith(p, cryptoAlgorithm)
                if (encryptedData.isNotEmpty()) {
                    result.append(encryptedData)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure discards the partial result and returns an empty string.
            return ""
        }
        return result.toString()
    }

    fun loadCryptBean() {
        // A failed load leaves cryptBean null, so the next call tries again.
        if (cryptBean == null) {
            try {
                val configBean = AppConfig.instance
                cryptBean = Gson().fromJson(
                    RSACrypt.decryptByPrivateKey(
                        configBean.cryptKey,
                        CommonConstant.instance.privateKey
                    ), CryptBean::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Throws(Exception::class)
    fun encryptWith(data: String, type: CryptoAlgorithm): String {
        loadCryptBean()
        return when (type) {
            // MD5 input is Base64-encoded under the BASE64 tag.
            CryptoAlgorithm.MD5 -> {
                algorithmCodes["BASE64"] + Base64Utils.encode(data.toByteArray())
            }

            CryptoAlgorithm.AES -> {
                if (cryptBean != null) {
                    algorithmCodes[type.name] + AesCipher.encrypt(
                        data,
                        key = cryptBean!!.aes.password,
                        iv = cryptBean!!.aes.ivParameter
                    )
                } else {
                    algorithmCodes["BASE64"] + Base64Utils.encode(data.toByteArray())
                }
            }

            CryptoAlgorithm.DES -> {
                if (cryptBean != null) {
                    algorithmCodes[type.name] + DesCipher.encrypt(
                        data,
                        key = cryptBean!!.des.password,
                        iv = cryptBean!!.des.ivParameter
                    )
                } else {
                    algorithmCodes["BASE64"] + Base64Utils.encode(data.toByteArray())
                }
            }

            CryptoAlgorithm.RSA -> {
                if (cryptBean != null) {
                    algorithmCodes[type.name] + RSACrypt.encryptWithKeyOption(
                        raw = data,
                        publicKey = cryptBean!!.rsa.password,
                        needUrlEncode = false
                    )
                } else {
                    algorithmCodes["BASE64"] + Base64Utils.encode(data.toByteArray())
                }
            }

            CryptoAlgorithm.BASE64 -> {
                algorithmCodes[type.name] + Base64Utils.encode(data.toByteArray())
            }

            else -> {
                algorithmCodes["BASE64"] + Base64Utils.encode(data.toByteArray())
            }
        }
    }

}
