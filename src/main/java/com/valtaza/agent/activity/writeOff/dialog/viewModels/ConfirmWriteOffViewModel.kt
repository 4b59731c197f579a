/*
 * Drives a write-off confirmation dialog. dispatch stores the order groups on LoadInit, confirms
 * every order on Determine and cancels verifications on CancelWriteOff. Both network paths run on
 * the IO dispatcher and suspend on each subscribe call in turn, so requests go out one after
 * another. A failed request is turned into a ResponWrap with code "0" and the loop carries on.
 * Confirmation outcomes are written into the shared OrderListState groups in place, while
 * cancellation shows one toast and then calls startLoading.
 */
package com.valtaza.agent.activity.writeOff.dialog.viewModels

import action.Action
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.order.state.OrderAction.CancelWriteOff
import app.order.state.OrderAction.Determine
import app.order.state.OrderAction.LoadInit
import app.order.state.OrderListState
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.api.data.CancellationOfVerificationParameter
import com.valtaza.agent.api.data.VerificationConfirmationParameter
import com.valtaza.agent.api.data.VerificationConfirmationResult
import com.valtaza.agent.api.data.VerifyConfirmOrder
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import app.clipboard.ToastHelper
import app.repository.AgentOrderRepository
import com.valtaza.agent.R

class ConfirmWriteOffViewModel : ViewModel() {
    private var api = AgentOrderRepository.getInstance()

    /**
     * Actions change fields of the OrderListState this holds rather than assigning a new one, so
     * getState always returns the same instance.
     */
    private val state = mutableStateOf(OrderListState())
    fun getState() = state.value

    fun <T : Action> dispatch(action: T) {
        when (action) {
            is LoadInit -> {
                // 赋值
                getState().orderGroups = action.list
            }

            is Determine -> {
                // 全部更新对象
                var list = getState().orderGroups.flatten()
                // The groups are flattened so every order in every group is confirmed with the
                // same coordinates.
                confirmVerifications(list, action.lat, action.lng)
            }

            is CancelWriteOff -> {
                cancelVerifications(action.indices)
            }

            else -> {

            }
        }
    }

    /**
     * Each value is sent in its own cancellation request, and the next one starts only after the
     * previous reply arrives.
     */
    fun cancelVerifications(list: MutableList<Int>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                var all = mutableListOf<ResponWrap<Any>>()
                list.forEach {
                    // The coroutine waits until subscribe calls one of its callbacks. An error
                    // resumes with code "0" and the throwable's message, so one failure does not
                    // stop the remaining requests.
                    val responWrap: ResponWrap<Any>? = suspendCancellableCoroutine { cont ->
                        api.cancelVerification(CancellationOfVerificationParameter(it))
                            .subscribe(
                                {
                                    cont.resume(it)
                                }, {
                                    // 应该记录异常
                                    cont.resume(ResponWrap<Any>("", "0", it.message.orEmpty()))
                                }
                            )
                    }
                    all.add(responWrap!!)
                }

                // One code "1" is enough for the success toast. For example, replies "0","1","0"
                // still show success. An empty input list leaves all empty, which shows the
                // failure toast.
                if (all.any {
                        it.code == "1"
                    }) {
                    ToastHelper.show(StringUtils.getString(R.string.cancel_account_success))
                } else {
                    ToastHelper.show(StringUtils.getString(R.string.cancel_account_failed))
                }
                // This runs only after every cancellation reply has been collected.
                getState().startLoading()
            }
        }
    }

    fun confirmVerifications(list: List<VerifyConfirmOrder>, lat: String, lng: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                list.forEach { item ->
                    val responWrap: ResponWrap<Any>? = suspendCancellableCoroutine { cont ->
                        api.verificationConfirmation(VerificationConfirmationParameter(item.id, lat, lng))
                            .subscribe(
                                {
                                    cont.resume(it)
                                }, {
                                    // 应该记录异常
                                    cont.resume(ResponWrap<Any>("", "0", it.message.orEmpty()))
                                }
                            )
                    }

                    // A null wrapper or a null code compares as not equal to "1" and takes the
                    // failure branch.
                    if (responWrap?.code.equals("1")) {
                        // The untyped data is round-tripped through JSON to read it as a
                        // VerificationConfirmationResult.
                        var fromJson = GsonUtils.fromJson<VerificationConfirmationResult>(GsonUtils.toJson(responWrap?.data), VerificationConfirmationResult::class.java)
                        // return@run leaves the search at the first group holding the order id, so
                        // only that first match is updated.
                        run {
                            getState().orderGroups.forEach {
                                var index = it.indexOfFirst { order ->
                                    order.id.equals(item.id)
                                }
                                if (index != -1) {
                                    var indexOf = it.indexOf(it[index])
                                    // copy creates a new order, so the list slot is reassigned
                                    // with the order_no from the reply and had_write_off set to 1.
                                    it[indexOf] = it[indexOf].copy(order_no = fromJson.order_no, had_write_off = 1)
                                    return@run
                                }
                            }
                        }
                    } else {
                        // 核销失败
                        run {
                            getState().orderGroups.forEach {
                                var index = it.indexOfFirst { order ->
                                    order.id.equals(item.id)
                                }
                                if (index != -1) {
                                    var indexOf = it.indexOf(it[index])
                                    // On failure the order is marked had_write_off 0 and keeps the
                                    // reply's msg, which is the exception message when the request
                                    // itself failed.
                                    it[indexOf] = it[indexOf].copy(had_write_off = 0, failed_reason = responWrap?.msg)
                                    return@run
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
