/*
 * Reject callback that sends no request itself. It only shows the reject dialog on the activity's
 * fragment manager for this order's id.
 */
package com.valtaza.agent.activity.agent

import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.order.ui.SalesAuditRejectDialog

/**
 * 拒绝订单审核逻辑 - 显示拒绝弹窗
 */
internal class RejectOrderAction(
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean
) : () -> Unit {
    override fun invoke() {
        SalesAuditRejectDialog.show(activity.supportFragmentManager, bean.id)
    }
}
