/*
 * Loads a shop's card data for a salesperson screen and opens order confirmation. `onRestoreState`
 * reads the shop id from the saved bundle under "_key_sid". `queryByRefreshLayout` then fetches
 * the card for that id, converts the response into `ShopCardResult` and stores it in state, or
 * shows the server message instead. `openConfirmOrder` passes the product, `shopInfo` and shop id
 * to `ConfirmOrderSalespersonActivity`, writing the id under the same "_key_sid" key that the
 * restore step reads.
 */
package app.writeoff.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.mvi.ScreenPresenter
import app.repository.AgentOrderRepository
import app.util.showShortToast
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.writeOff.ConfirmOrderSalespersonActivity
import com.valtaza.agent.api.data.Product
import com.valtaza.agent.api.data.ShopCardResult

@SuppressLint("CheckResult")
class OneClickReturnSalespersonPresenter(state: OneClickReturnSalespersonState) : ScreenPresenter<OneClickReturnSalespersonState>(state) {

    /**
     * The repository is fetched on first use without synchronization, so it assumes access from a
     * single thread.
     */
    private val store by lazy(LazyThreadSafetyMode.NONE) { AgentOrderRepository.getInstance() }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        // A missing bundle or key yields an empty string, so `shopID` is never null.
        val sid = savedInstanceState?.getString("_key_sid", "") ?: ""
        setState { copy(shopID = sid) }
    }

    /**
     * `queryByRefreshLayout` also calls this to clear the loading flag, so it is not only a
     * lifecycle hook.
     */
    override fun onResume() {
        setState { copy(loading = false) }
    }

    override fun onPause() {
        setState { copy(loading = true) }
    }

    override fun queryByRefreshLayout(type: Int, success: (() -> Unit)?, failure: (() -> Unit)?) {
        // Type 1 raises the loading flag through `onPause`. Types 0, 1 and 2 turn off load-more,
        // and any other type leaves it unchanged.
        if (type == 1) onPause()
        if (type == 0 || type == 1 || type == 2) setState {
            copy(loadMoreEnable = false)
        }
        withState { state ->
            store.fetchShopCard(state.shopID).subscribe({
                success?.invoke()
                if (it.code == "1") {
                    // Serializing and re-parsing turns the untyped `data` into a `ShopCardResult`.
                    val result = GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopCardResult::class.java)
                    setState {
                        copy(result = result)
                    }
                } else {
                    showShortToast(it.msg)
                }
                onResume()
            }, {
                // The loading flag is cleared on the error path too, before `failure` is reported.
                onResume()
                failure?.invoke()
                it.printStackTrace()
            })
        }
    }

    fun openConfirmOrder(context: Context, product: Product) {
        withState { state ->
            val intent = Intent(context, ConfirmOrderSalespersonActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("_parameter", product)
            // `shopInfo` is not set in this presenter, so the activity receives whatever the state
            // already holds.
            bundle.putParcelable("_entity", state.shopInfo)
            bundle.putString("_key_sid", state.shopID)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
