/*
 * Renders the offline store review list as a LazyColumn driven by OfflineStoreViewModel state. It
 * collects the state's list, shows one placeholder item when the list is empty, and otherwise
 * draws each entry through the activity's item composable. Taps go to the view model through
 * setItemChecked, and the updated list comes back through the collected state.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.checkstore.OfflineStoreState
import app.checkstore.OfflineStoreViewModel
import app.checkstore.ReviewListLambdas
import modifier.click
import com.airbnb.mvrx.compose.collectAsState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.util.nullToDefaultBool

// Store list; tapping an item toggles its checked state.
class ReviewListContent(
    private val viewModel: OfflineStoreViewModel,
    private val activity: OfflineCustomerReviewActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Collecting only the list field means this content recomposes when that list changes.
        val list = viewModel.collectAsState(OfflineStoreState::list)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = if (list.value.isEmpty()) Arrangement.Center else Arrangement.spacedBy(Dimens.dp10),
        ) {
            if (list.value.isEmpty()) {
                item(content = ReviewListLambdas.itemContent)
            } else {
                // Clip comes before background so the white fill follows shape2, and padding comes
                // last so the fill also covers the padded area.
                itemsIndexed(list.value) { index, item ->
                    activity.OfflineCustomerReviewItemCompose(
                        Modifier
                            .fillMaxWidth()
                            .clip(ShapeTheme.shape2)
                            .click {
                                // Sends the row's index with its flag inverted, so a checked value
                                // of true is sent as false; a null flag goes through
                                // nullToDefaultBool before it is inverted.
                                viewModel.setItemChecked(
                                    index,
                                    !nullToDefaultBool(item.checked),
                                )
                            }
                            .background(color = ColorPalette.whiteAlias)
                            .padding(Dimens.dp10),
                        item,
                    )
                }
            }
        }
    }
}
