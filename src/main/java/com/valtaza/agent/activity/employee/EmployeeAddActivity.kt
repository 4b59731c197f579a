/*
 * Builds a Compose screen for adding a staff member, with a phone field, a name field and a role
 * picker, all backed by one Mavericks view model whose state slices are collected separately.
 * Typed text goes to the view model through setMobile and setName. Tapping the role row loads
 * conditions and opens a modal bottom sheet, where picking an entry calls selectCondition and
 * hides the sheet again. The confirm button starts checkMobileValid, and the flags showAddStaff,
 * isAddSuccess and loading drive the dialogs drawn over the form. On the ON_CREATE lifecycle event
 * the view model first receives the launching intent's extras through onRestoreState.
 */
package com.valtaza.agent.activity.employee

import com.airbnb.mvrx.compose.mavericksViewModel
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.modules.ConditionModel
import component.ConfirmButton
import component.TitleBar
import kotlinx.coroutines.launch
import result.AddSuccessDialog
import app.employee.AddStaffDialog
import staff.ConditionItem
import app.employee.EmployeeAddState
import staff.InputRow
import staff.SelectRow
import app.employee.StaffAddViewModel
import theme.AppColors
import app.theme.Dimens
import theme.FontSizes
import modifier.LoadingDialog
import modifier.*

/**
 * 新增员工
 */
