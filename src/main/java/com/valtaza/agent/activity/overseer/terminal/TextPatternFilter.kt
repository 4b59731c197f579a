/*
 * Des-text filter that accepts text the item's desFilterRegex matches, or accepts everything when
 * that regex is null.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptionItem

/** DisplayVerification 列表的 des 文本过滤器委派。 */
internal class TextPatternFilter(private val item: OptionItem) : (String) -> Boolean {
    override fun invoke(text: String): Boolean = item.desFilterRegex?.matches(text) ?: true
}
