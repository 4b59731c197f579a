/*
 * Presenter for the order-placing screen that keeps a PlacingOrderState. Construction starts two
 * requests, for the account and for order companies. A reply with code "1" is turned into a typed
 * bean by serializing its data to JSON and parsing it back, then copied into state. Any other
 * code, or an error, shows a short toast. loadBuildOrder reuses onPause and onResume to raise and
 * clear the loading flag, and passes its result to a callback instead of state.
 */
package app.billdetails

import android.annotation.SuppressLint
import app.mvi.ScreenPresenter
import app.util.AppUtils2
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.BuildOrderResult
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.OrderCompanyResult
import com.valtaza.agent.api.data.QueryAccountBean
import java.math.RoundingMode
import app.repository.AgentRepository

@SuppressLint("CheckResult")
class OrderViewModel(state: PlacingOrderState) : ScreenPresenter<PlacingOrderState>(state) {


    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access from init fixes the instance on
     * the constructing thread.
     */
    private val service: AgentRepository by lazy(LazyThreadSafetyMode.NONE) {
        AgentRepository.getInstanceLazy()
    }

    /**
     * Both requests start here and their finish order is not fixed, but each copies only its own
     * field.
     */
    init {
        loadAccount()
        loadCompany()
    }

    private fun loadAccount() {
        service.getQueryAccount().subscribe({
            if (it.code == "1") {
                val queryAccountBean: QueryAccountBean? =
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), QueryAccountBean::class.java)
                setState {
                    copy(account = queryAccountBean)
                }

            } else {
                showShortToast(it.msg)
            }

        }, {

            it.printStackTrace()
            showShortToast(it.message ?: it.toString())
        })
    }

    private fun loadCompany() {
        service.queryOrderCompany().subscribe({
            if (it.code == "1") {
                val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), OrderCompanyResult::class.java)
                setState {
                    copy(result = data)
                }
            } else {
                showShortToast(it.msg)
            }
        }, {
            it.printStackTrace()
            showShortToast(it.message ?: it.toString())
        })
    }


    fun selectBrand(brand: FilterItem){
        setState {
            // indexOfFirst yields -1 when no item's id matches, so filterIndex becomes -1.
            val indexOfFirst = filter.list.indexOfFirst {
                it.id == brand.id
            }
            copy(filterIndex =  indexOfFirst)
        }
    }


    override fun onResume() {
        super.onResume()
        setState { copy(loading = false) }
    }

    override fun onPause() {
        super.onPause()
        setState { copy(loading = true) }
    }


    fun loadBuildOrder(inSide: (data: BuildOrderResult) -> Unit) {
        withState {
            // 开始加载
            onPause()
            service.queryBuildOrder(it.orderRequest)
                .subscribe({
                    // 停止加载
                    onResume()
                    if (it.code == "1") {
                        val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), BuildOrderResult::class.java)
                        // The parsed result is not kept in state; only inSide sees it.
                        inSide(data)
                    } else {
                        showShortToast(it.msg)
                    }

                }, {
                    // 停止加载
                    onResume()
                    it.printStackTrace()
                    showShortToast(it.message ?: it.toString())
                })
        }

    }

    fun setSearchText(text: String) {
        setState {
            // Shares inputAvailableAmount with refreshBalance, so whichever runs last wins.
            copy(inputAvailableAmount = text)
        }

    }

    fun refreshBalance() {
        setState {
            // Under HALF_EVEN an exact 12.345 becomes "12.34" and 12.355 becomes "12.36".
            copy(inputAvailableAmount = AppUtils2.toDecimal(account?.balance).setScale(2, RoundingMode.HALF_EVEN).toString())
        }
    }


}
