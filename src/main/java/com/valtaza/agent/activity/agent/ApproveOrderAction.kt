/*
 * Approves the order's audit: shows the activity's loading view if there is one, then submits the
 * audit for this order's id through the audit model.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean

/**
 * 通过订单审核逻辑
 */
internal class ApproveOrderAction(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean
) : () -> Unit {
    override fun invoke() {
        activity.loadingView?.showWithDelay()
        OrderNewDetailsActivity.getAuditModel(activity).submitAudit(bean.id)
    }
}
