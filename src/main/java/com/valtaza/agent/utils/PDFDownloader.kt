/*
 * Downloads a PDF over HTTPS into local storage on the IO dispatcher and reports progress on the
 * main thread. downloadPdf first checks the URL with isValidDownloadUrl and the network
 * permission, then opens the connection. It rejects non-2xx replies and declared sizes outside 1
 * byte to 50 MB, then streams the body into the file chosen by buildDownloadFile. Failures reach
 * onError with a null result, while coroutine cancellation deletes the partial file and is
 * rethrown.
 */
package com.valtaza.agent.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class PDFDownloader(private val context: Context) {

    companion object {
        private const val BUFFER_SIZE = 8192
    }

    /**
     * 下载PDF文件
     * @param url PDF文件的URL
     * @param fileName 保存的文件名
     * @param onProgress 进度回调 (0-100)
     * @param onError 错误回调
     * @return 下载成功返回File对象，失败返回null
     */
    @RequiresApi(Build.VERSION_CODES.N)
    suspend fun downloadPdf(
        url: String,
        fileName: String,
        onProgress: (Int) -> Unit,
        onError: (String) -> Unit
    ): File? {
        return withContext(Dispatchers.IO) {
            try {
                // 验证URL
                if (!isValidDownloadUrl(url)) {
                    onError("无效的URL")
                    return@withContext null
                }

                // 检查网络权限
                if (!hasInternetPermission()) {
                    onError("没有网络权限")
                    return@withContext null
                }

                // 建立连接
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.apply {
                    connectTimeout = 15000 // 15秒连接超时
                    readTimeout = 30000    // 30秒读取超时
                    setRequestProperty("User-Agent", "Mozilla/5.0 (Android)")
                    setRequestProperty("Accept", "application/pdf,*/*;q=0.8")
                }

                connection.connect()

                // Any status outside 2xx, such as 304 or 404, stops here before any file is
                // created.
                if (connection.responseCode !in 200..299) {
                    connection.disconnect()
                    onError("下载失败: HTTP ${connection.responseCode}")
                    return@withContext null
                }

                // 检查响应内容
                val contentLength = connection.contentLengthLong
                // A declared length is required: a server that omits Content-Length yields -1 and
                // is rejected, and the cap is 50 * 1024 * 1024 = 52,428,800 bytes.
                if (contentLength <= 0 || contentLength > 50 * 1024 * 1024) { // 限制50MB
                    connection.disconnect()
                    onError("文件大小无效或过大")
                    return@withContext null
                }

                // 创建保存目录
                val file = buildDownloadFile(fileName)
                // If the folder still cannot be created, FileOutputStream below throws and the
                // outer catch turns that into an onError call.
                file.parentFile?.let {
                    if (!it.exists()) it.mkdirs()
                }

                // 开始下载
                val inputStream = try {
                    connection.inputStream
                } catch (e: Exception) {
                    connection.disconnect()
                    throw e
                }
                val outputStream = try {
                    FileOutputStream(file)
                } catch (e: Exception) {
                    inputStream.close()
                    connection.disconnect()
                    throw e
                }

                val buffer = ByteArray(BUFFER_SIZE)
                var totalBytesRead = 0L
                var bytesRead: Int

                try {
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead

                        // 进度回调
                        if (contentLength > 0) {
                            // Integer percent of the bytes received so far; for example, 26,000 of
                            // 1,000,000 bytes gives 2.
                            val progress = ((totalBytesRead * 100) / contentLength).toInt()
                            // 每下载2%更新一次进度
                            if (progress % 2 == 0 || totalBytesRead == contentLength) {
                                // The callback runs on the main dispatcher, so it may touch UI;
                                // this switch is also a point where cancellation can be thrown.
                                withContext(Dispatchers.Main) {
                                    onProgress(progress.coerceAtMost(100))
                                }
                            }
                        }
                    }
                } catch (e: CancellationException) {
                    file.delete()
                    throw e
                } finally {
                    // 清理资源
                    outputStream.flush()
                    outputStream.close()
                    inputStream.close()
                    connection.disconnect()
                }

                // A copy that ends without any bytes leaves an empty file, which is reported as an
                // error rather than returned.
                if (file.exists() && file.length() > 0) {
                    file
                } else {
                    onError("下载的文件为空或不存在")
                    null
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other exception, from URL parsing or from the stream, ends as an error message
                // and a null result instead of propagating.
                onError("下载失败: ${e.message}")
                null
            }
        }
    }

    /**
     * 构建下载文件对象
     */
    fun buildDownloadFile(fileName: String): File {
        // 根据Android版本选择保存位置
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用沙盒存储
            File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        } else {
            // Android 9- 保存到公共目录
            if (hasStoragePermission()) {
                // The public Downloads folder is used only below Android 10 when the write
                // permission is granted; otherwise the app-specific Documents folder is used.
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName
                )
            } else {
                // 没有权限时保存到应用私有目录
                File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName)
            }
        }
    }

    /**
     * 检查网络权限
     */
    fun hasInternetPermission(): Boolean {
        // INTERNET is a normal permission, so this reflects whether the manifest declares it.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.INTERNET
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查存储权限
     */
    fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 验证下载URL是否合法
     */
    fun isValidDownloadUrl(url: String): Boolean {
        // Any parse failure, such as a missing or unknown scheme, makes the URL invalid through
        // the catch below.
        return try {
            val urlObj = URL(url)
            val protocol = urlObj.protocol
            val host = urlObj.host

            // 只允许HTTPS协议
            if (protocol != "https") {
                return false
            }

            // 检查域名
            if (host.isNullOrEmpty()) {
                return false
            }

            // 排除IPv4地址形式的主机
            if (host.matches(Regex("^\\d+\\.\\d+\\.\\d+\\.\\d+$"))) {
                return false
            }

            // Reaching here means an https URL with a non-empty, non-IPv4 host; the path and file
            // type are not examined.
            true
        } catch (e: Exception) {
            false
        }
    }
}
