/*
 * Shows a full-width row of allocation statistics, with vertical padding, for a list of dialog
 * items. The base view holds the state, which starts as an empty list. setItems swaps a new list
 * into that state.
 */
package com.valtaza.agent.activity.officeDirector.activity.compose

import allocation.compose.RowAllocationStatisticsCompose
import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dialog.model.AloneDialogItem
import app.theme.Dimens
import com.valtaza.agent.compose.base.AbComposeView
import modifier.paddingVertical

/**
 * Compose-backed view that shows the allocation statistics row.
 */
class RowAllocationStatisticsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbComposeView<List<AloneDialogItem>>(context, attrs) {

    @Composable
    override fun renderContent(
        model: List<AloneDialogItem>,
    ) {
        RowAllocationStatisticsCompose(
            modifier = Modifier
                .fillMaxWidth()
                .paddingVertical(Dimens.dp10),
            state = model
        )
    }

    /**
     * The starting state is an empty list rather than null.
     */
    override fun createInitialState(): List<AloneDialogItem> = emptyList()

    /**
     * Returns this, so the call can be chained, for example right after construction.
     */
    fun setItems(list: List<AloneDialogItem>): RowAllocationStatisticsLayout {
        val state = state
        // Replace the current list atomically, retrying until the swap succeeds.
        do {
            // The current value is read fresh on each pass. If another thread changes the state
            // between this read and compareAndSet, the compare fails and the loop reads again.
            val value = state.value
        } while (!state.compareAndSet(value, list))
        return this
    }

}
