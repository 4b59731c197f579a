/*
 * Empties the picture cache directory and then the picture directory, keeping both directories
 * themselves.
 */
package app.visit2

import app.util.AppUtils2
import com.blankj.utilcode.util.FileUtils

suspend fun clearCacheDirs() {
    FileUtils.deleteFilesInDir(
        AppUtils2.getPictureCacheDir()
    )
    FileUtils.deleteFilesInDir(
        AppUtils2.getPictureDir()
    )
}
