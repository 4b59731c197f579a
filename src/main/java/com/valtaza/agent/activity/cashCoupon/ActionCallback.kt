/*
 * Wraps a no-argument lambda so it can be passed around as a function object that just runs it.
 */
package com.valtaza.agent.activity.cashCoupon

//定义操作项
class ActionCallback(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
