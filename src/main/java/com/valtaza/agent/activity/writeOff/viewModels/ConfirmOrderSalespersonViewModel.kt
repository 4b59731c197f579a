/*
 * Drives a screen that confirms a product's SKUs, lets the salesperson pick a dealer, and places
 * one order per SKU. UI events enter through dispatch, which changes the shared SalesPageState
 * held in uiState or starts loadDealers or createOrders. loadDealers pages dealer results through
 * the repository's Rx streams and drops responses that a newer request has superseded.
 * createOrders turns each Rx order call into a suspending call, so the SKUs are ordered one at a
 * time on the IO dispatcher. onRefresh and onLoadMore wrap dispatch for a pull-to-refresh host and
 * stop its indicator on success and on failure.
 */
package com.valtaza.agent.activity.writeOff.viewModels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.api.data.CrateOrDerResult
import com.valtaza.agent.api.data.CreateShopOrderParameter
import com.valtaza.agent.api.data.DealerListForSalespersonParameter
import com.valtaza.agent.api.data.DealerResult
import com.valtaza.agent.api.data.Product
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.ShopInfo
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import java.util.concurrent.atomic.AtomicInteger
import app.repository.AgentOrderRepository
import app.returnflow.ProductEvent
import app.returnflow.SalesPageState
import app.state.FloatIconState
import app.util.LocationDialogHelper
import refresh.CommandType
import refresh.RefreshState
import app.util.orDefault
import com.valtaza.agent.R

class ConfirmOrderSalespersonViewModel : ViewModel() {
    private val repository = AgentOrderRepository.getInstance()

    /**
     * The shown code never assigns uiState.value; every change goes through SalesPageState's
     * update methods on this one instance.
     */
    val uiState = mutableStateOf(SalesPageState())

    val state: SalesPageState get() = uiState.value

    fun state(): SalesPageState {
        return uiState.value
    }

    // Search keyword for dealer requests, only when it has at least two characters
    fun currentKeyword(): String? {
        // The length check already covers the empty case. For example, "a" gives null and "ab"
        // gives "ab".
        return if (state().getSearchText.length < 2 || state().getSearchText.isEmpty())
            null
        else state().getSearchText
    }

    // Whether any SKU already carries an order result
    fun hasOrderResult(): Boolean {
        // createOrders writes only 0 (failed) or 1 (succeeded). The first SKU holding either value
        // ends the scan; SKUs with any other value are skipped.
        if (state().getSkus.isEmpty()) return false
        state().getSkus.forEach {
            if (it.orderSuccess == 1) {
                return true
            } else if (it.orderSuccess == 0) {
                return true
            }
        }
        return false
    }

    fun initData(product: Product, shopID: String, shopInfo: ShopInfo?) {
        state().updateProduct(product)
        state().updateShopId(shopID)
        // A null shopInfo leaves whatever shop info the state already holds.
        if (shopInfo != null) {
            state().updateShopInfo(shopInfo)
        }
    }

    /**
     * Holds the pending debounced search, so a newer keystroke can cancel it before it reaches
     * loadDealers.
     */
    private var jobDebounce: Job? = null

    /**
     * Bumped by every loadDealers call; a response is applied only if its captured id still equals
     * this value.
     */
    private val dealerRequestId = AtomicInteger(0)

