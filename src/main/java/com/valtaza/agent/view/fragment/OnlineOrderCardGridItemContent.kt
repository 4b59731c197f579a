/*
 * Draws one online order cell. The card at the index goes to the fragment's CardItem, and a click
 * on it runs an OnlineOrderTabNavigation for that card instead of starting an activity.
 */
package com.valtaza.agent.view.fragment

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valtaza.agent.api.data.CardItemModel
import modifier.click

// Draws one online order card; a click selects the matching tab
class OnlineOrderCardGridItemContent(
    private val cards: List<CardItemModel>,
    private val fragment: DealerSalespersonFragment
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        val model = cards[index]
        // A new click action is built each time the cell composes, so it holds the card currently
        // at that index.
        fragment.CardItem(
            Modifier.wrapContentSize().click(
                block = OnlineOrderTabNavigation(model, fragment)
            ),
            model
        )
    }
}
