/*
 * Drives a scan-to-store write-off screen with one WriteOffStore held in Compose state, changed
 * only through the store's own methods, while UI events enter through handleAction. The scan
 * result's mark selects the mode: mark 1 loads the user's card bag and works on brand items with
 * numEdit, and mark 2 loads the shop card and works on return products with unusedEdit. Checkbox
 * and quantity edits replace whole items and then call reloadByType, which recomputes the
 * all-selected and submit-enabled flags. Confirm copies the selected, edited SKUs into the dialog
 * lists with orderSuccess reset to -1, and the WriteOff events then submit them one SKU at a time.
 * Closing the dialog re-runs the scan load when asked to or when any SKU's result has changed.
 */
package com.valtaza.agent.activity.writeOff.viewModels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.api.data.CardBagResult
import com.valtaza.agent.api.data.CrateOrDerResult
import com.valtaza.agent.api.data.CreateShopOrderParameter
import com.valtaza.agent.api.data.CreateUserOrderParameter
import com.valtaza.agent.api.data.Product
import com.valtaza.agent.api.data.ShopCardResult
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.repository.AgentOrderRepository
import app.returnflow.UnboundSalespersonDialogState
import app.returnflow.WriteOffEvent
import app.returnflow.WriteOffStore
import app.returnflow.hasNumEdit
import app.returnflow.hasUnusedEdit
import app.state.FloatIconState
import app.util.LocationDialogHelper
import app.util.nullToDefaultInt
import app.util.stringToIntOrDefault
import kotlin.coroutines.resume

/**
 * 扫码到店核销 ViewModel。
 * 状态归于 [state]（[WriteOffStore]），事件统一通过 [handleAction] 派发。
 */
class ScantToStoreWriteOffViewModel : ViewModel() {

    /**
     * Every network call in this class goes through this repository's Rx streams, either bridged
     * into coroutines or subscribed directly.
     */
    private val repository = AgentOrderRepository.getLazyInstance()

    /** 唯一状态源。 */
    private val stateHolder = mutableStateOf(WriteOffStore())
    /**
     * stateHolder is not reassigned anywhere in this class, so every update goes through
     * WriteOffStore's own mutators rather than by swapping the whole store.
     */
    val state: WriteOffStore get() = stateHolder.value

