/*
 * Accepts text that fully matches the item's description regex, or any text when it is null.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptionItem

internal class FieldTextValidator(
    private val item: OptionItem,
) : Function1<String, Boolean> {

    override fun invoke(text: String): Boolean {
        return item.desFilterRegex?.matches(text) ?: true
    }
}
