/*
 * Three-argument pick callback. It ignores the name, passes the order and user ids to the details
 * model's unbindShop, then dismisses the distributor dialog if one exists.
 */
package com.valtaza.agent.activity.agent

/**
 * 选择回调：执行 unbindShop 并关闭选择弹窗
 */
internal class SelectOptionAction(private val activity: OrderNewDetailsActivity) : (String, Int, Int) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: Int) {
        onOptionSelected(p1, p2, p3)
    }

    fun onOptionSelected(name: String, orderId: Int, userId: Int) {
        OrderNewDetailsActivity.getDetailsModel(activity).unbindShop(orderId, userId)
        OrderNewDetailsActivity.getDistributorDialog(activity)?.dismiss()
    }
}
