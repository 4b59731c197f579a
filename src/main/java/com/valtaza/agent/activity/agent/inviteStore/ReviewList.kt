/*
 * Draws the full-screen store list. It collects the list property from the view model as Compose
 * state and hands that state to ListContent, which fills the column. An empty list centres the
 * column so the single loading item sits mid-screen. Otherwise the rows are separated by the theme
 * spacing.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import theme.CellKind
import app.invite.store.SpecialStoreViewModel
import com.valtaza.agent.api.data.SpecialStore
import viewstate.collectPropertyState

internal class ReviewList(
    private val viewModel: SpecialStoreViewModel,
    private val activity: InviteStoreReviewActivity
) {

    @Composable operator fun invoke() {
        val state = this.viewModel.collectPropertyState(listProperty)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = if (state.unwrapList().isEmpty()) {
                Arrangement.Center
            } else {
                Arrangement.spacedBy(CellKind.instance.spacing)
            },
            content = ListContent(
                state = state,
                activity = this.activity,
                viewModel = this.viewModel
            )
        )
    }

    companion object {

        /**
         * Same helper as in ListContent, placed in the companion so invoke can read the collected
         * state's list.
         */
        fun State<List<SpecialStore>>.unwrapList() = this.value
    }
}
