/*
 * Handles the picture selector's result. Cancelling does nothing, and a null or empty result shows
 * a failure toast. Otherwise the first item with a cut path is uploaded through the view model.
 */
package app.overseer

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.entity.LocalMedia
import com.valtaza.agent.R
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File

internal class PictureSelectCallback(private val viewModel: TerminalVerificationContentViewModel) : OnResultCallbackListener<LocalMedia> {

    override fun onCancel() {}

    override fun onResult(result: MutableList<LocalMedia?>?) {
        if (result.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.operation_failed)
        } else {
            // Items without a cut path are skipped; if none has one, a long toast is shown
            // instead.
            val firstOrNull = result?.firstOrNull { (!it?.cutPath.isNullOrEmpty()) }
            if (firstOrNull != null) {
                viewModel.uploadImage(File(firstOrNull.cutPath))
            } else {
                ToastUtils.showLong(R.string.picture_selection_failed)
            }
        }
    }
}
