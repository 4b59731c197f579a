/*
 * Accepts text that fully matches the item's reason regex, or any text when it is null.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptionItem

internal class FieldPatternValidator(
    private val item: OptionItem,
) : Function1<String, Boolean> {

    override fun invoke(text: String): Boolean {
        return item.reasonFilterRegex?.matches(text) ?: true
    }
}
