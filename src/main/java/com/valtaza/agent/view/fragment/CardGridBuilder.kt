/*
 * Fills a lazy grid from the list held in a State. Each pass builds one CardGridItemContent and
 * registers one grid item per card, which is drawn by index through that object.
 */
package com.valtaza.agent.view.fragment

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.State
import com.valtaza.agent.api.data.CardItemModel

// Fills the lazy grid with the salesman cards
class CardGridBuilder(
    private val cardsState: State<List<CardItemModel>>,
    private val fragment: DealerSalespersonFragment
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        with(scope) {
            val cards = cardsState.value
            val itemContent = CardGridItemContent(cards, fragment)
            // The count and the drawn cells come from the same read of the list, so every index is
            // in range, and an empty list gives no items. With a null key and span, items are
            // keyed by position and take one cell each.
            items(
                cards.size,
                null,
                null,
                IndexedItemProvider(NullItemKeyProvider, cards)
            ) { index ->
                with(itemContent) { Content(index) }
            }
        }
    }
}
