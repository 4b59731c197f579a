/*
 * Empties the image cache directory and then the temp directory, keeping both directories.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.CoroutineScope
import app.util.AppUtils

private fun CoroutineScope.ClearCacheAction() {
    FileUtils.deleteFilesInDir(AppUtils.getImageCacheDir())
    FileUtils.deleteFilesInDir(AppUtils.getTempFileDir())
}
