/*
 * Keeps the salesperson screen's state and loads its shop card from the API. Callers send actions
 * to dispatch. Selecting a salesperson first stores the shop id, and then both actions load the
 * card for the stored id and write it into the shared state object. The callback from
 * createStateHandler runs the same reload and sets Stop on the sink it is given when the request
 * ends.
 */
package com.valtaza.agent.activity.writeOff.viewModels

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.ShopCardResult
import events.StateEvent
import events.StateSink
import model.SalespersonAction
import model.SalespersonState
import api.ApiProvider

class OneClickReturnSalespersonViewModel: ViewModel() {

    private val repository: ApiProvider = ApiProvider.getInstance()

    /**
     * The state object is never replaced, so state always returns this one instance, which is
     * changed only through its setters.
     */
    private val uiState: MutableState<SalespersonState> = mutableStateOf(SalespersonState())
    val state: SalespersonState
        get() = uiState.value!!

    // Reloads the current shop's card and stops the sink either way
    private fun stateHandler(preAction: StateSink) {
        dispatch(SalespersonAction.SalespersonCancel,
            {preAction.setState(StateEvent.Stop)},
            {preAction.setState(StateEvent.Stop)}
        )
    }

    fun createStateHandler(): (StateSink) -> Unit {
        return ::stateHandler
    }

    fun dispatch(action: SalespersonAction,
                 onSuccess: (() -> Unit) = {},
                 onFail: (() -> Unit) = {}) {
        when (action) {
            is SalespersonAction.SalespersonCancel -> {
                loadShopCard(state.getShopId(), onSuccess, onFail)
            }
            is SalespersonAction.SalespersonSelected -> {
                // The id is stored before loading so that a later cancel action reloads this same
                // shop.
                state.setShopId((action as SalespersonAction.SalespersonSelected).getShopId())
                loadShopCard(action.getShopId(), onSuccess, onFail)
            }
        }
    }

    private fun loadShopCard(shopID: String?, onSuccess: (()->Unit), onFail: () -> Unit) {
        repository.getShopCard(shopID).subscribe( { it ->
            if(it.code == "1"){
                // A code of "1" marks success, and the untyped data is turned into a
                // ShopCardResult by writing it to JSON and reading it back.
                val shopCard = GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    ShopCardResult::class.java
                );
                state.setShopCard(shopCard)
                onSuccess.invoke()
            } else{
                if(!it.msg.isNullOrEmpty()){
                    ToastUtils.showShort(it.msg)
                }
                onFail.invoke()
            }
        } , {
            // Request errors also end in onFail, so a waiting sink is still stopped.
            onFail.invoke()
            it.printStackTrace()
        } )
    }
}
