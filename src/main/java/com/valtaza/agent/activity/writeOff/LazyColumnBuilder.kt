package com.valtaza.agent.activity.writeOff

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import app.writeoff.ui.ConfirmOrderSalespersonSingletons

/**
 * Fills the list with four items in fixed order: dealer list, bottom-sheet content, a shared
 * composable, then order details.
 */
class LazyColumnBuilder(
    private val activity: ConfirmOrderSalespersonActivity,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val showState: MutableState<Boolean>,
    private val columnScope: ColumnScope
) : (LazyListScope) -> Unit {

    override fun invoke(p1: LazyListScope) {
        val scope = p1

        scope.item {
            val itemScope = this
            DealerListItemContent(activity)(itemScope)
        }

        scope.item {
            val itemScope = this
            // The local scope hides the sheet scope, so the sheet scope is reached through
            // this@LazyColumnBuilder.
            BottomSheetItemContent(
                activity = activity,
                scope = this@LazyColumnBuilder.scope,
                sheetState = sheetState,
                flag = showState
            ).content(itemScope)
        }

        scope.item(
            content = ConfirmOrderSalespersonSingletons.lambda1
        )

        scope.item {
            // Gets the outer Column's scope, not this item's.
            OrderDetailContent(columnScope, activity).content(this)
        }
    }
}
