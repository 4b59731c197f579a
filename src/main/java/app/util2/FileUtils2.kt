/*
 * Deletes the file at the receiver path if it is a regular file, logging the outcome or the
 * exception message.
 */
package app.util2

import java.io.File

/**
 * 删除已存储的文件
 */
fun String?.deleteFileIfExists() {
    kotlin.runCatching {
        val file = File(this ?: "")
        if (file.isFile) {
            file.delete()
            logDebug( "删除成功")
        }
    }.onFailure {
        logDebug( it.message)
    }
}
