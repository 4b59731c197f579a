/*
 * Retry callback that makes the same refresh call as RefreshOrderAction for the activity.
 */
package com.valtaza.agent.activity.agent

/**
 * 操作逻辑：重试加载订单详情
 */
internal class RetryLoadAction(
    private val activity: OrderNewDetailsActivity
) : () -> Unit {
    override fun invoke() {
        OrderNewDetailsActivity.callRefreshOrderDetails(activity)
    }
}
