/*
 * Hashes a file or a stream with MD5 by feeding fixed-size chunks to the digest, and returns the
 * 16-byte result as 32 lowercase hex characters.
 */
package app.util

import java.io.FileInputStream
import java.io.File
import java.io.InputStream
import java.security.MessageDigest

/**
 * 文件 MD5:File.md5()
 */
fun File.md5(): String = FileInputStream(this).md5()

/**
 * 输入流 MD5（分块读取，读完后关闭流）
 */
fun InputStream.md5(bufferSize: Int = 8 * 1024): String {
    val md = MessageDigest.getInstance("MD5")
    val buffer = ByteArray(bufferSize)
    var read: Int
    use { input ->
        while (input.read(buffer).also { read = it } > 0) {
            md.update(buffer, 0, read)
        }
    }
    return md.digest().toHex()
}

/**
 * ByteArray 转十六进制 16 进制串
 */
fun ByteArray.toHex(): String =
    joinToString("") { "%02x".format(it) }
