/*
 * Drives a screen where a dealer is chosen for a brand's SKUs and an order is then created for
 * each SKU. UI and refresh-indicator events all enter through handleAction, which either edits the
 * shared DealerSelectionState, loads a page of dealers or submits the orders. Dealers come page by
 * page, with an optional keyword and an 800 ms delay before typed searches; each response either
 * replaces or extends the list. LoadInit must come first, because it sets the brand that every
 * dealer request uses, and Back only submits once a dealer is selected.
 */
package com.valtaza.agent.activity.writeOff.viewModels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.repository.AgentOrderRepository
import app.returnflow.DealerEvent
import app.returnflow.DealerSelectionState
import app.returnflow.UnboundSalespersonDialogState
import app.state.FloatIconState
import app.util.CommonUtils
import app.util.LocationDialogHelper

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.api.data.CrateOrDerResult
import com.valtaza.agent.api.data.CrateOrderParameter
import com.valtaza.agent.api.data.DealerListParameter
import com.valtaza.agent.api.data.DealerResult
import com.valtaza.agent.api.data.SkuBrandItem
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.network.ResponWrap

import refresh.CommandType
import refresh.RefreshState

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class ConfirmOrderViewModel : ViewModel() {
    private val repository = AgentOrderRepository.getLazyInstance()

    /**
     * A Compose state holder; uiState reads the holder's current value through the delegate, so
     * every access sees the DealerSelectionState held at that moment.
     */
    private val stateHolder = mutableStateOf(DealerSelectionState())
    internal val uiState by stateHolder
    /**
     * searchJob holds the pending delayed search; loadJob holds the running order submission and
     * also blocks a second one.
     */
    var searchJob: Job? = null
    var loadJob: Job? = null


    /**
     * Paging calls use this, so a one-character search text is never sent: "a" gives null, "ab"
     * gives "ab".
     */
    private val currentKeyword: String?
        get() = uiState.dealerSearchKeyword.takeIf {
            it.length >= 2 && it.isNotEmpty()
        }

    private val hasOrderResult: Boolean
        get() = uiState.skuBrandItems.any {
            it.orderSuccess == 1 || it.orderSuccess == 0
        }

    private fun updateBrand(product: BrandItem) {
        uiState.selectBrand(product)
    }

    /**
     * Both the success and failure callbacks send Stop to the RefreshState this lambda receives,
     * so the indicator stops whatever the load returns.
     */
    fun loadingHandler(): (RefreshState) -> Unit = {
        handleAction(FloatIconState.LoadingState, { it.send(CommandType.Stop) }, {
            it.send(
                CommandType.Stop
            )
        })
    }

    fun shownHandler(): (RefreshState) -> Unit = {
        handleAction(FloatIconState.ShownState, { it.send(CommandType.Stop) }, {
            it.send(
                CommandType.Stop
            )
        })
    }


    /**
     * Dispatches on the runtime type of the event, and unmatched types are ignored. onSuccess and
     * onFail are only passed on by ShownState and LoadingState.
     */
    fun <T : FloatIconState> handleAction(action: T, onSuccess: () -> Unit = {}, onFail: () -> Unit = {}) {
        when (action) {
            is DealerEvent.LoadInit -> {
                // A LoadInit without data does nothing. Each SKU's edit text is seeded from its
                // ordered quantity (num 3 gives "3") before the first dealer page is loaded for
                // this brand.
                action.data?.let { brandItem ->
                    val updatedBrand = brandItem.copy(list = brandItem.list.map {
                        it.copy(
                            numEdit = it.num.toString()
                        )
                    })
                    updateBrand(updatedBrand)
                    loadDealers()
                }
            }

            is DealerEvent.Edit -> {
                action.data.let { sku ->
                    val updatedList = uiState.selectedBrand.list.toMutableList().apply {
                        // The index must lie within the selected brand's list; the SKU at that
                        // position is swapped for the edited copy.
                        this[action.index] = sku
                    }
                    uiState.selectBrand(uiState.selectedBrand.copy(list = updatedList))
                }
            }

            is DealerEvent.Confirm -> {
                uiState.filterValidSkus()
            }

            is DealerEvent.Remarks -> {
                uiState.onSearchTextChanged(action.text)
            }

            is DealerEvent.SearchText -> {
                uiState.onDealerSearchChanged(action.text)
                // One character updates the text but starts no search, while an empty text still
                // searches with no filter.
                if (action.text.isNotEmpty() && action.text.length < 2) return
                searchJob?.cancel()
                // Cancelling the previous job only drops a search still waiting in the delay. For
                // example, typing "ab" and then "abc" within 800 ms loads only "abc". A request
                // that has already been subscribed is not tied to the job.
                searchJob = viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        delay(800)
                        loadDealers(0, action.text)
                    }
                }
            }

            is DealerEvent.Cancel -> {
                uiState.resetSkuConfirmed()
            }

            is DealerEvent.Back -> {
                // Back is ignored while a submission is refreshing or a dialog is open; Save
                // clears the dialog and lets it through again.
                if (uiState.isRefreshing || uiState.dialogState != null)
                    return
                // -1 is the fallback when no dealer is selected, and it leads to the hint toast
                // instead of a submission.
                val dealerId = CommonUtils.nullToDefaultInt(uiState.selectedDealer?.id, -1)
                if (dealerId == -1)
                    ToastUtils.showShort(StringUtils.getString(R.string.hint82))
                else
                    submitOrders(uiState.skuBrandItems, dealerId)
            }

            is FloatIconState.IdleState -> {
                uiState.stopRefresh()
            }

            is FloatIconState.ErrorState -> {
                uiState.startRefresh()
            }

            is FloatIconState.ShownState -> {
                // Reloads from page 0 with the current keyword.
                loadDealers(keyWord = currentKeyword, onSuccess = onSuccess, onFail = onFail)
            }

            is FloatIconState.LoadingState -> {
                LogUtils.d("render: LoadMore -> mUiState.mNextPage ${uiState.pageIndex}")
                // pageIndex holds the next page set by the previous response.
                loadDealers(uiState.pageIndex, currentKeyword, onSuccess = onSuccess, onFail = onFail)
            }

            is DealerEvent.Save -> {
                uiState.clearDialogState()
            }

            is DealerEvent.SelectDealer -> {
                uiState.selectDealer(action.dealer)
            }

            is DealerEvent.CallPhoneNumber -> {
                LocationDialogHelper().dialPhoneVia(
                    Utils.getApp(),
                    action.manager,
                    "",
                    DialogVirtualModel(PrivateMobileParameter(action.uid))
                )
            }

            is DealerEvent.CallUnboundSalesperson -> {
                uiState.dialogState?.let { dialogState ->
                    dialogState.contactUid?.let { uid ->
                        if (dialogState.contactable)
                            // Re-enters this method, but only when the open dialog has a contact
                            // uid and is marked contactable.
                            handleAction(
                                DealerEvent.CallPhoneNumber(uid, action.manager)
                            )
                    }
                }

            }

            else -> {}
        }
    }

    private fun submitOrders(list: List<SkuBrandItem>, dealerId: Int) {
        // A submission that is still running makes further calls return without doing anything.
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    uiState.startRefresh()
                    val list = list.toMutableList()
                    for ((index, it) in list.withIndex()) {
                        // Bridges each Rx request into a suspension, so the SKUs are submitted one
                        // after another. Errors resume with a code "0" wrapper carrying the
                        // throwable's message, so they count as an ordinary failure.
                        val wrap = suspendCancellableCoroutine<ResponWrap<Any>> { cont ->
                            val qty = it.numEdit?.takeIf { it.isNotEmpty() } ?: "0"
                            val disposable = repository.createOrder(
                                CrateOrderParameter(
                                    dealerId,
                                    qty.toInt(),
                                    it.sku_no,
                                    uiState.searchKeyword?.takeIf { it.isNotEmpty() }
                                )
                            ).subscribe(
                                { result -> cont.resume(result) },
                                { throwable -> cont.resume(ResponWrap("", "0", throwable.message ?: "")) }
                            )
                            // Disposes the Rx subscription if the coroutine is cancelled while
                            // waiting.
                            cont.invokeOnCancellation { disposable.dispose() }
                        }

                        // Code "4" marks the item failed and opens the unbound-salesperson dialog.
                        // The payload is parsed inside runCatching, so a payload that can't be
                        // parsed leaves the contact fields empty and the uid null.
                        if (wrap.code == "4") {
                            val data = runCatching { GsonUtils.fromJson(GsonUtils.toJson(wrap.data), CrateOrDerResult::class.java) }.getOrNull()
                            list[index] = it.copy(
                                orderSuccess = 0,
                                failDes = wrap.msg
                            )
                            uiState.showDialog(
                                UnboundSalespersonDialogState(
                                    wrap.msg ?: "",
                                    data?.contact_tip ?: "",
                                    data?.director_mobile ?: "",
                                    data?.private_mobile?.uid
                                )
                            )
                        } else if (wrap.code == "1") {
                            // Code "1" is success: the returned order number is stored and the
                            // item is flagged 1. Any other code is flagged 0 along with the server
                            // message.
                            val data = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), CrateOrDerResult::class.java)
                            list[index] = it.copy(
                                order_no = data.order_no ?: "",
                                orderSuccess = 1
                            )
                        } else {
                            list[index] = it.copy(
                                orderSuccess = 0,
                                failDes = wrap.msg
                            )
                        }
                    }
                    // Results are published once, after every SKU has been tried.
                    uiState.setSkuBrandItems(list)


                } finally {
                    // Stops the refresh even if the loop throws or the job is cancelled.
                    uiState.stopRefresh()
                }
            }
        }
    }

    fun loadDealers(
        next: Int = 0,
        keyWord: String? = null,
        onSuccess: () -> Unit = {},
        onFail: () -> Unit = {}
    ) {
        // A first-page load hides SKU selection until the last page has arrived.
        if (next == 0) {
            uiState.showSkuSelection(false)
        }
        // Records the requested page before the request is sent; a successful response then
        // overwrites it with the server's next value.
        uiState.nextPage(next)
        val listParameter = DealerListParameter(uiState.selectedBrand.brand, next, keyWord)
        repository.fetchDealerList(listParameter)
            .subscribe(
                { wrap: ResponWrap<Any> ->
                    if (wrap.code == "1") {
                        val dealerResult = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), DealerResult::class.java)
                        if (dealerResult != null) {
                            val dealers = dealerResult.list ?: emptyList()
                            // On the first page, a non-empty list is replaced. In every other case
                            // the results are appended, which on an empty first page gives the
                            // same result.
                            if (uiState.isFirstPage && uiState.dealers.isNotEmpty()) {
                                uiState.replaceDealers(dealers)
                            } else {
                                uiState.addDealers(dealers)
                            }
                            // 额外监听是否需要加载更多
                            if (dealers.size < dealerResult.limit) {
                                // A short page marks the end. For example, 7 dealers with a limit
                                // of 20 means no more pages, so SKU selection is shown.
                                uiState.showSkuSelection()
                                uiState.nextPage(dealerResult.next)
                            } else
                                uiState.nextPage(dealerResult.next)
                        } else {
                            // A response that parses to null is also treated as the end of the
                            // list.
                            uiState.showSkuSelection()
                        }
                        onSuccess()
                    } else {
                        // Only a non-empty server message is shown, and onFail is called either
                        // way.
                        if (!wrap.msg.isNullOrEmpty())
                            ToastUtils.showShort(wrap.msg)
                        onFail()
                    }
                },
                { throwable ->
                    onFail()
                    // Transport errors are only logged here after the caller is told through
                    // onFail.
                    throwable.printStackTrace()
                }
            )
    }
}
