/*
 * Posts a network-error wrapper with code "0" to shopStepEvent only when its request id still
 * matches model.shopStepRequestId; the stack trace prints either way.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.network.ResponWrap

class ShopStepErrorHandler(
    private val requestId: Int,
    private val model: VisitViewModel
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        if (requestId == model.shopStepRequestId) {
            model.shopStepEvent.value = ResponWrap(null, "0", StringUtils.getString(R.string.network_error))
        }
        e.printStackTrace()
    }
}
