package com.quadevel.flores.auth.internal.utils

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

internal object EncryptionUtils {
    private const val ALGORITHM = "DES/CBC/PKCS5Padding"
    private val iv = byteArrayOf(0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7, 0x8)
    /**
     * Both encrypt and decrypt use this one IV, so decrypt only recovers text encrypted with the
     * same key bytes.
     */
    private val ivspec = IvParameterSpec(iv)

    /**
     * Decrypt a Base64 encoded string with the provided key, returning the plain text.
     *
     * @param key a byte array
     * @param encrypted encrypted string
     */
    fun decrypt(key: ByteArray, encrypted: String): String {
        // DESKeySpec uses the first 8 key bytes and throws if fewer are given. Invalid Base64 or a
        // wrong key also throws.
        val desKeySpec = DESKeySpec(key)
        val keyFactory = SecretKeyFactory.getInstance("DES")
        val secretKey = keyFactory.generateSecret(desKeySpec)

        val encryptedWithoutB64 = Base64.decode(encrypted, Base64.DEFAULT)

        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec, SecureRandom())
        val plainBytes = cipher.doFinal(encryptedWithoutB64)
        return String(plainBytes)
    }

    /**
     * Encrypts the given plain text using the provided key, returning a Base64 encoded
     * string.
     *
     * @param key a byte array
     * @param plain plain text
     */
    fun encrypt(key: ByteArray, plain: String): String {
        val desKeySpec = DESKeySpec(key)
        val keyFactory = SecretKeyFactory.getInstance("DES")
        val secretKey = keyFactory.generateSecret(desKeySpec)

        // PKCS5 padding fills 8-byte blocks: 5 plain bytes give 8 cipher bytes, and 8 give 16.
        // Base64.DEFAULT inserts line breaks, which decode accepts.
        val plainBytes = plain.toByteArray()
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivspec, SecureRandom())
        val cipherText = cipher.doFinal(plainBytes)
        return Base64.encodeToString(cipherText, Base64.DEFAULT)
    }

    /**
     * Convenience method. Return the SHA1 hash of a given array of bytes as a hex string
     */
    fun sha1Hex(value: ByteArray): String {
        // 0xFF and it.toInt() makes signed bytes non-negative: byte -1 becomes 255 and prints as
        // FF. The output is always two uppercase hex digits per byte.
        return MessageDigest.getInstance("SHA-1").digest(value).joinToString("") {
            "%02X".format(0xFF and it.toInt())
        }
    }
}
