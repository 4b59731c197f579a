/*
 * Renders an order details screen whose content comes entirely from a PayDetailViewModel with
 * BillDetailsVirtualState. OnLauncherCompose builds a Mavericks view model context by hand,
 * fetches the view model with it, and passes the activity's intent extras to onRestoreState on
 * ON_CREATE. The layout then reads separate slices of state: pending decides whether the bottom
 * cancel button appears, details fills the rows, orderCancelDialog drives the confirmation dialog,
 * and loading toggles a loading dialog. Each user action calls one view model method, and the
 * screen keeps no order data of its own.
 */
package com.valtaza.agent.activity.virtualOrder

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import app.billdetails.BaseDialog
import app.billdetails.BillDetailsVirtualState
import app.billdetails.PayDetailViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.util.safeString
import modifier.HorSpacerLine
import appeal.ui.InputText
import appeal.ui.SettingBaseItemCompose
import appeal.ui.toolBarWithActions
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical

//订单详情-虚拟商品
class BillDetailsVirtualActivity : AbBaseComposeActivity() {


    /**
     * Resolves the view model the way a Mavericks composable lookup would, but by explicit steps,
     * so that the same state class and key are used wherever this screen asks for it. The opt-in
     * is needed because extractActivityFromContext, findFragmentFromView and
     * MavericksViewModelProvider are marked internal Mavericks API.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Fails fast with an IllegalStateException when the composition is not inside a
        // ComponentActivity, since both context types below need the activity.
        val activity =
            extractActivityFromContext(LocalContext.current) ?: throw IllegalStateException(
                "Composable is not hosted in a ComponentActivity!",
            )
        // The lifecycle owner must also act as the view model store and saved state owner; each
        // cast that fails throws, so no partial context is ever built.
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
            ?: throw IllegalStateException("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistryOwner = lifecycleOwner as? SavedStateRegistryOwner
            ?: throw IllegalStateException("LifecycleOwner must be a SavedStateRegistryOwner!")

        // The registry is read once here so it can serve both as a remember key and as an argument
        // to ActivityViewModelContext.
        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        val viewModelClass = PayDetailViewModel::class
        // The current view is only needed for the fragment search below, when the lifecycle owner
        // is neither a Fragment nor a ComponentActivity.
        val view = LocalView.current

        // Remembered on the four inputs, so the context is rebuilt only when one of them changes
        // rather than on every recomposition.
        val activityViewModelContext =
            remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
                // Picks the scope owner: a Fragment owner is used directly, a ComponentActivity
                // owner gives null, and any other owner falls back to searching the view hierarchy
                // for a fragment.
                when (val parentParent = when (lifecycleOwner) {
                    is Fragment -> lifecycleOwner
                    is ComponentActivity -> null
                    else -> findFragmentFromView(view)
                }) {
                    // With no fragment, the view model is scoped to the activity and receives the
                    // activity intent's "mavericks:arg" extra as its arguments; with a fragment,
                    // that fragment's "mavericks:arg" argument is used instead.
                    null -> {
                        ActivityViewModelContext(
                            activity,
                            activity.intent.extras?.get("mavericks:arg"),
                            viewModelStoreOwner,
                            savedStateRegistry,
                        )
                    }

                    else -> FragmentViewModelContext(
                        activity = activity,
                        args = parentParent.arguments?.get("mavericks:arg"),
                        fragment = parentParent,
                    )
                }
            }
        // Keyed by the class name, so the provider returns any instance already stored under that
        // key in the chosen scope instead of making a new one.
        val viewModel = remember(viewModelClass, activityViewModelContext) {
            MavericksViewModelProvider.get(
                viewModelClass.java,
                BillDetailsVirtualState::class.java,
                activityViewModelContext,
                viewModelClass.java.name,
            )
        }
        // Only ON_CREATE is handled; every other lifecycle event falls into the empty branch and
        // is ignored.
        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // Passes this activity's intent extras to the view model, which is where the
                    // screen's initial data enters.
                    viewModel.onRestoreState(intent.extras)
                    // 处理 ON_CREATE 事件
                }

                else -> {}
            }
        }
        // Material Scaffold whose bottom bar and body each subscribe to their own state field, so
        // a change to one field does not require the other part to read new values.
        Scaffold(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize(),
            bottomBar = {
                val isCancelEnableOrder = viewModel.collectAsState(BillDetailsVirtualState::pending)
                if (isCancelEnableOrder.value) {
                    // The whole bar, not just the button, is left out while pending is false, so
                    // the body gets the full height.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ColorPalette.whiteAlias)
                            .padding(Dimens.dp20),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            text = stringResource(R.string.tv_cancel_order),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(CircleShape)
                                .click {
                                    // The cancel button only calls showLoading; the confirmation
                                    // dialog further down shows whatever orderCancelDialog holds.
                                    viewModel.showLoading()
                                }
                                .background(color = ColorPalette.js)
                                .padding(vertical = Dimens.dp10),
                            style = TextStyle(
                                color = ColorPalette.whiteAlias,
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            ),
                        )

                    }
                }
            },
            backgroundColor = ColorPalette.white100,
            content = { innerPadding ->
                Column(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                ) {
                    // The back action finishes the activity directly, with no call into the view
                    // model.
                    toolBarWithActions(
                        title = stringResource(R.string.rv_order_details_virtual),
                        onBack = {
                            finish()
                        },
                    )

                    // Weight 1 inside a vertically scrolling column lets this inner column take
                    // the remaining space below the toolbar.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1F)
                            .paddingHorizontal(Dimens.dp20),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {

                        // One row plus one divider is emitted per entry in details, in list order;
                        // an empty list shows only the toolbar.
                        viewModel.collectAsState(BillDetailsVirtualState::details).value.forEach {
                            // Each entry supplies its own title and description text together with
                            // their styles, so the view model decides how every row looks.
                            SettingBaseItemCompose(
                                firstContent = {
                                    Text(text = it.title, style = it.titleStyle)
                                },
                                lastContent = {
                                    Row(
                                        modifier = Modifier
                                            .weight(1F),
                                        horizontalArrangement = Arrangement.End,
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // The icon is drawn after the description and only when
                                        // the entry's icon id is not null.
                                        Text(text = it.des, style = it.desStyle)
                                        it.icon?.let { id ->
                                            Image(
                                                painter = painterResource(id = id),
                                                contentDescription = "",
                                            )
                                        }
                                    }
                                },
                                horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .click {
                                        // Only entries whose type is 1 react to a tap, opening the
                                        // return record with this activity as context; taps on
                                        // rows of any other type do nothing.
                                        when (it.type) {
                                            1 -> {
                                                viewModel.openReturnRecord(context = this@BillDetailsVirtualActivity)
                                            }
                                        }
                                    }
                                    .paddingVertical(Dimens.dp10),
                            )
                            // The divider is half transparent and inset by the same padding on
                            // both sides.
                            HorSpacerLine(
                                color = ColorPalette.argb4285558896.copy(alpha = 0.50f),
                                height = Dimens.dp0_5,
                                startPadding = Dimens.dpDividerPadding,
                                endPadding = Dimens.dpDividerPadding,
                            )

                        }
                    }
                }
            },
        )

        // Collected outside the Scaffold so the dialog is laid over the whole screen instead of
        // the body.
        val dialogDescription = viewModel.collectAsState(BillDetailsVirtualState::orderCancelDialog)
        // The dialog state object is passed as the model, and dismissing the dialog by tapping
        // outside it or pressing back calls hideLoading.
        BaseDialog.showDialog(
            modifier = Modifier
                .padding(horizontal = Dimens.dpPageHorizontal)
                .fillMaxWidth()
                .clip(ShapeTheme.dialogShape)
                .background(
                    color = ColorPalette.whiteAlias,
                )
                .padding(
                    horizontal = Dimens.dp12,
                    vertical = Dimens.dp20,
                ),
            model = dialogDescription.value,
            onDismissRequest = {
                viewModel.hideLoading()
            },
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Title and input are centered horizontally by the column, while the input
                    // itself fills the full width.
                    Text(
                        text = stringResource(R.string.tv_Sure2cancel),
                        style = TextStyle(
                            color = ColorPalette.top,
                            fontSize = TextSizes.sp18,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                    HeightSpacer(height = Dimens.dpSpacerHeight)

                    // The field shows the note from the dialog state's data, turned by safeString
                    // when data or note is null, and every edit goes to setNote, so the text on
                    // screen always comes back through state.
                    InputText(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(shape = ShapeTheme.inputShape)
                            .border(
                                width = Dimens.dp0_5,
                                color = ColorPalette.a5ac9de,
                                shape = ShapeTheme.inputShape,
                            )
                            .padding(
                                horizontal = Dimens.dpInputHorizontal,
                                vertical = Dimens.dp10,
                            ),
                        value = dialogDescription.value.data?.note.safeString(),
                        onTextChange = { note ->
                            viewModel.setNote(text = note)
                        },
                        onFilter = { it.length <= 20 },
                        textStyle = TextStyle(
                            color = ColorPalette.top,
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Normal,
                        ),
                        placeholder = stringResource(R.string.tv_hint_reason),
                        placeholderStyle = TextStyle(
                            color = ColorPalette.c8a8c8d,
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                    HeightSpacer(height = Dimens.dpSpacerHeight)

                    // The two buttons share the row equally because each has weight 1, with 20
                    // units between them.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .paddingHorizontal(horizontal = Dimens.dp8),
                        horizontalArrangement = Arrangement.spacedBy(
                            Dimens.dp20,
                            Alignment.CenterHorizontally,
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.tv_not_yet),
                            modifier = Modifier
                                .weight(1F)
                                .clip(CircleShape)
                                .click {
                                    // Declining calls hideLoading, the same action the dialog's
                                    // onDismissRequest takes, so both leave the dialog state the same
                                    // way.
                                    viewModel.hideLoading()
                                }
                                .border(
                                    width = Dimens.dp0_5,
                                    color = ColorPalette.a767c6e,
                                    shape = CircleShape,
                                )
                                .padding(
                                    vertical = Dimens.dp10,
                                ),
                            style = TextStyle(
                                color = ColorPalette.a767c6e,
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            ),
                        )
                        // Confirming calls cancelOrder; closing the dialog afterwards depends on
                        // the state the view model sets.
                        Text(
                            text = stringResource(R.string.tv_cancel),
                            modifier = Modifier
                                .weight(1F)
                                .clip(CircleShape)
                                .click {
                                    viewModel.cancelOrder()
                                }
                                .background(color = ColorPalette.js)
                                .padding(
                                    vertical = Dimens.dp10,
                                ),
                            style = TextStyle(
                                color = ColorPalette.whiteAlias,
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                            ),
                        )
                    }
                }
            },
        )

        // Visibility follows the loading field, and dismissing the loading dialog calls
        // loadDetail.
        LoadingDialog(
            show = viewModel.collectAsState(BillDetailsVirtualState::loading).value,
            onDismiss = {
                viewModel.loadDetail()
            },
        )
    }

}
