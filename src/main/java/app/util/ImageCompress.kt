/*
 * Compresses an image into a target folder through the picture library's Luban compressor.
 * compressUri first copies a content Uri into a temporary cache file. compressFile then picks a
 * JPEG quality from the file's size and returns the first output that exists on disk, or null.
 */
package app.util

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

fun Uri?.compressUri(
    context: Context,
    ignoreBySize: Int = 500,
    targetDir: String = AppUtils2.getPictureCacheDir()
): File? {
    if (this == null) return null
    //uri转换为file，同时生成名字
    val inputStream = context.contentResolver.openInputStream(this)
    val path = context.cacheDir
    val name = "${System.currentTimeMillis()}.jpg"
    val tempFile = File(path, name)
    // The temp file is only written when the resolver returns a stream.
    inputStream?.use { input -> tempFile.outputStream().use { output -> input.copyTo(output) } }
    //正式压缩文件
    return tempFile.compressFile(ignoreBySize, targetDir)
}

/** The picture library's compressor takes media records, not paths. */
private fun File.asMedia() = LocalMedia().apply { path = absolutePath; mimeType = "image/jpeg" }

/**
 * Luban's get() returns its results directly, so compression runs on the calling thread.
 */
@WorkerThread
fun File.compressFile(
    ignoreBySize: Int = 500, targetDir: String = AppUtils2.getPictureCacheDir()
): File? {

    var dirExists = FileUtils.isFileExists(targetDir)
    if (!dirExists) {
        dirExists = FileUtils.createOrExistsDir(targetDir)
        LogUtils.d("Ext=>compressSync: dirExists=$dirExists")
    }

    val size = ConvertUtils.byte2MemorySize(length(), MemoryConstants.MB)
    LogUtils.d("file =>compressSync: size=$size")

    // Files under 4 MB always use quality 60.
    if (size < 4) {
        val result = Luban.with(Utils.getApp()).loadMediaData<LocalMedia>(listOf(asMedia())).ignoreBy(ignoreBySize).setCompressQuality(60)
            .setTargetDir(targetDir).get().map { File(it.compressPath ?: it.path) }.filter { FileUtils.isFileExists(it) }
        for (item in result) {
            return item
        }
        return null
    } else {
        // Lowers ratio by 0.1 until size*ratio truncates to 3.8 or less, then uses the ratio one
        // step below the last one tried. A 10 MB file stops at valueSize 3 with ratio about 0.2,
        // giving quality 20; exactly 4 MB gives 80; very large files stop at quality 10.
        var valueSize = size.toInt()
        var ratio = 0.9
        while (valueSize > 3.8 && ratio > 0.15) {
            valueSize = (size * ratio).toInt()
            ratio -= 0.1
        }
        val ratioValue = ((ratio) * 100).toInt()
        LogUtils.d("file=>compressSync: ratioValue = $ratioValue")
        // compressPath falls back to the input's path when the library leaves it unset.
        val result =
            Luban.with(Utils.getApp()).loadMediaData<LocalMedia>(listOf(asMedia())).ignoreBy(ignoreBySize).setCompressQuality(ratioValue)
                .setTargetDir(targetDir).get().map { File(it.compressPath ?: it.path) }.filter { FileUtils.isFileExists(it) }
        for (item in result) {
            return item
        }
        return null
    }
}
