/*
 * Encrypts and decrypts strings with AES in CBC mode. Each public call builds a fresh Cipher
 * through cipher, so no state is shared between calls, and decrypt accepts the Base64 text that
 * encrypt returns.
 */
package app.crypt

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES/CBC/PKCS5Padding with a UTF-8 key (16, 24 or 32 bytes) and a 16-byte IV; Base64 text out. */
object AesCipher {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    fun encrypt(originContent: String, key: String, iv: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(originContent.toByteArray()), Base64.NO_WRAP)

    fun decrypt(cipherText: String, key: String, iv: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)))

    private fun cipher(mode: Int, key: String, iv: String): Cipher = Cipher.getInstance(TRANSFORMATION).apply {
        // The key and IV strings are used as their raw bytes, with no derivation. A wrong byte
        // length makes init throw instead of padding or cutting the value.
        init(mode, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
    }
}
