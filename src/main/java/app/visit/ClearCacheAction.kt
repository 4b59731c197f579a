/*
 * Deletes the files inside both the picture cache directory and the picture directory from
 * AppUtils, each time it is invoked.
 */
package app.visit

import kotlinx.coroutines.CoroutineScope
import app.util.AppUtils
import com.blankj.utilcode.util.FileUtils

// 清空图片缓存目录
internal class ClearCacheAction : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FileUtils.deleteFilesInDir(AppUtils.getPictureCacheDir())
        FileUtils.deleteFilesInDir(AppUtils.getPictureDir())
    }
}
