/*
 * Renders the store review list as a Compose lazy column driven by the view model's stores. invoke
 * collects the stores through StoreListProperty. When there are none, it centers a single
 * empty-list placeholder; otherwise it lays out one item per store, spaced by Dimens.dp10. Tapping
 * a row toggles that store's checked flag in the view model by index. The item's own callback
 * starts ReviewDetailsActivity for that store's id.
 */
package com.valtaza.agent.activity.checkStore.manager

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.api.data.SpecialStore
import app.checkstore.SpecialStoreLambdas
import app.checkstore.SpecialStoreReviewViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import modifier.click
import app.util.toSafeInt
import viewstate.collect

class StoreListContent(
    private val viewModel: SpecialStoreReviewViewModel,
    private val activity: SpecialStoreActivity
) {
    companion object {
        /**
         * Both helpers only read state.value, so reading it inside the composable body is what
         * makes invoke recompose when the collected list changes.
         */
        private fun storesOf(state: State<List<SpecialStore>>): List<SpecialStore> =
            StoresOfState(state)

        private fun StoresOfState(state: State<List<SpecialStore>>): List<SpecialStore> =
            state.value
    }

    @Composable
    operator fun invoke() {
        val state = viewModel.collect(StoreListProperty.INSTANCE)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = if (storesOf(state).isEmpty()) {
                Arrangement.Center
            } else {
                Arrangement.spacedBy(Dimens.dp10)
            }
        ) {
            if (storesOf(state).isEmpty()) {
                item(content = SpecialStoreLambdas.emptyListContent)
            } else {
                val storeList = storesOf(state)
                itemsIndexed(storeList) { index, store ->
                    activity.SpecialStoreItemCompose(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(ShapeTheme.shape2)
                            .click {
                                // Sends the row index with the inverted flag, so a store at index
                                // 2 with checked=false becomes setItemChecked(2, true).
                                viewModel.setItemChecked(index, !store.checked)
                            }
                            .background(ColorPalette.cardBackground)
                            .padding(Dimens.dp10),
                        model = store
                    ) {
                        // Runs when SpecialStoreItemCompose fires its callback and opens
                        // ReviewDetailsActivity for this store.
                        val intent = Intent(activity, ReviewDetailsActivity::class.java).apply {
                            // Stores the id, converted by toSafeInt, under the "_key_sid" key so
                            // the launched activity receives it among its extras.
                            val bundle = Bundle().apply { putInt("_key_sid", store.id.toSafeInt()) }
                            putExtras(bundle)
                        }
                        ActivityUtils.startActivity(intent)
                    }
                }
            }
        }
    }
}
