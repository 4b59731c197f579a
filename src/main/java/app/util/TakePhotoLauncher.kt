/*
 * Opens TakePhotoActivity from the application context after storing the result callback in
 * PhotoResultHolder. FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
 * non-Activity context. Only one callback is held, so a second launch before any result replaces
 * the first one.
 */
package app.util

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.TakePhotoActivity

/**
 * TakePhoto 模块调用封装类
 */
object TakePhotoLauncher {

    /**
     * 启动拍照并获取结果
     * @param result 拍照结果回调
     */
    fun launch(result: (photoUri: Uri, isSmooth: Int?, isSame: Int?, annotation: TakePhotoIntegrityAnnotation) -> Unit) {
        PhotoResultHolder.photoResultCallback = result
        val activity = Utils.getApp()
        val intent = Intent(Utils.getApp(), TakePhotoActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    fun launchWithCallback(result: (photoUri: Uri, isSmooth: Int?, isSame: Int?) -> Unit) {
        // Adapts the three-argument callback by ignoring the annotation, passing the values on by
        // position.
        PhotoResultHolder.photoResultCallback = { photoUri, isSmooth, isSame, _ ->
            result(photoUri, isSmooth, isSame)
        }
        val activity = Utils.getApp()
        val intent = Intent(Utils.getApp(), TakePhotoActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
