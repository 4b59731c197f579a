/*
 * Drives a coupon exchange screen from one Compose-observed CouponState. UI events arrive as
 * CouponAction values in handleAction, which either edits item quantities locally or starts a
 * network call. Refresh loads totals through fetchTotal, which fills the icon, count and sorted
 * item list. Dismiss collects items with a quantity of at least 1 and posts them through
 * replaceTogether; on success it shows the result and runs a silent Refresh. The loading dialog
 * opened by showDialog is closed by HideLoadingDialog, either directly or through the follow-up
 * fetchTotal.
 */
package com.valtaza.agent.activity.cashCoupon.viewModel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coupon.CouponAction
import app.coupon.CouponResult
import app.coupon.CouponState
import app.coupon.InputData
import app.repository.AgentApiClient
import app.util.intOrDefault
import app.util.normalizeName
import app.util.normalizeNumber
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.Total
import com.valtaza.agent.modules.ExcBody
import com.valtaza.agent.modules.TogetherReplace
import com.valtaza.agent.modules.TogetherReplaceParameter
import refresh.CommandType
import refresh.RefreshState
import java.math.BigDecimal
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ViewModel - 使用 Compose State 管理状态
 */
class ExchangeCouponComposeViewModel : ViewModel() {

    var apiService = AgentApiClient.getInstanceLazy()

    /**
     * Step used by Plus and Reduce, so each tap changes a quantity by exactly 1.
     */
    val unitAmount by lazy(LazyThreadSafetyMode.NONE) { BigDecimal.ONE }

    /**
     * The same CouponState instance is kept for the ViewModel's lifetime, and every change goes
     * through its own update methods.
     */
    val formState by mutableStateOf(CouponState())

    /**
     * Builds a pull-to-refresh callback that reloads without the loading dialog and stops the
     * refresh indicator on both success and failure.
     */
    fun submitHandler(): (RefreshState) -> Unit = { refreshState ->
        handleAction(CouponAction.Refresh(false), {
            refreshState.send(CommandType.Stop)
        }) {
            refreshState.send(CommandType.Stop)
        }

    }

    fun handleAction(
        action: CouponAction,
        success: () -> Unit = {},
        fail: () -> Unit = {},
    ) {
        when (action) {
            is CouponAction.Plus -> {
                val data = action.data
                // Empty text counts as 0, so "4" becomes 5. The new value is stored only if it
                // does not exceed availableCreditReal, which caps the quantity at the credit.
                val unit = ((data.numberText.takeIf { it.isNotEmpty() } ?: "0").toBigDecimal() + unitAmount)
                if (unit <= data.availableCreditReal.toBigDecimal()) {
                    formState.updateItem(data.copy(numberText = unit.toInt().toString()))
                }
            }

            is CouponAction.Reduce -> {
                val data = action.data
                val unit = BigDecimal(data.numberText.takeIf { it.isNotEmpty() } ?: "0")
                // Decrements stop at zero: "1" becomes "0", while "0" or empty text is left
                // unchanged.
                if (unit > BigDecimal.ZERO) {
                    val safeParseDecimal = unit - unitAmount
                    formState.updateItem(data.copy(numberText = safeParseDecimal.toInt().toString()))
                }
            }

            is CouponAction.ManualInput -> {
                val data = action.data
                val value = data.availableCreditReal.takeIf { it.isNotEmpty() } ?: "0"

                // Only digits, or empty text, pass. A value above the limit is dropped and the old
                // text stays.
                if (Regex("^[0-9]*$").containsMatchIn(action.textNumber)) {
                    val inputValue = BigDecimal(action.textNumber.takeIf { it.isNotEmpty() } ?: "0")
                    if (inputValue <= BigDecimal(value)) {
                        // removePrefix strips a single leading zero, so "05" becomes "5" and "0"
                        // becomes empty, which the other branches read as 0.
                        formState.updateItem(data.copy(numberText = action.textNumber.removePrefix("0")))
                    }
                }
            }


            is CouponAction.Dismiss -> {
                // 数量不少于 1 的项一起提交替换
                val replaceTogetherList = formState.items
                    .filter { (it.numberText.takeIf { it.isNotEmpty() } ?: "0").toBigDecimal() >= BigDecimal.ONE }
                    .map { TogetherReplace(it.numberText.toInt(), it.type) }
                // If no item has a quantity of 1 or more, neither the dialog nor the request is
                // started.
                if (replaceTogetherList.isNotEmpty()) {
                    formState.showDialog()
                    replaceTogether(replaceTogetherList)
                }
            }

            is CouponAction.Back -> {
                formState.clearResult()
            }

            is CouponAction.ShowRedemptionDialog -> {
                formState.showResult(action.result)
            }

            is CouponAction.Refresh -> {
                if (action.showLoading) formState.showDialog()
                // Bundle values are applied before fetchTotal reads formState.brand.
                action.bundle?.let {
                    formState.applyBrandReward(
                        it.getInt("_key_type", 0).intOrDefault(),
                        it.getString("key_name", "") ?: ""
                    )
                }
                fetchTotal(formState.brand, success, fail)
            }
            is CouponAction.HideLoadingDialog -> {
                // The delay runs in viewModelScope, so it is cancelled if the ViewModel is cleared
                // before hiding.
                viewModelScope.launch {
                    if (action.delay > 0) {
                        delay(action.delay)
                    }
                    formState.hideDialog()
                }
            }
        }
    }


