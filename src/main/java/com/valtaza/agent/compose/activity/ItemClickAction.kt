/*
 * Binds a header item and its index to a two-argument handler, giving a no-argument click
 * function.
 */
package com.valtaza.agent.compose.activity

import com.valtaza.agent.modules.WepHeaderItem

class ItemClickAction(
    private val action: (WepHeaderItem, Int) -> Unit,
    private val item: WepHeaderItem,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        action(item, index)
    }
}
