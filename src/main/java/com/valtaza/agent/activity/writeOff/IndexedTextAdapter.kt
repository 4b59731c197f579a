/*
 * Fixes an index into a two-argument text callback, exposing it as a single-argument listener.
 */
package com.valtaza.agent.activity.writeOff

/**
 * 扫码核销 - 指定索引的文本回调适配器
 */
class IndexedTextAdapter(
    private val onText: (index: Int, text: String) -> Unit,
    private val index: Int
) : (String) -> Unit {
    override fun invoke(text: String) {
        onText(index, text)
    }
}
