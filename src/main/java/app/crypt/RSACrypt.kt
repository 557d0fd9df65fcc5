/*
 * Encrypts text in blocks with an RSA public key and decrypts the joined result with the matching
 * private key. encryptWithKeyOption splits the bytes, encrypts each block with the same Cipher,
 * and can URL-encode the joined text. decryptByPrivateKey splits on the separator, decrypts each
 * part and joins the bytes before turning them back into a String.
 */
package app.crypt

import android.util.Base64
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.interfaces.RSAKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA/ECB/PKCS1Padding with Base64 keys (X.509 public, PKCS#8 private). Long text is cut into
 * blocks that fit the key; each encrypted block is Base64 text, and blocks are joined by '|'.
 */
object RSACrypt {
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    private const val BLOCK_SEPARATOR = "|"

    fun encryptWithKeyOption(raw: String, publicKey: String, needUrlEncode: Boolean): String {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key) }
        // PKCS#1 padding takes 11 bytes of each block: a 2048-bit key gives 256 - 11 = 245
        // plaintext bytes per block.
        val blockSize = (key as RSAKey).modulus.bitLength() / 8 - 11
        val bytes = raw.toByteArray()
        // Block starts are 0, 245, 490 and so on, and the last block takes what remains, so 500
        // bytes give blocks of 245, 245 and 10. Empty input gives no blocks and an empty result.
        val text = (bytes.indices step blockSize).joinToString(BLOCK_SEPARATOR) { start ->
            val block = cipher.doFinal(bytes, start, minOf(blockSize, bytes.size - start))
            Base64.encodeToString(block, Base64.NO_WRAP)
        }
        // Encoding turns '|' into %7C. decryptByPrivateKey splits on a literal '|', so encoded
        // text has to be URL-decoded before it is passed there.
        return if (needUrlEncode) URLEncoder.encode(text, "UTF-8") else text
    }

    fun decryptByPrivateKey(cipherText: String?, privateKey: String): String {
        val key = KeyFactory.getInstance("RSA")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.DECRYPT_MODE, key) }
        val out = java.io.ByteArrayOutputStream()
        // A null cipherText is treated as empty, and empty parts are dropped, so null input
        // decrypts nothing and returns an empty string.
        cipherText.orEmpty().split(BLOCK_SEPARATOR).filter { it.isNotEmpty() }.forEach {
            out.write(cipher.doFinal(Base64.decode(it, Base64.NO_WRAP)))
        }
        return String(out.toByteArray())
    }
}
