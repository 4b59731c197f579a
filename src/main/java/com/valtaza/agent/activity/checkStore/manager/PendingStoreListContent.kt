/*
 * Fills a lazy list scope with either one placeholder item or one row per pending store. The
 * caller supplies the LazyListScope, as PendingStoreListCompose does from inside its LazyColumn.
 * The store list is read from the shared Compose state each time this is invoked. Each row is
 * drawn by the activity, and clicking a row runs a StoreToggleAction built with that row's index
 * and store.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.valtaza.agent.api.data.PendingStore
import app.checkstore.PendingStoreReviewViewModel
import app.checkstore.PendingStoreReviewLambdas
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import modifier.click

internal class PendingStoreListContent(
    private val stores: State<List<PendingStore>>,
    private val activity: PendingStoreReviewActivity,
    private val viewModel: PendingStoreReviewViewModel,
) {
    operator fun invoke(listScope: LazyListScope) {
        if (PendingStoreListCompose.readStores(stores).isEmpty()) {
            // Empty list: a single placeholder item
            listScope.item(content = PendingStoreReviewLambdas.lazyItemLambda)
        } else {
            val storeList = PendingStoreListCompose.readStores(stores)
            // itemsIndexed hands each row its zero-based position, so the third store's click
            // action is built with index 2 and that store object.
            listScope.itemsIndexed(storeList) { index, item ->
                activity.pendingStoreItemCompose(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(ShapeTheme.shape2)
                        .click(onClick = StoreToggleAction(viewModel, index, item))
                        .background(ColorPalette.instance.whiteAlias())
                        .padding(Dimens.instance.dp10),
                    item = item,
                )
            }
        }
    }
}
