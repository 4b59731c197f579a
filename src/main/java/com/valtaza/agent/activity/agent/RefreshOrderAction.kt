/*
 * Callback that asks the activity to reload the order details; it takes no input.
 */
package com.valtaza.agent.activity.agent

/**
 * 操作逻辑：刷新订单详情
 */
internal class RefreshOrderAction(
    private val activity: OrderNewDetailsActivity
) : () -> Unit {
    override fun invoke() {
        OrderNewDetailsActivity.callRefreshOrderDetails(activity)
    }
}
