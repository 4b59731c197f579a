/*
 * Builds the inventory screen from a full-size Scaffold. Its bottom bar holds ButtonContent, and
 * its body puts a toolbar above a scrolling grey column with two dropdown sections, followed by
 * the competitor selection dialog. The edit, coStatus and dialog states are read from the view
 * model through StateCollector and the property references, and user actions go back to it as
 * method references. The activity, scope, keyboard controller and sheet state are only passed
 * along to the back action and the inventory content.
 */
package com.valtaza.agent.activity.kpi.mileMex

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R
import app.theme.Dimens
import app.visit2.VisitStockViewModel
import appeal.ui.toolBarWithActions
import compose.showCompetitorSelectionDialog
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import viewstate.StateCollector
import app.visit2.dropDownTakeItem

internal class ScaffoldContentLambda(
    private val viewModel: VisitStockViewModel,
    private val activity: MileMexInventoryActivity,
    private val scope: CoroutineScope,
    private val controller: SoftwareKeyboardController?,
    private val sheetState: ModalBottomSheetState,
) {
    @Composable
    fun invoke() {
        // Collected once at the top so the same edit state feeds the bottom bar, the stake
        // dropdown's enable check and the inventory content.
        val edit = StateCollector.collectState(viewModel, EditRef)
        // ButtonContent is constructed and then invoked at once; the body's bottom padding from
        // the Scaffold keeps the column clear of that bar.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = { ButtonContent(edit, viewModel)() },
        ) { pad ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .paddingBottom(pad.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                toolBarWithActions(
                    title = stringResource(R.string.activity_access_visit),
                    onBack = FinishAction(activity),
                )

                // weight(1f) gives this column all the height left below the toolbar, and
                // verticalScroll, with a remembered scroll state, lets taller content scroll
                // inside it.
                val contentModifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .background(colorResource(R.color.color_F1F1F1))
                    .paddingHorizontal(Dimens.dp5)
                    .paddingVertical(Dimens.dp10)
                    .fillMaxWidth()
                    .weight(1f)

                Column(
                    modifier = contentModifier,
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // coStatus is shared by both sections: it disables the stake dropdown and is
                    // passed to the inventory content.
                    val coStatus = StateCollector.collectState(viewModel, CoStatusRef)
                    
                    // Enabled only while editing and coStatus is false; for example, edit=true
                    // with coStatus=true gives enable=false. StockListColumnContent is built and
                    // then applied to the dropdown's receiver scope.
                    dropDownTakeItem(
                        title = stringResource(R.string.title_co_stake),
                        iconRes = R.mipmap.ic_co_status,
                        enable = !coStatus.value && edit.value,
                        content = { StockListColumnContent(coStatus, viewModel)(this) },
                    )
                    
                    // No enable argument is passed here, so this section uses whatever default
                    // dropDownTakeItem declares.
                    dropDownTakeItem(
                        title = stringResource(R.string.title_access_visit_inventory),
                        iconRes = R.mipmap.ic_shelf,
                        content = { MileMexInventoryContent(coStatus, viewModel, edit, scope, controller, sheetState, activity) },
                    )
                }
            }
            
            // Delegated with by, so each read of dialog below sees the current collected value.
            val dialog by StateCollector.collectState(viewModel, CompetitorsModelDialogRef)
            // The dialog is shown or hidden by dialog.show, and its three callbacks go straight to
            // toggleCompetitor, clearCompetitors and selectChecked on the view model.
            showCompetitorSelectionDialog(dialog.show,
                dialog.list,
                onSelect = viewModel::toggleCompetitor,
                onDismissRequest = viewModel::clearCompetitors,
                onConfirm = viewModel::selectChecked)
        }
    }
}
