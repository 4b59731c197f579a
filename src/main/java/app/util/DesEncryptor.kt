/*
 * Encrypts text with DES in ECB mode with PKCS5 padding and returns the ciphertext as Base64
 * without line breaks. Before that, fitKeyLength forces the key to exactly eight characters, and
 * any failure is rethrown as a RuntimeException that keeps the cause.
 */
package app.util

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object DesEncryptor {

    fun encryptDes(data: String, key: String): String {
        try {
            val validKey = fitKeyLength(key, 8) // 确保 key 长度为 8
            val keySpec = SecretKeySpec(validKey.toByteArray(), "DES")
            val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding") // ECB 模式
            cipher.init(Cipher.ENCRYPT_MODE, keySpec)
            val encrypted = cipher.doFinal(data.toByteArray())
            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            throw RuntimeException("DES-ECB加密失败: ${e.message}", e)
        }
    }

    /**
     * Cuts or pads the key to requiredLength characters: with 8, "abc" becomes "abc00000" and
     * "abcdefghij" becomes "abcdefgh".
     */
    fun fitKeyLength(key: String, requiredLength: Int): String {
        return when {
            key.length == requiredLength -> key
            key.length > requiredLength -> key.substring(0, requiredLength)
            else -> key.padEnd(requiredLength, '0') // 不足则补0
        }
    }
}
