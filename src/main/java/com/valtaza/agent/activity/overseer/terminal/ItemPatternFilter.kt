/*
 * Des-text filter that passes text the item's desFilterRegex matches, or passes everything when
 * the regex is null.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptionItem

/** des 文本过滤器委派。 */
internal class ItemPatternFilter(private val item: OptionItem) : (String) -> Boolean {
    override fun invoke(text: String): Boolean = item.desFilterRegex?.matches(text) ?: true
}
