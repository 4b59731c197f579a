/*
 * A closed set of events, each also a FloatIconState, that a handler can match exhaustively with
 * when. Beside the shared kinds it adds Refresh and CancelDealer, and it loads with a product, a
 * shop ID and shop info.
 */
package app.returnflow

import androidx.fragment.app.FragmentManager
import app.state.FloatIconState
import com.valtaza.agent.api.data.Dealer
import com.valtaza.agent.api.data.Product
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.ShopInfo

sealed class ProductEvent: FloatIconState {
    object Back : ProductEvent()
    object Save : ProductEvent()
    object Cancel : ProductEvent()
    object Refresh : ProductEvent()
    object CancelDealer : ProductEvent()
    /**
     * shopInfo is a var, so it can be replaced after creation, and that change alters this event's
     * equals and hashCode.
     */
    data class LoadInit(val data: Product?, val shopID: String, var shopInfo: ShopInfo?) : ProductEvent()
    data class Edit(val data: ProductSku, val index: Int) : ProductEvent()
    data class Remarks(val text: String) : ProductEvent()
    data class SearchText(val text: String) : ProductEvent()
    data class SelectDealer(val dealer: Dealer) : ProductEvent()
    data class CallPhoneNumber(val uid: Int, val manager: FragmentManager) : ProductEvent()
}
