/*
 * Renders one lazy-list row in one of two modes, fixed by which public constructor built it. Built
 * from ConfirmOrderSalespersonActivity, it shows an AddressItem with the shop info and a
 * DismissAction. Built from ConfirmOrderActivity, it shows the selected dealer's delivery address,
 * wiring the phone action to SelectDealerAction and row clicks to ExpandSheetAction.
 */
package com.valtaza.agent.activity.writeOff

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.compose.checkbox.AddressItem
import kotlinx.coroutines.CoroutineScope
import app.writeoff.ui.DeliveryAddressItemCompose

/**
 * Private so that only two field combinations exist: all four ConfirmOrderActivity fields set, or
 * only salespersonActivity set.
 */
class DealerListItemContent private constructor(
    private val activity: ConfirmOrderActivity?,
    private val scope: CoroutineScope?,
    private val state: ModalBottomSheetState?,
    private val flag: MutableState<Boolean>?,
    private val salespersonActivity: ConfirmOrderSalespersonActivity?
) : @Composable (LazyItemScope) -> Unit {
    constructor(
        activity: ConfirmOrderActivity,
        scope: CoroutineScope,
        state: ModalBottomSheetState,
        flag: MutableState<Boolean>
    ) : this(activity, scope, state, flag, null)

    constructor(activity: ConfirmOrderSalespersonActivity) : this(null, null, null, null, activity)

    @Composable
    override fun invoke(scope: LazyItemScope) {
        scope.renderItem()
    }

    @Composable
    fun LazyItemScope.renderItem() {
        // The salesperson mode returns early, so the code below runs only in the
        // ConfirmOrderActivity mode.
        if (salespersonActivity != null) {
            val vm = ConfirmOrderSalespersonActivity.getActivityViewModel(salespersonActivity)
            AddressItem(info = vm.state.getShopInfo, onPack = DismissAction(salespersonActivity))
            return
        }
        // The four-argument constructor always sets activity, scope, state and flag, so these
        // non-null assertions hold here.
        val activity = activity!!
        DeliveryAddressItemCompose(
            dealer = ConfirmOrderActivity.viewModelOf(activity).uiState.selectedDealer,
            onCallPhoneNumber = SelectDealerAction(activity)::selectDealer,
            onClick = ExpandSheetAction(
                scope = scope!!,
                activity = activity,
                state = state!!,
                flag = flag!!
            )
        )
    }
}
