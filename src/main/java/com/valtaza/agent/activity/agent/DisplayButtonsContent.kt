/*
 * Composable wrapper that draws the audit actions row. It passes both enabled flags through, wires
 * approve to ApproveOrderAction and wires reject to RejectOrderAction, both for the same activity
 * and order.
 */
package com.valtaza.agent.activity.agent

import androidx.compose.runtime.Composable
import app.math.SalesAuditCompose
import com.valtaza.agent.modules.OrderDetailsBean

/**
 * 订单审核按钮区域
 */
internal class DisplayButtonsContent(
    private val approveEnabled: Boolean,
    private val rejectEnabled: Boolean,
    private val activity: OrderNewDetailsActivity,
    private val bean: OrderDetailsBean
) {
    /**
     * New action objects are built on every recomposition. Each holds the bean given at
     * construction, so it acts on that bean.
     */
    @Composable
    operator fun invoke() {
        // 审核操作区：通过/拒绝按钮
        SalesAuditCompose.actions(
            approveEnabled = approveEnabled,
            rejectEnabled = rejectEnabled,
            onApprove = ApproveOrderAction(activity, bean),      // 通过订单审核
            onReject = RejectOrderAction(activity, bean),        // 拒绝订单审核（弹出 SalesAuditRejectDialog）
        )
    }
}
