/*
 * Forwards a parsed shop-step response to shopStepEvent only when its request id equals
 * model.shopStepRequestId, so responses carrying a different id are ignored.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.network.ResponWrap

class ShopStepResultHandler(
    private val requestId: Int,
    private val model: VisitViewModel
) : (ResponWrap<ShopStepBean>) -> Unit {

    override fun invoke(resp: ResponWrap<ShopStepBean>) {
        if (requestId == model.shopStepRequestId) {
            model.shopStepEvent.value = resp
        }
    }
}
