/*
 * A shared, stateless callback that accepts any argument and does nothing.
 */
package com.valtaza.agent.activity.agent

object NoOpClickHandler : (Any) -> Unit {
    override fun invoke(it: Any) = Unit
}
