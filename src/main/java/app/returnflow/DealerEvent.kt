/*
 * A closed set of events, each also a FloatIconState, that a handler can match exhaustively with
 * when. The objects carry no data. The data classes carry a brand item, an edited SKU with its
 * index, text input, a chosen dealer or a FragmentManager.
 */
package app.returnflow

import androidx.fragment.app.FragmentManager
import app.state.FloatIconState
import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.api.data.Dealer
import com.valtaza.agent.api.data.SkuBrandItem

sealed class DealerEvent: FloatIconState {
    object Back : DealerEvent()
    object Save : DealerEvent()
    object Cancel : DealerEvent()
    object Confirm : DealerEvent()
    data class LoadInit(val data: BrandItem?) : DealerEvent()
    data class Edit(val data: SkuBrandItem, val index: Int) : DealerEvent()
    data class Remarks(val text: String) : DealerEvent()
    data class SearchText(val text: String) : DealerEvent()
    data class SelectDealer(val dealer: Dealer) : DealerEvent()
    data class CallPhoneNumber(val uid: Int, val manager: FragmentManager) : DealerEvent()
    data class CallUnboundSalesperson(val manager: FragmentManager) : DealerEvent()
}
