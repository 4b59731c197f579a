/*
 * Holds a no-argument lambda and runs it each time the object is invoked, so it can be passed
 * where a () -> Unit is expected.
 */
package com.valtaza.agent.activity.attendance

internal class ActionWrapper(
    private val action: () -> Unit,
) : () -> Unit {
    /**
     * 辅助类，用于持有动作函数，实现 () -> Unit 类型。
     */
    override fun invoke() {
        action()
    }
}
