/*
 * Shows a dropdown for picking a single promoter. Its label is the selected option's label, and
 * the placeholder comes from string resources. Loading more options and selecting one are both
 * handed to the view model.
 */
package com.valtaza.agent.activity.someonePromoting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingOption
import app.promoting.ui.SomeonePromotingViewModel
import promoting.optionDropdown

internal class PromoterSelectorContent(
    private val viewModel: SomeonePromotingViewModel,
    private val selectedPromoter: State<SomeonePromotingOption?>,
    private val promoterOptions: State<List<SomeonePromotingOption>>
) {
    @Composable
    operator fun invoke() {
        // The selection is read once, so the null check and the label use the same value. With no
        // selection, orEmpty gives an empty label.
        val option = selectedPromoter.value
        optionDropdown(
            label = option?.label.orEmpty(),
            placeholder = stringResource(R.string.add_promotion_choose_promoter_placeholder),
            options = promoterOptions.value,
            onLoadMoreFocused = viewModel::loadMoreOptions,
            onOptionSelected = viewModel::selectOption
        )
    }
}
