/*
 * Fills the online order grid from the list held in a State in the same way as the salesman grid,
 * except that each cell is drawn by OnlineOrderCardGridItemContent.
 */
package com.valtaza.agent.view.fragment

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.State
import com.valtaza.agent.api.data.CardItemModel

// Fills the lazy grid with the online order cards
class OnlineOrderCardGridBuilder(
    private val cardsState: State<List<CardItemModel>>,
    private val fragment: DealerSalespersonFragment
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        with(scope) {
            val cards = cardsState.value
            val itemContent = OnlineOrderCardGridItemContent(cards, fragment)
            // Reading the list once keeps the item count and the list the cells index into
            // identical. The content type is null for every card.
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