    /**
     * 提交一起替换的列表
     */
    fun replaceTogether(replaceTogetherList: List<TogetherReplace>) {
        apiService.replaceTogether(
            TogetherReplaceParameter(
                replaceTogetherList
            )
        ).subscribe({
            // A code of "1" means success. The payload is re-serialized and parsed as
            // CouponResult, and the result dialog appears only if parsing yields a value. The
            // reload then keeps the loading dialog open until fetchTotal hides it.
            if (it.code == "1") {
                val banner = GsonUtils.fromJson(GsonUtils.toJson(it.data), CouponResult::class.java)
                if (null != banner) {
                    handleAction(CouponAction.ShowRedemptionDialog(banner))
                }
                handleAction(CouponAction.Refresh(false))
            } else {
                // Rejected requests close the dialog at once and show the server message if one
                // exists.
                handleAction(CouponAction.HideLoadingDialog())
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(it.msg)
                }
            }
        }, { t: Throwable ->
            t.printStackTrace()
            handleAction(CouponAction.HideLoadingDialog())
        })
    }


    /**
     * 获取总信息并更新表单状态。
     *
     * @param brand 品牌
     * @param builtInFun 成功后的回调
     * @param fail 失败后的回调
     */
    fun fetchTotal(
        brand: Int,
        builtInFun: () -> Unit,
        fail: () -> Unit
    ) {
        apiService.getExc(
            ExcBody(
                brand
            )
        ).subscribe({
            // The dialog is hidden for every response before the code is checked.
            handleAction(CouponAction.HideLoadingDialog())
            if (it.code == "1") {
                val total =
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), Total::class.java)
                formState.setValueIcon(total.hxjl_cans_num, total.sku_icon ?: "")
                total.list?.let {
                    // The comparator swaps its arguments, so items end up in descending type
                    // order; for example, types 1, 3, 2 become 3, 2, 1. The second InputData field
                    // gets num, with null or empty turned into "0".
                    formState.replaceItems(it.map { exchangeItem ->
                        InputData(
                            exchangeItem.num.normalizeNumber(),
                            exchangeItem.num.takeUnless { num -> num.isNullOrEmpty() } ?: "0",
                            exchangeItem.name.normalizeName(),
                            exchangeItem.prizeratetype
                        )
                    }.sortedWith { o2, o1 -> o1.type compareTo o2.type })
                }
                // The success callback fires only after the icon and item list are updated.
                builtInFun()
            } else {
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(it.msg)
                }
                fail()
            }
        }, { t: Throwable ->
            fail()
            // The failure callback has already run here, before the dialog is hidden.
            t.printStackTrace()
            handleAction(CouponAction.HideLoadingDialog())
        })
    }


}
