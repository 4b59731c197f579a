/*
 * Shows a bottom-anchored write-off confirmation dialog where the user ticks a primary order and
 * grouped further orders, then refuses or submits the ticked ones. show() gives the base dialog a
 * layout and a style, hosts Compose in the layout's ComposeView, and on ON_CREATE passes the
 * VerifyConfirmResult to WriteOffDialogViewModel as a LoadResult action. Each recomposition reads
 * the all-selected flag, the primary order and the order groups from the view model and hands them
 * to ContentViewCompose. ContentViewCompose renders them and turns taps back into SelectItem or
 * AllSelect actions. Refuse and submit gather the ticked orders, call the caller's callback, and
 * then dismiss the dialog.
 */
package com.valtaza.agent.activity.writeOff.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.writeOff.dialog.viewModels.WriteOffDialogViewModel
import com.valtaza.agent.api.data.VerifyConfirmOrder
import com.valtaza.agent.api.data.VerifyConfirmResult
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.compose.providers.ProvideNavController
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import modifier.HeightSpacer
import modifier.click
import modifier.paddingBottom
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingVertical
import theme.DimensionsConfig
import theme.TextSizeConfig
import androidx.compose.material3.HorizontalDivider
import app.order.ui.WriteOffCheckBox
import app.order.ui.WriteOffCheckBoxItem
import app.order.ui.SelectAllWriteOffSubmission
import app.order.state.SelectAction
import callback.DialogContentCallback

/**
 * 核销二次确认弹框
 */
class WriteOffBottomDialog : ABaseDialogFragment() {

