/*
 * Renders one row of the store list inside a lazy list by looking up the store at the given index
 * and handing it to the activity's review item composable. Tapping the row builds and runs an
 * ItemCheckAction to flip that store's checked state. The review callback is an OpenDetailsAction
 * that opens the details screen for the same store.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import theme.CellKind
import app.theme.ColorPalette
import app.theme.ShapeTheme
import app.invite.store.SpecialStoreViewModel
import com.valtaza.agent.api.data.SpecialStore
import modifier.clickNoEffect

internal class ItemContent(
    private val list: List<SpecialStore>,
    private val activity: InviteStoreReviewActivity,
    private val viewModel: SpecialStoreViewModel
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index comes from the lazy list count, which ListContent sets to this list's size, so
        // the lookup stays in range.
        val store = this@ItemContent.list[index]
        this@ItemContent.activity.InviteStoreReviewItemCompose(
            modifier = Modifier
                .fillMaxWidth()
                .clip(ShapeTheme.shape2)
                .clickNoEffect {
                    ItemCheckAction(
                        this@ItemContent.viewModel,
                        index,
                        store
                    )()
                }
                .background(ColorPalette.instance.whiteAlias())
                .padding(CellKind.instance.spacing),
            model = store,
            onReview = OpenDetailsAction(
                this@ItemContent.activity,
                store
            )
        )
    }
}
