/*
 * Forwards text to onAccept only when getRegexF matches it and its integer value, empty counting
 * as zero, stays within maxValue.
 */
package com.valtaza.agent.activity.writeOff

import app.util.getRegexF

/**
 * 扫码核销 - 限制输入最大值的过滤适配器
 */
class MaxValueFilter(
    private val maxValue: Int,
    private val onAccept: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(text: String) {
        // 仅当输入匹配且不超过最大值时才回调，空输入按 0 处理
        if (getRegexF().containsMatchIn(text) && text.ifEmpty { "0" }.toInt() <= maxValue) {
            onAccept(text)
        }
    }
}
