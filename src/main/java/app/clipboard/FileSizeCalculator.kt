/*
 * Turns a path into a human-readable size. getPathSize sums bytes through getSingleFileSize, or
 * through getDirectorySize for folders, which recurses. formatSize then scales the total to B, K,
 * M or G with two decimals.
 */
package app.clipboard

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.text.DecimalFormat

class FileSizeCalculator {
    /**
     * 定义GB的计算常量
     */
    private val GB = 1024 * 1024 * 1024
    /**
     * 定义MB的计算常量
     */
    private val MB = 1024 * 1024
    /**
     * 定义KB的计算常量
     */
    private val KB = 1024
    /**
     * 格式化单位
     */
    @JvmField
    val byteUnitIndex = 1
    /**
     * The unit indices run from 1 to 4 in the order byte, kilo, mega, giga.
     */
    @JvmField
    val kiloUnitIndex = byteUnitIndex + 1
    @JvmField
    val megaUnitIndex = kiloUnitIndex + 1
    @JvmField
    val gigaUnitIndex = megaUnitIndex + 1

    /**
     * 向字符串拼接单位
     */
    fun formatSize(bytes: Long): String {
        val df = DecimalFormat("#.00")
        // Each branch divides by the largest unit not above the value, so the number is at least 1
        // before its suffix. For example, 1536 bytes gives 1536 / 1024 = 1.5, shown as "1.50K",
        // and 512 bytes gives "512.00B".
        return if (bytes == 0L) "0B" else if (bytes < KB) {
            df.format(bytes.toDouble()) + "B"
        } else if (bytes < MB) {
            df.format(bytes.toDouble() / KB) + "K"
        } else if (bytes < GB) {
            df.format(bytes.toDouble() / MB) + "M"
        } else {
            df.format(bytes.toDouble() / GB) + "G"
        }
    }

    /**
     * @param filePath :传入文件路径即可获取文件大小，已经格式化了的哦
     * @return 返回文件大小
     */
    fun getPathSize(filePath: String?): String {
        val file = File(filePath)
        var size: Long = 0//需要可在方法中转化为double进行运算
        try {
            // If either branch throws, size is never assigned and stays 0, so the result is "0B",
            // the same as for an empty file.
            size = if (file.isDirectory) {
                getDirectorySize(file)
            } else {
                getSingleFileSize(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return formatSize(size)
    }

    /**
     * 加载单个文件的大小
     * 传入的是单个文件
     */
    @Throws(Exception::class)
    fun getSingleFileSize(file: File): Long {
        var size: Long = 0
        if (file.exists()) {
            val fis = FileInputStream(file)
            // The channel size is a Long, so sizes above Int.MAX_VALUE bytes are reported in full.
            size = fis.use { it.channel.size() }
        } else {
            file.createNewFile()
            Log.e("获取文件大小", "文件不存在!")
        }
        return size
    }

    /**
     * 获取指定文件夹的大小
     */
    @Throws(Exception::class)
    fun getDirectorySize(directory: File): Long { // 递归加载文件夹
        var size: Long = 0
        val files = directory.listFiles()
        // Subfolders recurse, so the total covers every file at any depth below the directory.
        for (i in files.indices) {
            size = if (files[i].isDirectory) {
                size + getDirectorySize(files[i])
            } else {
                size + getSingleFileSize(files[i])
            }
        }
        return size
    }
}
