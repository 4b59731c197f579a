/*
 * Renders a grid of ranking items in a Compose-backed view. Each inner list becomes one row, and
 * rows are stacked with dp6 spacing between them. updateList replaces the whole model through
 * state and returns this view, so calls can be chained.
 */
package com.valtaza.agent.activity.ranking.fragments

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.Dimens
import com.valtaza.agent.compose.base.AbComposeView
import kotlinx.coroutines.flow.update
import ranking.RankingItemCompose
import ranking.RankingItemState

class RankListLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : AbComposeView<List<List<RankingItemState>>>(context, attrs) {

    /**
     * The model starts empty, so the Column has no rows until updateList supplies a list.
     */
    override fun createInitialState() = listOf<List<RankingItemState>>()
    @Composable
    override fun renderContent(model: List<List<RankingItemState>>) {
        Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp6),
                horizontalAlignment = Alignment.Start
        ) {
            model.forEach {
                // Items are placed from the start of the row and centred vertically.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    it.forEach {
                        // Each item has weight 1, so items in a row share its width equally: three
                        // items get a third each, two get half each. Rows of different lengths
                        // therefore do not line up in columns.
                        RankingItemCompose(modifier = Modifier.weight(1f), state = it)
                    }
                }
            }
        }
    }

    fun updateList(list: List<List<RankingItemState>>): RankListLayout {
        state.update { list }
        return this
    }

}
