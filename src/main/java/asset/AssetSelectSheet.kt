/*
 * Draws the asset picker as one Compose column: a single-line search field, a height-capped lazy
 * list and a confirm text. The caller owns the search text and receives each edit through
 * onSearch. The chosen asset is held in the state of AddAssetViewModel, not in this sheet: a row
 * tap writes it through selectAsset, and collectAsState reads it back to colour the matching row.
 * The confirm tap only calls onSave, so whoever reads that view model picks up the choice.
 */
package asset

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import modifier.click
import theme.AppSpacing

/**
 * The sheet that picks the asset to add: a search field (its focus reported through [onOpen], so
 * the caller can expand the sheet above the keyboard), the rows of [myself], then the served
 * assets of [boss] and [basicsLoading]; a tapped asset becomes the screen's asset, the confirm
 * button calls [onSave].
 */
@Composable
fun AssetSelectSheet(
    myself: List<String>,
    search: String,
    boss: LazyPagingItems<AssetInfoBean>,
    basicsLoading: LazyPagingItems<AssetInfoBean>,
    loadMoreEnable: Boolean,
    onOpen: (Boolean) -> Unit,
    onSearch: (String) -> Unit,
    loadMore: () -> Unit,
    onSave: () -> Unit,
) {
    // The view model comes from Mavericks rather than a parameter, so the choice that selectAsset
    // writes lands in the state that other readers of AddAssetViewModel in the same scope see.
    val viewModel: AddAssetViewModel = mavericksViewModel()
    // Only the asset property is collected, so a change to it recomposes the sheet but other state
    // changes do not.
    val picked = viewModel.collectAsState(AddAssetState::asset)
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(topStart = AppSpacing.buttonCorner, topEnd = AppSpacing.buttonCorner))
            .background(Color.White).padding(AppSpacing.contentPadding)
    ) {
        // Focus changes go straight to onOpen: true when the field gains focus, false when it
        // loses it.
        BasicTextField(
            value = search,
            onValueChange = onSearch,
            singleLine = true,
            modifier = Modifier.fillMaxWidth().background(Color(0xFFF5F5F5)).padding(AppSpacing.small())
                .onFocusChanged { onOpen(it.isFocused) },
        )
        // The 400dp cap makes a long list scroll inside the sheet instead of pushing the confirm
        // text off screen.
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 400.dp)) {
            // Rows of myself are plain text with no tap handler, so they cannot be picked.
            items(myself) { Text(it, Modifier.padding(vertical = AppSpacing.small())) }
            // The two paging lists are drawn one after the other, boss first, and each keeps its
            // own item count and indexes.
            for (list in listOf(boss, basicsLoading)) {
                // Reading list[index] tells the paging library which position is on screen, so
                // nearby pages load; a slot still null draws nothing.
                items(list.itemCount) { index ->
                    val asset = list[index] ?: return@items
                    // Rows are matched on asset_id alone, so two beans with the same id both show
                    // as picked.
                    Text(
                        "${asset.asset_code.orEmpty()} ${asset.asset_name.orEmpty()}",
                        Modifier.fillMaxWidth().click { viewModel.selectAsset(asset) }.padding(vertical = AppSpacing.small()),
                        color = if (picked.value?.asset_id == asset.asset_id) Color(0xFFE60012) else Color.Black,
                    )
                }
            }
        }
        // This only signals onSave and does not check that an asset was picked.
        Text(
            "确定",
            Modifier.fillMaxWidth().click { onSave() }.padding(AppSpacing.buttonTextPadding),
            textAlign = TextAlign.Center,
        )
    }
}
