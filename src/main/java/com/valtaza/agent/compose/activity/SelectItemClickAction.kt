/*
 * Binds a select item and its index to a two-argument handler, giving a no-argument click
 * function.
 */
package com.valtaza.agent.compose.activity

import com.valtaza.agent.modules.SelectItem

class SelectItemClickAction(
    private val action: (SelectItem, Int) -> Unit,
    private val item: SelectItem,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        action(item, index)
    }
}
