/*
 * Keeps the card bag screen's state and fills it from the API. The only action, LoadCardBags,
 * fetches the bag and converts the response data to a CardBagResult. It then writes the card list
 * and update time into the shared state object. createStateHandler gives a refresh callback that
 * runs this load and sets Stop on the sink it is passed when the request succeeds or fails.
 */
package com.valtaza.agent.activity.writeOff.viewModels

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.CardBagResult
import events.StateEvent
import events.StateSink
import actions.CardBagAction
import model.CardBagState
import api.ApiProvider

class OneClickReturnViewModel: ViewModel() {

    private val repository: ApiProvider = ApiProvider.getInstance()

    private val uiState: MutableState<CardBagState> = mutableStateOf(CardBagState())
    val state: CardBagState
        get() = uiState.value!!

    // Reloads the card bags and stops the sink either way
    private fun stateHandler(preAction: StateSink) {
        dispatch(CardBagAction.LoadCardBags,
            {preAction.setState(StateEvent.Stop)},
            {preAction.setState(StateEvent.Stop)}
        )
    }

    fun createStateHandler(): (StateSink) -> Unit {
        return ::stateHandler
    }

    fun dispatch(action: CardBagAction,
                 onSuccess: (() -> Unit) = {},
                 onFail: (() -> Unit) = {}) {
        when(action)
        {
            is CardBagAction.LoadCardBags -> {
                loadCardBags(onSuccess, onFail)
            }
        }
    }

    private fun loadCardBags(onSuccess: (()->Unit), onFail: () -> Unit) {
        repository.getCardBag().subscribe( { it ->
            if(it.code == "1"){
                // The data is written to JSON and read back to get a typed CardBagResult.
                val cardBag = GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    CardBagResult::class.java
                );
                if(cardBag != null){
                    // A null list is treated as empty, so setCards always receives a list.
                    val list = cardBag.list ?: emptyList()
                    // The update time is only shown when the bag has cards
                    state.setUpdateTime(if(list.isEmpty()) "" else cardBag.update_time ?: "")
                    state.setCards(list)
                }
                else{
                    state.setUpdateTime("")
                    state.setCards(emptyList())
                }
                onSuccess.invoke()
            } else{
                // On a non-"1" code, the server message is shown only if it has text, and onFail
                // runs either way.
                if(!it.msg.isNullOrEmpty()){
                    ToastUtils.showShort(it.msg)
                }
                onFail.invoke()
            }
        } , {
            // Errors from the request also call onFail, so the refresh sink is stopped.
            onFail.invoke()
            it.printStackTrace()
        } )
    }
}