class EmployeeAddActivity : AbBaseComposeActivity() {
    // The material opt-in covers the modal bottom sheet APIs, and the UI opt-in covers
    // LocalSoftwareKeyboardController, which is used to hide the keyboard before the sheet opens.
    @OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
    @Composable
    override fun OnLauncherCompose() {
        val activity = LocalContext.current as ComponentActivity
        // One view model instance is shared by the sheet content and the form, so a condition
        // selected in the sheet shows up in the role row through the same state.
        val staffAddViewModel: StaffAddViewModel = mavericksViewModel<StaffAddViewModel, EmployeeAddState>()
        // Only ON_CREATE is handled, and every other event falls into the empty branch.
        // intent.extras is nullable, so onRestoreState is also given null when the activity was
        // started without extras.
        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    staffAddViewModel.onRestoreState(intent.extras)
                }
                else -> {}
            }
        }

        // The sheet starts hidden. show and hide are suspend calls, so every toggle below runs in
        // this composition-bound scope rather than directly inside a click handler.
        val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
        val scope = rememberCoroutineScope()
        // The sheet background is transparent and BottomDialog fills the whole screen, so the
        // close icon sits over the scrim and only the inner white rounded panel looks like a
        // sheet.
        ModalBottomSheetLayout(sheetContent = {
            //********* 底部选择弹窗内容区
            val list by staffAddViewModel.collectAsState(EmployeeAddState::list)
            BottomDialog(list = list,
                onDismiss = { scope.launch { sheetState.hide() } },
                onSelect = {
                    staffAddViewModel.selectCondition(it)
                    scope.launch { sheetState.hide() }
                })
        }, sheetState = sheetState, sheetBackgroundColor = Color.Transparent, sheetElevation = Dimens.sheetElevation) {
            // navigationBarsPadding keeps the confirm button at the bottom of the column clear of
            // the system navigation bar.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .navigationBarsPadding(),
            ) {
                //********* 承载View 内容
                TitleBar(title = stringResource(id = R.string.employee_add_title)) { finish() }
                // This grey band of sectionDividerHeight separates the title bar from the first
                // input row.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(Dimens.sectionDividerHeight)
                    .background(colorResource(id = R.color.color_f6f6f6)))
                // Only the inputModel slice is collected here, so both text fields and the confirm
                // button's enabled state update from this one value.
                val inputModel by staffAddViewModel.collectAsState(EmployeeAddState::inputModel)
                val keyboardController = LocalSoftwareKeyboardController.current
                // The phone row limits input to 11 characters and asks for a numeric keyboard.
                // ImeAction.Done is set because this field is not followed by a submit step on the
                // keyboard.
                InputRow(icon = painterResource(id = R.mipmap.icon_phone_employee),
                    title = stringResource(id = R.string.employee_phone_label),
                    hint = stringResource(id = R.string.employee_phone_hint),
                    value = inputModel.mobile,
                    maxLength = 11,
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done,
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .paddingVertical(Dimens.contentPadding)
                        .paddingHorizontal(Dimens.horizontalMargin)) { staffAddViewModel.setMobile(it) }
                // The divider is inset by the same horizontal margin as the rows, so it lines up
                // with their content rather than with the screen edges.
                Divider(modifier = Modifier.fillMaxWidth().paddingHorizontal(Dimens.horizontalMargin), color = AppColors.divider, thickness = Dimens.dividerThickness)

                // The name row allows up to 20 characters and keeps the default keyboard options,
                // so it gets a normal text keyboard.
                InputRow(icon = painterResource(id = R.mipmap.icon_name_employee),
                    title = stringResource(id = R.string.employee_name_label),
                    hint = stringResource(id = R.string.employee_name_hint),
                    value = inputModel.name,
                    maxLength = 20,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .paddingVertical(Dimens.contentPadding)
                        .paddingHorizontal(Dimens.horizontalMargin)) { staffAddViewModel.setName(it) }
                Divider(modifier = Modifier.fillMaxWidth().paddingHorizontal(Dimens.horizontalMargin), color = AppColors.divider, thickness = Dimens.dividerThickness)
                //********* 底部选择弹窗
                val currentCondition by staffAddViewModel.collectAsState(EmployeeAddState::currentSelectConditionModel)
                // The row shows the name of the currently selected condition. The sheet itself
                // reads the separate list slice, so what the row displays and what the sheet lists
                // come from different state fields.
                SelectRow(icon = painterResource(id = R.mipmap.icon_role_employee),
                    title = stringResource(id = R.string.employee_role_label),
                    value = currentCondition.condition_name,
                    hint = stringResource(id = R.string.employee_role_hint),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .click {
                            // The conditions are loaded, then the keyboard is hidden, and only then
                            // is the sheet shown. This keeps the soft keyboard from staying over
                            // the sheet.
                            scope.launch {
                                staffAddViewModel.loadConditions()
                                keyboardController?.hide()
                                // show only runs after hide has been requested. If the user leaves
                                // the composition first, the scope is cancelled and the sheet does
                                // not open.
                                sheetState.show()
                            }
                        }
                        .paddingVertical(Dimens.contentPadding)
                        .paddingHorizontal(Dimens.horizontalMargin))
                HeightSpacer(Dimens.iconPadding)
                // The button is enabled only while inputModel.isEffective() returns true. A tap
                // runs checkMobileValid, not a submit. Actual submission is wired only to the
                // AddStaffDialog confirm action further down.
                ConfirmButton(text = stringResource(id = R.string.action_confirm_add),
                    enabled = inputModel.isEffective(),
                    marginTop = Dimens.contentPadding,
                    marginBottom = Dimens.contentPadding,
                    marginStart = Dimens.contentPadding,
                    marginEnd = Dimens.contentPadding,
                    paddingHorizontal = Dimens.buttonPadding,
                    paddingVertical = Dimens.buttonPadding,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()) { staffAddViewModel.checkMobileValid() }
            }
            // The dialogs are placed after the column inside the sheet layout's content, so they
            // draw above the form but are still part of the same layout.
            val isAddSuccess by staffAddViewModel.collectAsState(EmployeeAddState::isAddSuccess)
            AddSuccessDialog(isAddSuccess) {
                // The success flag is cleared before finish is called, so the state no longer
                // reports success once the screen closes.
                staffAddViewModel.clearAddSuccess()
                finish()
            }
            // AddStaffDialog is visible while showAddStaff is true. Dismissing it calls
            // clearSubmitState, and confirming it calls submitStaff, which is the only submit path
            // on this screen.
            val showAddStaff by staffAddViewModel.collectAsState(EmployeeAddState::showAddStaff)
            AddStaffDialog(visible = showAddStaff,
                onDismissRequest = { staffAddViewModel.clearSubmitState() },
                onConfirm = { staffAddViewModel.submitStaff() })
            // The loading dialog follows the loading flag, and its callback is routed to the view
            // model's onResume.
            val loading by staffAddViewModel.collectAsState(EmployeeAddState::loading)
            LoadingDialog(show = loading) { staffAddViewModel.onResume() }
        }
    }

    // Lays out the sheet content: a tinted close icon at the top end, a spacer, then a white panel
    // with rounded top corners holding a title and a scrollable list of conditions. A tap on the
    // icon calls onDismiss, and a tap on a row passes that ConditionModel to onSelect. An empty
    // list leaves only the title in the panel.
    @Composable
    fun BottomDialog(list: List<ConditionModel>, onDismiss: () -> Unit, onSelect: (selectModel: ConditionModel) -> Unit) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            Image(
                painter = painterResource(id = R.mipmap.icon_close_dialog_ae),
                contentDescription = "",
                modifier = Modifier
                    .click { onDismiss() }
                    .align(Alignment.End)
                    .padding(Dimens.iconPadding),
                colorFilter = ColorFilter.tint(Color.White.copy(alpha = 0.7f)),
            )
            HeightSpacer(Dimens.sheetTopSpace)
            // weight(1f) gives this panel all the height left after the icon and spacer. clip
            // comes before background so the white fill takes the rounded top corners. In the
            // reverse order the corners would stay square.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(topStart = Dimens.contentPadding, topEnd = Dimens.contentPadding))
                    .background(Color.White),
            ) {
                HeightSpacer(Dimens.contentPadding)
                // The panel title reuses the role hint string from the form's select row.
                Text(
                    text = stringResource(id = R.string.employee_role_hint),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = TextStyle(
                        color = colorResource(id = R.color.color_000018),
                        fontSize = FontSizes.title,
                        fontWeight = FontWeight.Bold,
                    ),
                )
                HeightSpacer(Dimens.listTopSpace)
                // The list also takes weight(1f), so it fills the space under the title and
                // scrolls inside the panel instead of pushing the panel past the screen.
                LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    // No item key is given, so rows are tracked by position. Each row's highlight
                    // comes from that model's selected field, and IntrinsicSize.Min sizes the row
                    // to the minimum intrinsic height of its children.
                    items(list) { item ->
                        ConditionItem(
                            name = item.condition_name,
                            intro = item.intro,
                            selected = item.selected,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)
                                .click { onSelect(item) },
                        )
                    }
                }
            }
        }
    }
}
