/*
 * Fills a lazy list with four items in fixed order: the dealer item, the bottom-sheet item, the
 * department header, then the order detail. The coroutine scope, sheet state and show flag are
 * held only to pass on to the bottom-sheet item.
 */
package com.valtaza.agent.activity.writeOff

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import app.writeoff.ui.ConfirmOrderSalespersonSingletons

class LazyColumnBuilder(
    private val activity: ConfirmOrderSalespersonActivity,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val showState: MutableState<Boolean>,
    private val columnScope: ColumnScope
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        listScope.item {
            DealerListItemContent(activity)(this)
        }

        listScope.item {
            BottomSheetItemContent(
                activity = activity,
                scope = scope,
                sheetState = sheetState,
                flag = showState
            ).content(this)
        }

        listScope.item(
            content = ConfirmOrderSalespersonSingletons.departmentHeader
        )

        listScope.item {
            // Gets the outer Column's scope from the constructor, and the list item's own scope as
            // this.
            OrderDetailContent(columnScope, activity).content(this)
        }
    }
}
