/*
 * Handles the reply to a store review request. onResume always runs first; then code "1" applies
 * MarkReviewedReducer for storeId, and any other code shows a toast with the message if it is
 * non-empty.
 */
package app.visit

import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap

internal class ReviewResponseHandler(
    private val viewModel: StoreVisitViewModel,
    private val storeId: Int,
) : (ResponWrap<String>) -> Unit {
    override fun invoke(result: ResponWrap<String>) {
        viewModel.onResume()
        if (result.code == "1") {
            viewModel.applyStateUpdate(MarkReviewedReducer(storeId))
        } else {
            if (!result.msg.isNullOrEmpty()) {
                ToastUtils.showShort(result.msg)
            }
        }
    }


}
