/*
 * Gives a target offset of minus the full height, so content slides out through the top.
 */
package com.valtaza.agent.activity.overseer.leader

internal object SlideOutOffset : (Int) -> Int {
    override fun invoke(it: Int) = -it
}
