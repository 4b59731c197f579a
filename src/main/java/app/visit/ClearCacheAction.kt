package app.visit

import ai.m0_2
import app.util.AppUtils
import com.blankj.utilcode.util.FileUtils

// 清空图片缓存目录
internal class ClearCacheAction : suspend (m0_2) -> Unit {
    override suspend fun invoke(scope: m0_2) {
        // Deletes only the files inside both picture directories and keeps the directories
        // themselves.
        FileUtils.deleteFilesInDir(AppUtils.getPictureCacheDir())
        FileUtils.deleteFilesInDir(AppUtils.getPictureDir())
    }
}
