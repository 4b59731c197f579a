/*
 * Reducer that replaces SKUs with fresh entries for the given options. Matching SKUs are removed,
 * then one new OverseerSku per option, holding only the audit id and sku_no, is appended; a null
 * contentResult stays null.
 */
package app.overseer

import com.valtaza.agent.api.data.OverseerSku

internal class SkuListMerger(private val items: List<OptItem>) : Function1<TerminalVerificationContentState, TerminalVerificationContentState> {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState {
        val skuList = (setState.contentResult?.sku_list ?: listOf()).toMutableList()
            .also { list ->
                val iterator: MutableListIterator<OverseerSku> = list.listIterator()
                while (iterator.hasNext()) {
                    val sku = iterator.next()
                    // Example: sku_list [A, B] with options B and C becomes [A, B, C], and the new
                    // B has no earlier images.
                    if (this.items.any { opt -> opt.field == sku.sku_no }) iterator.remove()
                }
            }
            .plus(elements = this.items.map { opt ->
                OverseerSku(audit_id = setState.contentResult?.audit_id, sku_no = opt.field)
            })
        return setState.copy(
            contentResult = setState.contentResult?.copy(sku_list = skuList),
        )
    }
}
