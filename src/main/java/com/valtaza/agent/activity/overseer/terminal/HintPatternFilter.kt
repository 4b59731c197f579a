/*
 * Accepts reason text when the item's reasonFilterRegex matches it, and accepts any text when that
 * regex is null.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptionItem

/** DisplayVerification 列表的 reason 文本过滤器委派。 */
internal class HintPatternFilter(private val item: OptionItem) : (String) -> Boolean {
    override fun invoke(text: String): Boolean = item.reasonFilterRegex?.matches(text) ?: true
}
