/*
 * Reason-text filter that passes text the item's reasonFilterRegex matches, or passes everything
 * when the regex is null.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptionItem

/** reason 文本过滤器委派。 */
internal class ItemHintFilter(private val item: OptionItem) : (String) -> Boolean {
    override fun invoke(text: String): Boolean = item.reasonFilterRegex?.matches(text) ?: true
}
