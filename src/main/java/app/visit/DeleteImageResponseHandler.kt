/*
 * Handles the server reply to an image deletion request. A code of "1" counts as success: the view
 * model removes the image, using the item type and visit id held in state.showDelDialog. The
 * adapter is Visits when a review is pending and Def otherwise. When the payload can't be read, or
 * the code differs, a toast is shown and onResume is called.
 */
package app.visit

import app.util.AppUtils2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.activity.kpi.visit.model.DelImageResult
import com.valtaza.network.ResponWrap

internal class DeleteImageResponseHandler(
    private val viewModel: StoreVisitViewModel,
    private val state: StoreVisitState
) : (ResponWrap<Any>) -> Unit {
    override fun invoke(result: ResponWrap<Any>) {
        if (result.code == "1") {
            // The data is typed Any, so it is serialized to JSON and parsed back into a
            // DelImageResult; a null result goes to the else branch.
            val delRes = GsonUtils.fromJson(GsonUtils.toJson(result.data), DelImageResult::class.java)
            if (delRes != null) {
                ToastUtils.showShort(StringUtils.getString(R.string.text_delete_ok))
                viewModel.deleteImage(
                    delRes,
                    AppUtils2.orDefault(state.showDelDialog.imageItem?.itemType),
                    AppUtils2.orDefault(state.showDelDialog.visitItem?.id),
                    if (state.isReviewPending) AdapterType.Visits else AdapterType.Def
                )
            } else {
                ToastUtils.showShort("参数异常")
                viewModel.onResume()
            }
        } else {
            if (!result.msg.isNullOrEmpty()) ToastUtils.showShort(result.msg)
            viewModel.onResume()
        }

    }

}