    /**
     * Stateless renderer: it draws only what it is given and reports every tap through its
     * callbacks, so selection changes appear only after the caller updates its state.
     * onSelectedClick encodes the target in its three indexes. The primary order sends (selected,
     * -1, -1, -1). A group header sends (selected, groupIndex, -1, -1). A single entry sends
     * (selected, groupIndex, itemIndex, brand). The receiver must tell these cases apart by which
     * indexes are -1.
     */
    @Composable
    fun ContentViewCompose(
        isAllSelected: Boolean,
        order: VerifyConfirmOrder?,
        list: List<List<VerifyConfirmOrder>>,
        onSelectedClick: (selected: Boolean, orderIndex: Int, itemIndex: Int, itemBrand: Int) -> Unit,
        onSelectedAllClick: (selected: Boolean) -> Unit,
        onRefuseToWriteOffClick: (List<VerifyConfirmOrder>) -> Unit,
        onSubmitClick: (List<VerifyConfirmOrder>) -> Unit
    ) {
        // Everything is wrapped in the activity's nav controller provider. requireActivity() means
        // this composable may only run while the fragment is attached.
        ProvideNavController(requireActivity()) {
            // Without a primary order nothing is drawn at all, not even the close icon or the
            // bottom bar. The dialog therefore stays empty until the view model has produced
            // selectedOrder.
            if (order == null) return@ProvideNavController
            val dimens = DimensionsConfig
            val textSizes = TextSizeConfig
            // The Box stacks the scrolling panel and the bottom action bar. The bar is aligned to
            // BottomCenter and drawn over the Column rather than below it.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.End
                ) {
                    // The close icon sits right-aligned above the panel and dismisses the dialog
                    // directly, without calling either outer callback.
                    Image(
                        painter = painterResource(id = R.mipmap.base_dialog__icon_close),
                        contentDescription = "",
                        modifier = Modifier
                            .paddingEnd(dimens.closeIconPadding())
                            .paddingBottom(dimens.titleSpacing())
                            .wrapContentSize()
                            .click(block = {
                                dismiss()
                            }),
                        contentScale = ContentScale.Fit
                    )
                    // Panel with rounded top corners only, which fits the bottom-sheet placement
                    // set in adjustDialogWidth.
                    Column(
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(
                                    topStart = dimens.panelSpacing(),
                                    topEnd = dimens.panelSpacing()
                                )
                            )
                            .background(colorResource(id = R.color.color_f4f4f4))
                            .fillMaxWidth()
                            .paddingVertical(dimens.panelSpacing())
                            .paddingHorizontal(dimens.contentPadding()),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(id = R.string.write_off_dialog_detail_title),
                            modifier = Modifier
                                .wrapContentSize()
                                .align(Alignment.CenterHorizontally),
                            style = TextStyle(
                                color = colorResource(id = R.color.white),
                                fontSize = textSizes.titleTextSize(),
                                fontWeight = FontWeight.Bold
                            )
                        )

                        HeightSpacer(dimens.titleSpacing())

                        // The primary order gets item index -1. Whatever index or brand the
                        // checkbox reports back is dropped in favour of the all -1 encoding that
                        // marks the primary order.
                        WriteOffCheckBoxItem(order, -1, onSelectedClick = { selected, index ->
                            onSelectedClick.invoke(selected, -1, -1, -1)
                        })

                        // The list section, with its divider, count message and groups, appears
                        // only when further orders exist. Otherwise only the reserved spacer below
                        // is drawn.
                        if (list.isNotEmpty()) {
                            HeightSpacer(dimens.contentPadding())
                            HorizontalDivider()
                            HeightSpacer(dimens.dividerSpacing())

                            // The message is built from three spans: a grey prefix, a red middle
                            // carrying the order count, and a grey suffix.
                            val message = buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = R.color.color_999999),
                                        fontSize = textSizes.contentTextSize()
                                    )
                                ) {
                                    append(stringResource(id = R.string.write_off_dialog_detail_you_currently_have))
                                }

                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = com.valtaza.network.R.color.color_e3001b),
                                        fontSize = textSizes.contentTextSize()
                                    )
                                ) {
                                    // The count is the total of all entries across groups, not the
                                    // number of groups. For example, groups of sizes 2 and 3 give
                                    // 5.
                                    append(
                                        stringResource(
                                            id = R.string.write_off_dialog_detail_again_order_s,
                                            list.sumOf { it.size })
                                    )
                                }

                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = R.color.color_999999),
                                        fontSize = textSizes.contentTextSize()
                                    )
                                ) {
                                    append(stringResource(id = R.string.write_off_dialog_detail_again_order_e))
                                }
                            }

                            Text(
                                text = message,
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Center
                            )

                            // The group list is height-capped at listMaxHeight and scrolls inside
                            // the panel, so long lists do not push the panel off screen.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(max = dimens.listMaxHeight())
                                    .verticalScroll(rememberScrollState()),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // index is the group's position in list. It is the groupIndex sent
                                // by both the header checkbox and each entry in the group.
                                list.forEachIndexed { index, items ->
                                    HeightSpacer(dimens.contentPadding())
                                    Column(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalArrangement = Arrangement.spacedBy(dimens.itemSpacing()),
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // The header title is taken from the first entry's
                                        // brand_name, so every group must hold at least one entry;
                                        // first() throws on an empty list.
                                        val itemsBrand = items.first().brand_name
                                        // The header shows ticked only when every entry in the
                                        // group is ticked. For example, with 3 entries of which 2
                                        // are selected, 2 != 3, so it is shown unticked.
                                        val isAllItemsSelected =
                                            items.count { it.selected } == items.size
                                        // Tapping the header reports only the group index, with -1
                                        // for item and brand. Any change to the entries' own
                                        // selected flags must come back from the caller's state.
                                        WriteOffCheckBox(
                                            title = itemsBrand,
                                            selected = isAllItemsSelected,
                                            onSelectedClick = {
                                                onSelectedClick.invoke(it, index, -1, -1)
                                            })
                                        // A single entry reports its group index, the item index
                                        // given back by WriteOffCheckBoxItem, and that entry's brand.
                                        items.forEachIndexed { i, e ->
                                            WriteOffCheckBoxItem(
                                                item = e,
                                                index = i,
                                                onSelectedClick = { selected, itemIndex ->
                                                    onSelectedClick.invoke(
                                                        selected,
                                                        index,
                                                        itemIndex,
                                                        e.brand
                                                    )
                                                })
                                        }
                                    }
                                }

                                // The trailing spacer leaves room under the last group so the
                                // overlaid bottom bar does not cover it when scrolled to the end.
                                Spacer(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(dimens.listBottomSpacing())
                                )
                            }
                        } else {
                            // 下部预留空间来显示核销提示框
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(dimens.bottomBarSpacing())
                            )
                        }
                    }
                }

                // The bar's select-all toggle reflects isAllSelected and forwards straight to
                // onSelectedAllClick. The refuse and submit buttons build their lists from the
                // selected flags as they stood at this composition.
                SelectAllWriteOffSubmission(
                    selected = isAllSelected,
                    enabled = isAllSelected || order.selected || list.firstOrNull {
                        it.firstOrNull { item ->
                            item.selected
                        } != null
                    } != null,
                    modifier = Modifier
                        .background(colorResource(id = R.color.color_292929))
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = dimens.contentPadding(), vertical = dimens.panelSpacing()),
                    onSelectedClick = onSelectedAllClick,
                    onRefuseToWriteOffClick = {
                        val items = mutableListOf<VerifyConfirmOrder>()
                        if (order.selected){
                            // Refuse puts the primary order first when it is ticked, then the
                            // ticked group entries in group order.
                            items.add(order)
                        }
                        items.addAll(list.flatten().filter { it.selected })
                        onRefuseToWriteOffClick.invoke(items)
                    },
                    onSubmitClick = {
                        val items = list.flatten().filter { it.selected }.toMutableList()
                        if (order.selected){
                            // Submit gathers the group entries first and then inserts the primary
                            // order at index 0. The result order matches refuse. For example, a
                            // ticked order with ticked b and c gives [order, b, c].
                            items.add(0, order)
                        }
                        onSubmitClick.invoke(items)
                    }
                )
            }
        }

    }

    /**
     * Widens the dialog window to the full app screen width and anchors it to the bottom edge,
     * while keeping the window's current height attribute.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun adjustDialogWidth() {
        // If there is no dialog or window yet, the method returns without changing the layout.
        if (dialog == null) return
        if (dialog!!.window == null) return
        dialog!!.window!!.setLayout(ScreenUtils.getAppScreenWidth(), dialog!!.window!!.attributes.height)
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
    }

    /**
     * Shows the dialog through the base class and binds the Compose content. It returns this so
     * the caller can keep the instance. result is loaded into the view model once the
     * composition's lifecycle reports ON_CREATE.
     */
    fun show(
        context: Context,
        result: VerifyConfirmResult,
        onRefuseToWriteOffClick: (List<VerifyConfirmOrder>) -> Unit,
        onSubmitClick:(List<VerifyConfirmOrder>) -> Unit
    ): WriteOffBottomDialog {
        // Calls the base show(context, callback) overload. The callback object supplies the
        // layout, style and content binding.
        show(context, object :
            DialogContentCallback {
            override fun bindContent(
                baseDialog: BaseDialogFragment,
                view: View?
            ) {
                // When the base dialog hands over no view, nothing is bound and the dialog shows
                // the bare layout.
                if (view != null) {
                    // The layout dialog_write_off_bottom must contain a ComposeView with id
                    // composeView, or findViewById returns null and setContent fails.
                    val composeView = view.findViewById<ComposeView>(R.id.composeView)
                    composeView.setContent {
                        // The composition is disposed when the view tree's lifecycle is destroyed,
                        // so its state and the view model lookup are tied to that lifecycle.
                        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

                        // Obtained through viewModel(), so repeated recompositions receive the
                        // same instance from the current ViewModelStoreOwner instead of creating a
                        // new one.
                        val viewModel: WriteOffDialogViewModel = viewModel()

                        // Only ON_CREATE loads the result into the view model; every other
                        // lifecycle event is ignored.
                        OnLifecycleEventChange {
                            when (it) {
                                Lifecycle.Event.ON_CREATE -> viewModel.dispatch(
                                    SelectAction.LoadResult(
                                        result
                                    )
                                )
                                else -> {}
                            }
                        }

                        // These three values are read on each recomposition and passed down.
                        // ContentViewCompose therefore renders whatever the view model state holds
                        // at that moment.
                        val isAllSelected = viewModel.isAllSelected()
                        val order = viewModel.getState().selectedOrder
                        val list = viewModel.getState().orderGroups

                        // Selection taps become view model actions. Refuse and submit pass their
                        // lists to the caller first and only then dismiss the dialog.
                        ContentViewCompose(
                            isAllSelected,
                            order,
                            list,
                            onSelectedClick = { selected, orderIndex, itemIndex, itemBrand ->
                                viewModel.dispatch(
                                    SelectAction.SelectItem(
                                        selected,
                                        orderIndex,
                                        itemIndex,
                                        itemBrand
                                    )
                                )
                            },
                            onSelectedAllClick = {
                                viewModel.dispatch(SelectAction.AllSelect(it))
                            },
                            onRefuseToWriteOffClick = {
                                onRefuseToWriteOffClick.invoke(it)
                                dismiss()
                            },
                            onSubmitClick = {
                                onSubmitClick.invoke(it)
                                dismiss()
                            }
                        )
                    }
                }
            }

            // No extra work on show; the content is fully set up in bindContent.
            override fun onShow(baseDialog: BaseDialogFragment?) {
            }

            // Layout inflated by the base dialog and later passed to bindContent as view.
            override fun getLayoutId(): Int = R.layout.dialog_write_off_bottom

            // Dialog style handed to the base class for this window.
            override fun getStyleId(): Int = R.style.DisableDialogBackgroundStyle

            // Dismissal needs no cleanup here. The ComposeView's composition is disposed by its
            // strategy, not by this callback.
            override fun onDismiss(baseDialog: BaseDialogFragment?) {
            }

            // Window setup is not done here; width and gravity are handled in adjustDialogWidth.
            override fun onWindowReady(window: Window?) {

            }
        })
        // Returns the same fragment instance that show was called on.
        return this
    }
}
