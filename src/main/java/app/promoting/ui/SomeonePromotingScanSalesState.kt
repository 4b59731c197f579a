/*
 * Immutable screen state for the someone-promoting scan-sales screen, adding shop, exec id, sales
 * list and submit outcome to the ScreenState loading flags. It builds the fetch request from the
 * exec id and derives whether submitting is allowed.
 */
package app.promoting.ui

import app.mvi.ScreenState
import com.valtaza.agent.modules.SomeonePromotingScanSale
import com.valtaza.agent.modules.SomeonePromotingScanSalesRequest

data class SomeonePromotingScanSalesState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val shopId: Int = 0,
    val execId: Int = 0,
    val readOnly: Boolean = false,
    val salesList: List<SomeonePromotingScanSale> = listOf(),
    val otherInfo: String = "",
    val scanReady: Int = 1,
    val loaded: Boolean = false,
    val submitSuccess: Boolean = false
) : ScreenState {

    /**
     * Only execId goes into the request; shopId and the other fields are not sent.
     */
    fun toRequest(): SomeonePromotingScanSalesRequest {
        return SomeonePromotingScanSalesRequest(this.execId)
    }

    // Null in read-only mode.
    val canSubmit: Boolean?
        get() {
            return if (this.readOnly) null else this.loaded && this.execId > 0
        }

}
