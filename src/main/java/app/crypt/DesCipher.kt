/*
 * Has the same encrypt and decrypt shape as the AES helper but uses DES. Each call builds a new
 * Cipher whose key comes from SecretKeyFactory, and the output is Base64 without line wrapping.
 */
package app.crypt

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

/** DES/CBC/PKCS5Padding with a UTF-8 key (first 8 bytes used) and an 8-byte IV; Base64 text out. */
object DesCipher {
    private const val TRANSFORMATION = "DES/CBC/PKCS5Padding"

    fun encrypt(originContent: String, key: String, iv: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(originContent.toByteArray()), Base64.NO_WRAP)

    fun decrypt(cipherText: String, key: String, iv: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)))

    private fun cipher(mode: Int, key: String, iv: String): Cipher = Cipher.getInstance(TRANSFORMATION).apply {
        // DESKeySpec throws InvalidKeyException when the key has fewer than 8 bytes and ignores
        // the rest. With the key "abcdefghij", only "abcdefgh" is used.
        val secret = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray()))
        // The IV must be exactly 8 bytes, the DES block size, or init throws.
        init(mode, secret, IvParameterSpec(iv.toByteArray()))
    }
}
