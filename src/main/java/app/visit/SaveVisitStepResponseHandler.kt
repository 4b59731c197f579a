/*
 * Handles the reply to saving a visit step. After onResume, code "1" launches saveVisitStepSuspend
 * on the Main dispatcher in the view model scope, using the state captured at construction.
 */
package app.visit

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SaveVisitStepResponseHandler(
    private val viewModel: StoreVisitViewModel,
    private val onDone: () -> Unit,
    private val state: StoreVisitState
) : (ResponWrap<Any>) -> Unit {
    override fun invoke(result: ResponWrap<Any>) {
        viewModel.onResume()
        if (result.code == "1") {
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                saveVisitStepSuspend(onDone, state, viewModel)
            }
        } else {
            // Falls back to the network error string when msg is null or empty.
            ToastUtils.showShort((result.msg ?: "").ifEmpty { StringUtils.getString(R.string.text_network_error) })
        }
    }

}
