/*
 * Renders the sales-team leader dropdown, listing the observed options and sending a pick to
 * selectLeader on the view model.
 */
package com.valtaza.agent.activity.calleLio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R
import com.valtaza.agent.modules.CalleLioOption
import app.callelio.ui.TeamOptionViewModel
import callelio.showLabeledOptionDropdown

/**
 * A null leader shows an empty value. Options are paged through the view model's loadNextPage.
 */
internal class LeaderField(
    private val viewModel: TeamOptionViewModel,
    private val leader: State<CalleLioOption?>,
    private val options: State<List<CalleLioOption>>
) : @Composable() () -> Unit {
    /**
     * Reading leader and options inside invoke ties recomposition to both states, so a newly
     * selected leader or a longer options list redraws the dropdown.
     */
    @Composable
    override fun invoke() {
        //负责人下拉列表
        showLabeledOptionDropdown(
            value = leader.value?.label.orEmpty(),
            label = stringResource(id = R.string.sales_team_leader),
            options = options.value,
            onLoadMore = { viewModel.loadNextPage() },
            onSelect = { viewModel.selectLeader(it) })
    }
}