    fun <T : FloatIconState> dispatch(action: T, onSuccess: () -> Unit = {}, onFail: () -> Unit = {}) {
        // The branches are tested in order. An action that matches none of them is ignored, and
        // its callbacks never run.
        if (action is ProductEvent.LoadInit) {
            val product = action.data
            if (product != null) {
                initData(
                    product = product.copy(sku_list = product.sku_list.map {
                        it.copy(
                            unusedEdit = it.unused.toString()
                        )
                    }), shopID = action.shopID, shopInfo = action.shopInfo
                )
                loadDealers()
            }
        } else if (action is ProductEvent.Edit) {
            val sku = action.data
            val list = state().getProduct.sku_list.toMutableList()
            // Replaces the SKU at the given position. An index outside sku_list throws
            // IndexOutOfBoundsException.
            list[action.index] = sku
            state().updateProduct(state().getProduct.copy(sku_list = list))
        } else if (action is ProductEvent.Cancel) state().filterSkus()
        else if (action is ProductEvent.SelectDealer) state().selectDealer(action.dealer)
        else if (action is ProductEvent.CancelDealer) {
            state().setDealer(null)
            state().refreshCanSubmit()
        }
        else if (action is ProductEvent.SearchText) {
            // 防抖搜索
            state().updateSearchText(action.text)
            // The text is always stored, but a one-character text starts no search and leaves any
            // pending search running. Typing "ab" cancels the earlier job and loads page 0 for
            // "ab" 800 ms later.
            if (action.text.isEmpty() || action.text.length >= 2) {
                jobDebounce?.cancel()
                jobDebounce = viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        // The delay runs inside the cancellable job, so cancelling during the wait
                        // stops loadDealers from being called.
                        delay(800)
                        loadDealers(0, action.text)
                    }
                }
            }
        } else if (action is ProductEvent.CallPhoneNumber) {
            LocationDialogHelper().dialPhoneVia(
                Utils.getApp(), action.manager, "", DialogVirtualModel(
                PrivateMobileParameter(
                    action.uid
                )
            )
            )
        } else if (action is ProductEvent.Remarks) state().updateRemarks(action.text)
        else if (action is ProductEvent.Refresh) state().hideSkuLoading()
        else if (action is ProductEvent.Back) {
            val dealer = state().getDealer
            val dealerUid = (dealer?.uid).orDefault(-1)
            if (dealerUid == -1) {
                ToastUtils.showShort(StringUtils.getString(R.string.account_not_found))
            } else {
                // The dealer uid is passed as createOrders' index parameter, which goes into every
                // CreateShopOrderParameter.
                createOrders(state().getSkus, dealerUid)
            }
        } else if (action is FloatIconState.IdleState) state().hideLoading()
        else if (action is FloatIconState.ErrorState) state().showLoading()
        else if (action is FloatIconState.ShownState) {
            // Uses the default next of 0, so a refresh reloads from the first page with the
            // current keyword.
            loadDealers(keyWord = currentKeyword(), onSuccess = onSuccess, onFail = onFail)
        } else if (action is FloatIconState.LoadingState) {
            // Continues from the step stored by the last loadDealers response.
            loadDealers(state().getStep, currentKeyword(), onSuccess, onFail)
        } else if (action is ProductEvent.Save) {
            // Flips exPanel on a copy of the shop info.
            state().updateShopInfo(state().getShopInfo.copy(exPanel = !state().getShopInfo.exPanel))
        }
    }

    // Creates one order per SKU in turn and stores each outcome on its SKU
    fun createOrders(forward: List<ProductSku>, index: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    state().showLoading()
                    // Results are written into this copy and published with a single setSkus after
                    // the loop, so the UI sees every outcome at once.
                    val skuList = forward.toMutableList()

                    skuList.forEachIndexed { key, sku ->
                        val quantity = try {
                            (sku.unusedEdit ?: "").ifEmpty { "0" }.toInt()
                        } catch (e: NumberFormatException) {
                            // A non-numeric quantity such as "1x" marks the SKU as failed with the
                            // parse message and sends no request. Null or empty text counts as 0.
                            skuList[key] = sku.copy(orderSuccess = 0, failDes = e.message ?: "")
                            return@forEachIndexed
                        }
                        // Each request is awaited before the next SKU starts. Cancelling the scope
                        // disposes the Rx subscription.
                        val res = suspendCancellableCoroutine<ResponWrap<out Any>> { continuation ->
                            val disposable = repository.createShopOrder(
                                CreateShopOrderParameter(
                                    state().getShopInfo.uid,
                                    quantity,
                                    sku.sku_arg,
                                    index,
                                    state().getRemarks.ifEmpty { null }
                                )
                            ).subscribe(
                                {
                                    continuation.resume(it)
                                },
                                { e ->
                                    continuation.resume(
                                        ResponWrap("", "0", e.message ?: "")
                                    )
                                }
                            )
                            continuation.invokeOnCancellation { disposable.dispose() }
                        }

                        if (res.code == "1") {
                            // res.data is round-tripped through JSON to read it as
                            // CrateOrDerResult. A null order_no is stored as an empty string.
                            val orderRemain = GsonUtils.fromJson<CrateOrDerResult>(
                                GsonUtils.toJson(
                                    res.data
                                ),
                                CrateOrDerResult::class.java
                            )
                            skuList[key] = sku.copy(orderSuccess = 1, order = orderRemain.order_no ?: "")
                        } else
                            skuList[key] = sku.copy(orderSuccess = 0, failDes = res.msg)
                    }

                    state().setSkus(skuList)
                } finally {
                    // Loading is hidden even if parsing or cancellation throws; in that case
                    // setSkus is skipped and no results are published.
                    state().hideLoading()
                }
            }
        }
    }

    fun loadDealers(
        next: Int = 0, keyWord: String? = null, onSuccess: () -> Unit = {}, onFail: () -> Unit = {}
    ) {
        if (next == 0) {
            state().toggleDialog(false)
        }

        // The step is recorded before the request, and a successful response overwrites it with
        // result.next.
        state().setStep(next)

        val requestId = dealerRequestId.incrementAndGet()

        repository.fetchDealerListForSalesperson(
            DealerListForSalespersonParameter(
                state().getShopId,
                state().getProduct.sku_list.first().sku_arg,
                next,
                keyWord
            )
        ).subscribe({

            // A response from a request that a newer one has superseded is ignored.
            if (requestId != dealerRequestId.get()) {
                // The caller's callback still runs, so a refresh indicator waiting on a stale
                // request is stopped.
                onSuccess()
                return@subscribe
            }

            if (it.code == "1") {
                val result = GsonUtils.fromJson<DealerResult>(
                    GsonUtils.toJson(it.data),
                    DealerResult::class.java
                )

                if (result != null) {
                    val list = result.list ?: emptyList()

                    // Dealers are appended only when the state is not at its start and already
                    // holds dealers; otherwise the list is replaced.
                    when (!state().isAtStart) {
                        true -> {
                            if (state().getDealers.isNotEmpty()) state().addDealers(list) else state().replaceDealers(list)
                        }

                        false -> {
                            state().replaceDealers(list)
                        }
                    }

                    // With limit 20, a page of 12 dealers is short, so toggleDialog() is called
                    // before the step is saved. A full page of 20 only saves the step.
                    if (list.size < result.limit) {
                        state().toggleDialog()
                        state().setStep(result.next)
                    } else {
                        state().setStep(result.next)
                    }
                } else {
                    state().toggleDialog()
                }
                onSuccess()
            } else {
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(it.msg)
                }
                onFail()
            }
        }, {
            // Transport errors skip the request-id check, so onFail runs even for a superseded
            // request.
            onFail()
            it.printStackTrace()
        })
    }

    /**
     * onLoadMore continues paging from the stored step. The lambda runs with RefreshState as its
     * receiver, so send reaches the refresh host, and Stop is sent whether loading succeeds or
     * fails.
     */
    fun onLoadMore(): RefreshState.() -> Unit = {
        dispatch(FloatIconState.LoadingState, onSuccess = {
            send(CommandType.Stop)
        }, onFail = {
            send(CommandType.Stop)
        })
    }

    /**
     * Reloads from page 0 and sends Stop whether loading succeeds or fails.
     */
    fun onRefresh(): RefreshState.() -> Unit = {
        dispatch(FloatIconState.ShownState, onSuccess = {
            send(CommandType.Stop)
        }, onFail = {
            send(CommandType.Stop)
        })
    }

}