    /**
     * Recomputes the two derived flags for the active mode: all-selected is true when no SKU is
     * unselected, and submit is enabled when at least one selected SKU has an edit value. For
     * example, with two selected SKUs where only one has numEdit, all-selected is true and enabled
     * is true. Marks other than 1 and 2 change nothing.
     */
    private fun reloadByType(currentMark: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            when (currentMark) {
                1 -> {
                    val list = state.brandItems
                    // Because none over nested any finds no unselected SKU, an empty brand list
                    // also counts as all selected.
                    val isAll = list.none { p -> p.list.any { !it.selected } }
                    state.updateAllSelected(isAll)

                    val isEdit = list.any { p -> p.list.any { it.selected && it.hasNumEdit() } }
                    state.updateEnabled(isEdit)
                }
                2 -> {
                    val list = state.returnProducts
                    val isAll = list.none { p -> p.sku_list.any { !it.selected } }
                    state.updateAllSelected(isAll)

                    val isEdit = list.any { p -> p.sku_list.any { it.selected && it.hasUnusedEdit() } }
                    state.updateEnabled(isEdit)
                }
            }
        }
    }

    /**
     * 统一事件入口：按 [WriteOffEvent] 类型分派处理。
     */
    fun <T : FloatIconState> handleAction(action: T) {
        // T is only bounded by FloatIconState, so the WriteOffEvent cases and IdleState are
        // matched by type, and any other state falls through to the empty else.
        when (action) {
            is WriteOffEvent.LoadInit -> {
                // A null scan result does nothing; otherwise the result is stored first so that
                // Cancel can replay it, then mark 2 fetches by shop_id and mark 1 fetches by uid.
                action.jxsScanQr2Result?.let { result ->
                    state.setScanResult(result)
                    when (result.mark) {
                        2 -> queryShopCard(result.shop_id.nullToDefaultInt().toString())
                        1 -> queryCardBag(result.uid.nullToDefaultInt().toString())
                    }
                }
            }

            is WriteOffEvent.Remarks -> {
                // The remark is stored at the given item index in whichever list WriteOffStore
                // applies it to.
                state.applyRemarks(action.index, action.remarks)
            }

            is WriteOffEvent.CheckBoxItem -> {
                // The replacement runs on the main dispatcher, so list updates from checkbox taps
                // are applied in order.
                viewModelScope.launch {
                    withContext(Dispatchers.Main.immediate) {
                        when (state.currentMark) {
                            1 -> {
                                // action.index and action.sbuIndex must be in range for the
                                // current list, or the indexing throws.
                                val store = state.brandItems[action.index]
                                val sku_list = store.list.toMutableList()
                                //更新产品是否选中
                                sku_list[action.sbuIndex] = sku_list[action.sbuIndex].copy(selected = action.check)
                                // The whole brand item is replaced with a copy that holds the new
                                // SKU list, rather than the SKU being mutated in place.
                                state.replaceBrandItem(action.index, store.copy(list = sku_list))
                            }

                            2 -> {
                                val p = state.returnProducts[action.index]
                                val sku_list = p.sku_list.toMutableList()
                                sku_list[action.sbuIndex] = sku_list[action.sbuIndex].copy(selected = action.check)
                                state.replaceReturnProduct(action.index, p.copy(sku_list = sku_list))
                            }
                        }
                        // Called after the replacement so that the flags see the new selection.
                        reloadByType(state.currentMark)
                    }
                }
            }

            is WriteOffEvent.InputNumber -> {
                // Unlike the checkbox path, this runs directly on the caller's thread. Mark 1
                // writes the value into numEdit and mark 2 writes it into unusedEdit, which are
                // the fields that hasNumEdit and hasUnusedEdit test.
                when (state.currentMark) {
                    1 -> {
                        val store = state.brandItems[action.index]
                        val sku_list = store.list.toMutableList()
                        //更新产品数量
                        sku_list[action.sbuIndex] = sku_list[action.sbuIndex].copy(numEdit = action.number)
                        state.replaceBrandItem(action.index, store.copy(list = sku_list))
                    }

                    2 -> {
                        val p = state.returnProducts[action.index]
                        val sku_list = p.sku_list.toMutableList()
                        sku_list[action.sbuIndex] = sku_list[action.sbuIndex].copy(unusedEdit = action.number)
                        state.replaceReturnProduct(action.index, p.copy(sku_list = sku_list))
                    }
                }
                reloadByType(state.currentMark)
            }

            is WriteOffEvent.Cancel -> {
                // Replaying LoadInit with the stored scan result queries the same shop or user
                // again, which reloads the card data after a write-off.
                val result = state.scanResult
                handleAction(WriteOffEvent.LoadInit(result))
            }

            is WriteOffEvent.SelectAll -> {
                // The all-selected flag is set before the loop runs, so the header checkbox
                // follows the tap at once.
                state.updateAllSelected(action.all)
                // Each entry is replaced in place through the list iterator with a copy whose SKUs
                // all carry the requested selected value.
                viewModelScope.launch {
                    withContext(Dispatchers.Main.immediate) {
                        if (state.currentMark == 1) {
                            val iterator = state.brandItems.listIterator()
                            while (iterator.hasNext()) {
                                val store = iterator.next()
                                val sku_list = store.list.toMutableList()
                                //遍历子分类 更新产品是否选中
                                sku_list.forEachIndexed { sIndex, sku ->
                                    sku_list[sIndex] = sku.copy(selected = action.all)
                                }
                                iterator.set(store.copy(list = sku_list))
                            }
                        } else if (state.currentMark == 2) {
                            val iterator = state.returnProducts.listIterator()
                            while (iterator.hasNext()) {
                                val p = iterator.next()
                                val sku_list = p.sku_list.toMutableList()
                                //遍历子分类 更新产品是否选中
                                sku_list.forEachIndexed { sIndex, sku ->
                                    sku_list[sIndex] = sku.copy(selected = action.all)
                                }
                                iterator.set(p.copy(sku_list = sku_list))
                            }
                        }
                    }
                    // Selecting everything still needs a scan of the edit values to decide
                    // enablement, while clearing everything leaves no selected SKU, so submit is
                    // simply disabled.
                    if (action.all) {
                        reloadByType(state.currentMark)
                    } else {
                        state.updateEnabled(false)
                    }
                }

            }

            is WriteOffEvent.Confirm -> {
                // Only mark 1 is gated on the enabled flag here. Each SKU that is kept must be
                // selected and have an edit value, and it is reset to orderSuccess -1 (pending),
                // and items left with no SKU are dropped. For example, a brand with A selected and
                // edited and B unselected becomes a brand holding only A.
                if (state.currentMark == 1 && !state.isSubmitEnabled) return
                viewModelScope.launch {
                    state.updateDialogVisible(true)
                    if (state.currentMark == 1) {
                        val brandItems = state.brandItems
                        state.setSelectedBrands(brandItems.map { item ->
                            val sub = item.list.filter { it.selected && it.hasNumEdit() }
                                .map { it.copy(orderSuccess = -1) }
                            item.copy(list = sub)
                        }.filter { it.list.isNotEmpty() })
                    } else if (state.currentMark == 2) {
                        val writeOffProducts = state.returnProducts
                        state.setWriteOffProducts(writeOffProducts.map { item ->
                            val sub = item.sku_list.filter { it.selected && it.hasUnusedEdit() }
                                .map { it.copy(orderSuccess = -1) }
                            item.copy(sku_list = sub)
                        }.filter { it.sku_list.isNotEmpty() })
                    }
                }
            }

            is WriteOffEvent.HideWriteOffDialog -> {
                // Any SKU whose orderSuccess moved off -1, meaning success 1 or failure 0, means
                // orders changed, so the data is reloaded through Cancel. Mark-1 SKUs that need
                // audit are set back to -1 and do not trigger this alone.
                state.updateDialogVisible(false)
                if (state.currentMark == 1) {

                    if (action.refresh || state.selectedBrands.any { item -> item.list.any { it.orderSuccess != -1 } }) {
                        handleAction(WriteOffEvent.Cancel)
                    }

                } else if (state.currentMark == 2) {

                    if (action.refresh || state.writeOffProducts.any { item -> item.sku_list.any { it.orderSuccess != -1 } }) {
                        handleAction(WriteOffEvent.Cancel)
                    }
                }
            }

            is WriteOffEvent.WriteOffOrder -> {
                // Shop orders use the uid of verifyShopInfo, and brand orders use its f_uid parsed
                // through stringToIntOrDefault.
                val shopInfo = state.verifyShopInfo
                submitProducts(action.list, shopInfo?.uid.nullToDefaultInt().toString())
            }

            is WriteOffEvent.WriteOffBrandOrder -> {
                val shopInfo = state.verifyShopInfo
                submitBrandItems(action.list, f_uid = shopInfo?.f_uid.stringToIntOrDefault().toString())
            }

            is WriteOffEvent.Refresh -> state.clearPendingState()

            is WriteOffEvent.CallUnboundSalesperson -> {
                // A missing pending dialog state or contact uid ends the event, and the call is
                // placed only when the pending state is marked contactable.
                val pending = state.pendingStateNotNull ?: return
                val contactUid = pending.contactUid ?: return
                if (pending.contactable) {
                    LocationDialogHelper().dialPhoneVia(
                        Utils.getApp(),
                        action.manager,
                        "",
                        DialogVirtualModel(PrivateMobileParameter(contactUid))
                    )
                }
            }

            is WriteOffEvent.Dismiss -> state.stopRefreshing()

            is FloatIconState.IdleState -> state.stopLoading()

            else -> {}
        }
    }

    /** 为选中商品的每个 SKU 创建门店订单，并回写下单结果。 */
    fun submitProducts(products: List<Product>, shopId: String) {
        // Submits SKUs one after another on the IO dispatcher, and each result is written back
        // before the next request starts.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    state.startLoading()
                    val mutableProducts = products.toMutableList()
                    mutableProducts.forEachIndexed { index, product ->
                        val skuList = product.sku_list.toMutableList()
                        skuList.forEachIndexed { sIndex, sku ->
                            val numberStr = sku.unusedEdit.takeUnless { it.isNullOrEmpty() } ?: "0"
                            val number = Integer.parseInt(numberStr)
                            val remind = product.remind.takeUnless { it.isNullOrEmpty() }
                            // Bridges the Rx request into a suspend call. A stream error is turned
                            // into a ResponWrap with code "0" and the error message, so a network
                            // failure marks just that SKU as failed and the loop goes on.
                            val response = suspendCancellableCoroutine<ResponWrap<out Any?>> { cont ->
                                val disposable = repository.createShopOrder(CreateShopOrderParameter(uid = shopId, num = number, sku_arg = sku.sku_arg, remind = remind))
                                        .subscribe(
                                            { cont.resume(it) },
                                            { cont.resume(ResponWrap("", "0", it.message ?: "")) },
                                        )
                                // Disposing on cancellation drops the in-flight request if
                                // viewModelScope is cancelled.
                                cont.invokeOnCancellation { disposable.dispose() }
                            }
                            if (response.code == "1") {
                                val data = response.data
                                // The untyped data is round-tripped through Gson JSON to read it
                                // as CrateOrDerResult, and a missing order_no becomes an empty
                                // string.
                                val crate = GsonUtils.fromJson(GsonUtils.toJson(data), CrateOrDerResult::class.java)
                                val orderNo = crate?.order_no ?: ""
                                // skuList persists across the inner loop, so each replacement of
                                // the product also keeps the results already written for earlier
                                // SKUs.
                                skuList[sIndex] = sku.copy(orderSuccess = 1, order = orderNo)
                                val replacement = product.copy(sku_list = skuList)
                                state.replaceWriteOffProduct(index, replacement)
                            } else {
                                //0失败
                                skuList[sIndex] = sku.copy(orderSuccess = 0, failDes = response.msg)
                                state.replaceWriteOffProduct(index, product.copy(sku_list = skuList))
                            }
                        }
                    }
                } finally {
                    state.stopLoading()
                }
            }
        }
    }

    /** 为选中品牌的每个 SKU 创建用户订单，并回写下单结果；存在待审核订单时提示失败原因。 */
    fun submitBrandItems(brands: List<BrandItem>, f_uid: String) {
        // The creating and loading flags are set synchronously before the coroutine starts, and
        // both are cleared in the finally block below.
        if (!state.isSubmitEnabled) return
        state.updateCreating(true)
        state.startLoading()
        viewModelScope.launch {
            var needSync = false
            try {
                withContext(Dispatchers.IO) {
                    val mutableBrands = brands.toMutableList()
                    mutableBrands.forEachIndexed { index, brandItem ->
                        val skuList = brandItem.list.toMutableList()
                        skuList.forEachIndexed { sIndex, sku ->
                            val numStr = sku.numEdit.takeUnless { it.isNullOrEmpty() } ?: "0"
                            // A blank remind is sent as null.
                            val remind = brandItem.remind.takeUnless { it.isNullOrEmpty() }
                            val response = suspendCancellableCoroutine<ResponWrap<out Any?>> { cont ->
                                val disposable = repository.createUserOrder(CreateUserOrderParameter(uid = f_uid, num = Integer.parseInt(numStr), sku_no = sku.sku_no, remind = remind))
                                        .subscribe(
                                            { cont.resume(it) },
                                            { cont.resume(ResponWrap("", "0", it.message ?: "")) },
                                        )
                                cont.invokeOnCancellation { disposable.dispose() }
                            }
                            // Code "4" fails this SKU and opens the unbound-salesperson dialog
                            // state. Its contact fields come from a parse wrapped in runCatching,
                            // so a failed parse leaves empty strings and a null contactUid.
                            if (response.code == "4") {
                                val crate = runCatching {
                                    GsonUtils.fromJson(GsonUtils.toJson(response.data), CrateOrDerResult::class.java)
                                }.getOrNull()
                                skuList[sIndex] = sku.copy(orderSuccess = 0, failDes = response.msg)
                                state.replaceSelectedBrand(index, brandItem.copy(list = skuList))
                                state.openPendingState(
                                    UnboundSalespersonDialogState(
                                        message = response.msg ?: "",
                                        contactTip = crate?.contact_tip ?: "",
                                        directorMobile = crate?.director_mobile ?: "",
                                        contactUid = crate?.private_mobile?.uid,
                                    )
                                )
                                // Leaving withContext here stops every remaining SKU and brand,
                                // and those stay at orderSuccess -1.
                                return@withContext
                            } else if (response.code == "1") {
                                val data = response.data
                                val crate = GsonUtils.fromJson(GsonUtils.toJson(data), CrateOrDerResult::class.java)
                                val orderNo = crate?.order_no ?: ""
                                // A successful order that needs audit stays pending at -1 and sets
                                // needSync, while other successes become 1, and both keep
                                // order_no.
                                if (crate?.audit_required == 1) {
                                    // 订单需审核
                                    needSync = true
                                    skuList[sIndex] = sku.copy(orderSuccess = -1, order_no = orderNo)
                                } else {
                                    skuList[sIndex] = sku.copy(orderSuccess = 1, order_no = orderNo)
                                }
                            } else {
                                skuList[sIndex] = sku.copy(orderSuccess = 0, failDes = response.msg)
                            }
                            // Written back after each non-"4" response, carrying the results of
                            // the earlier SKUs in this brand.
                            state.replaceSelectedBrand(index, brandItem.copy(list = skuList))
                        }
                    }
                }
                // The refresh and the failure toast happen only when at least one order required
                // audit.
                if (needSync) {
                    state.startRefreshing()
                    if (state.pendingStateNotNull == null) {
                        // Gathers the distinct, non-blank failure messages of the failed SKUs. For
                        // example, the failures "out of stock", "out of stock" and "limit" give
                        // two lines.
                        val failMsg = state.selectedBrands.flatMap { it.list }.filter { it.orderSuccess == 0 }.mapNotNull { it.failDes?.takeIf { s -> s.isNotBlank() } }.distinct().joinToString("\n")
                        if (failMsg.isNotBlank()) {
                            ToastUtils.showLong(failMsg)
                        }
                    }
                }
            } finally {
                state.stopLoading()
                state.updateCreating(false)
            }
        }
    }

    /**
     * Subscribes directly with no dispose handle kept. A non-"1" code shows the message when there
     * is one and calls error, and a thrown error calls error, logs, and shows the exception
     * message.
     */
    fun queryShopCard(shopID: String, success: () -> Unit = {}, error: () -> Unit = {}) {
        repository.fetchShopCard(shopID)
                .subscribe({
                    if (it.code == "1") {
                        val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopCardResult::class.java)
                        state.loadShopCard(result)
                        success()
                    } else {
                        if (!it.msg.isNullOrEmpty()) {
                            ToastUtils.showShort(it.msg)
                        }

                        error()
                    }
                }, {
                    error()
                    it.printStackTrace()
                    if (!it.message.isNullOrEmpty()) ToastUtils.showShort(it.message)
                })
    }

    /**
     * Unlike queryShopCard, success runs after both code branches, so a non-"1" code calls error
     * and then success, while only the throwable path skips success.
     */
    fun queryCardBag(uid: String, success: () -> Unit = {}, error: () -> Unit = {}) {
        repository.fetchUserCard(uid).subscribe({
            if (it.code == "1") {
                val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), CardBagResult::class.java)
                state.loadCardBag(result)
            } else {
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(it.msg)
                }
                error()
            }
            success()
        }, {
            error()
            it.printStackTrace()
            if (!it.message.isNullOrEmpty()) ToastUtils.showShort(it.message)
        })
    }
}
