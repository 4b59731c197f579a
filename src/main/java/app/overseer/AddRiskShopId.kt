/*
 * Reducer that adds the QR event's formatted shop_id to contentResult's risk_shop_ids unless an
 * equal entry is already there. Empty entries are ignored in the check.
 */
package app.overseer

import com.valtaza.agent.api.data.OverseerShopQREvent
import app.util.AppUtils2

class AddRiskShopId(private val event: OverseerShopQREvent) :
        (TerminalVerificationContentState) -> TerminalVerificationContentState {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState {
        val riskShopIds = setState.contentResult?.risk_shop_ids.orEmpty().toMutableList()
        val qrShopId = AppUtils2.formatValue(event.shop_id)
        if (riskShopIds.filter { item -> item.isNotEmpty() }.none { item -> item == qrShopId }) {
            riskShopIds.add(qrShopId)
        }
        // With a null contentResult the copy stays null, so the built list is dropped.
        return setState.copy(contentResult = setState.contentResult?.copy(risk_shop_ids = riskShopIds))
    }
}
