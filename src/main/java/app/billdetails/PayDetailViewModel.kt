/*
 * Drives the bill detail screen's state. Restored arguments build a pay detail request, and
 * loadDetail fetches it and stores the parsed bean in payDetail. The cancel dialog's visibility
 * and note live in orderCancelDialog. Both network calls bracket their work with onPause and
 * onResume, and a successful cancellation reloads the detail.
 */
package app.billdetails

import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.mvi.ScreenPresenter
import app.repository.AgentRepository
import app.util.showShortToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.activity.virtualOrder.OrderReturnRecordNewActivity
import com.valtaza.agent.api.data.QueryPayDetailBean
import com.valtaza.agent.api.data.QueryPayDetailRequest
import kotlinx.coroutines.launch
import com.valtaza.agent.R

/**
 * Silences the ignored-result lint warning, because the subscriptions returned by subscribe are
 * not kept.
 */
@SuppressLint("CheckResult")
class PayDetailViewModel(
    initialState: BillDetailsVirtualState
) : ScreenPresenter<BillDetailsVirtualState>(initialState) {
    /**
     * The repository is fetched on first access; NONE mode leaves that first initialization
     * unsynchronized.
     */
    private val repositoryLazy = lazy(LazyThreadSafetyMode.NONE) {
        AgentRepository.getInstance()
    }
    val repository: AgentRepository
        get() = repositoryLazy.value

    /**
     * Despite the name, this makes the cancel order dialog visible; hideLoading hides it, and a
     * finished cancel request calls hideLoading.
     */
    fun showLoading() = setState {
        copy(orderCancelDialog = orderCancelDialog.copy(show = true))
    }

    /**
     * 创建对话框描述
     */
    fun createDialogDes(
        title: String = StringUtils.getString(R.string.are_you_sure_cancel_order)
    ): DialogDes {
        return DialogDes(title = title)
    }

    /**
     * 隐藏取消订单对话框
     */
    fun hideLoading() = setState {
        copy(orderCancelDialog = orderCancelDialog.copy(show = false))
    }

    /**
     * 打开退货记录
     */
    fun openReturnRecord(context: Context) = withState { state ->
        val bean = state.payDetail ?: return@withState
        // Returns early until payDetail is loaded; the bean is then passed to the return record
        // screen as a Parcelable under "_entity".
        viewModelScope.launch(Dispatchers.Main) {
            val intent = Intent(context, OrderReturnRecordNewActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("_entity", bean)
            ActivityUtils.startActivity(intent.putExtras(bundle))
        }
    }

    override fun onRestoreState(savedState: Bundle?) {
        super.onRestoreState(savedState)
        savedState?.let {
            // Missing keys fall back to an empty id and type 0. For example, "_pro_id"="A1" with
            // "_key_type"=2 gives QueryPayDetailRequest("A1", 2).
            val relationId = it.getString("_pro_id", "")
            val keyType = it.getInt("_key_type", 0)
            setState {
                copy(
                    body = QueryPayDetailRequest(relationId, keyType)
                )
            }
            loadDetail()
        }
    }

    fun setNote(text: String) {
        setState {
            // Keeps any existing title and replaces only the note; with no dialog data yet, the
            // default cancel confirmation title is used.
            val old: DialogDes = orderCancelDialog.data ?: createDialogDes()
            copy(orderCancelDialog = orderCancelDialog.copy(data = old.copy(note = text)))
        }
    }

    fun cancelOrder() {
        withState { state ->
            val text = state.orderResult.reason
            // A null or empty reason shows a prompt toast and sends no request.
            if (text.isNullOrEmpty()) {
                StringUtils.getString(R.string.app_qingshuru_code).showShortToast()
            } else {
                onPause()
                repository.queryCancelOrder(state.orderResult)
                    .subscribe({
                        hideLoading()
                        onResume()
                        // Code "1" means success and reloads the detail; any other code shows the
                        // server's message.
                        if (it.code == "1") {
                            loadDetail()
                        } else {
                            it.msg.showShortToast()
                        }
                    }, {
                        hideLoading()
                        onResume()
                        it.printStackTrace()
                        (it.message ?: it.toString()).showShortToast()
                    })
            }
        }
    }

    fun loadDetail() = withState { state ->
        val body = state.body ?: return@withState
        // Every path after this onPause reaches onResume, whether the request succeeds or fails.
        onPause()
        repository.queryPayDetail(body)
            .subscribe({
                onResume()
                if (it.code == "1") {
                    // Converts data through JSON into a QueryPayDetailBean; codes other than "1"
                    // leave payDetail unchanged and show no message.
                    val detail = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        QueryPayDetailBean::class.java
                    )
                    setState {
                        copy(
                            payDetail = detail
                        )
                    }
                }
            }, {
                onResume()
                it.printStackTrace()
                (it.message ?: it.toString()).showShortToast()
            })
    }
}
