/*
 * Draws the companion-picking section as one bordered, rounded column, with chips for the
 * companions already picked above a search field that offers more options. Each recomposition
 * reads the three State holders passed to the constructor, so a change to any of them redraws the
 * section. Every user action goes to a method reference on the view model: removing a chip,
 * changing the keyword, searching, loading more and picking an option. This class holds no state
 * of its own.
 */
package com.valtaza.agent.activity.someonePromoting

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.valtaza.agent.modules.SomeonePromotingOption
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import app.promoting.ui.SomeonePromotingViewModel
import promoting.companionChipEntry
import promoting.companionSearchFieldEntry
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme

/**
 * The caller owns these State holders. This class only reads their values and never writes them.
 */
internal class CompanionSectionContent(
    private val viewModel: SomeonePromotingViewModel,
    private val companions: State<List<SomeonePromotingOption>>,
    private val keyword: State<String>,
    private val companionOptions: State<List<SomeonePromotingOption>>,
) {
    /**
     * The opt-in is needed because FlowRow, used below, is marked ExperimentalLayoutApi.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        // Clip and border come before padding, so the border follows the outer rounded edge and
        // the padding insets the chips and search field inside it. heightIn sets a minimum height
        // even when no chips are shown.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = Dimens.instance.dp44)
                .clip(ShapeTheme.instance.shape10)
                .border(
                    Dimens.instance.dp0_5,
                    ColorPalette.instance.argb4292203989,
                    ShapeTheme.instance.shape10
                )
                .padding(horizontal = Dimens.instance.dp10, vertical = Dimens.instance.dp6),
            verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp8),
            horizontalAlignment = Alignment.Start
        ) {
            // Chips for the companions already picked
            if (companions.value.isNotEmpty()) {
                // FlowRow wraps chips onto new lines once a row runs out of width, with the same
                // spacing between chips in both directions.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp6),
                    verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp6),
                ) {
                    // Every chip gets the same viewModel::removeOption reference and receives its
                    // own option.
                    companions.value.forEach { option ->
                        companionChipEntry(option, viewModel::removeOption)
                    }
                }
            }
            // The search field is drawn even when nothing is picked. It receives the current
            // selection together with the option list.
            companionSearchFieldEntry(
                keyword = keyword.value,
                options = companionOptions.value,
                selected = companions.value,
                onKeywordChanged = viewModel::setKeyword,
                onSearch = viewModel::search,
                onLoadMore = viewModel::loadMoreCompanions,
                onPickOption = viewModel::addOption,
            )
        }
    }
}
