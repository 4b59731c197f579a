/*
 * Gives a start offset equal to the full height, so content slides in from below.
 */
package com.valtaza.agent.activity.overseer.leader

internal object SlideInOffset : (Int) -> Int {
    override fun invoke(it: Int) = it
}
