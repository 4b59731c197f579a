/*
 * Builds the Compose screens for writing off scanned stock at a store, along with their shop card,
 * product and brand cards, and editable quantity rows. Each of the two screens takes a
 * JxsScanQr2Result and sends it to ScantToStoreWriteOffViewModel as LoadInit when its lifecycle
 * reaches ON_CREATE. It then redraws from model.state and turns every tap, checkbox and dialog
 * button into a handleAction event. The card and row composables keep no state of their own: they
 * show the fields of the item they are given and report edits up through onCheck, onValueChange
 * and onRemarks, tagged with the row's index. The two screens differ in their list content
 * (products or brands), in the flag that enables the bottom bar, in their confirmation dialog, and
 * in the unbound-salesperson and post-submit dialogs that only the second screen shows.
 */
package app.writeoff.ui

import app.returnflow.WriteOffEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valtaza.agent.R
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.Product
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.SkuBrandItem
import com.valtaza.agent.api.data.VerifyShopInfo
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.compose.checkbox.CheckItemCompose as checkItem
import app.compose.checkbox.OrderRemarksEditTextCompose
import app.order.ui.BrandWriteOffDialog
import dialogs.ConfirmDialog
import app.order.ui.ScantToStoreWriteOffDialog
import dialogs.UnboundSalespersonDialog
import app.state.FloatIconState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.maskUid
import app.util.regexF
import app.util.toIntOrDefault
import appeal.ui.AddSubAppCompatEditViewCompose as AddSubEditView
import feereceipt.EmptyContent
import appeal.ui.toolBarWithActions
import modifier.HeightSpacer
import modifier.LoadHttpImage
import modifier.LoadingDialog
import modifier.WidthSpacer
import modifier.clickNoEffect
import widgets.defaultStyle
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import modifier.paddingVertical

/**
 * Draws one selectable SKU row with an image, the short name, the unused count and a quantity
 * stepper. Edits are checked against item.unused before they reach onValueChange, and position is
 * echoed back so the caller can find which row changed.
 */
@Composable
fun returnToStoreInputItem(
    item: ProductSku,
    position: Int,
    onCheck: (Boolean, Int) -> Unit,
    onValueChange: (String, Int) -> Unit,
) {

    // The whole row is the tap target, so tapping anywhere toggles the selection, not just tapping
    // the checkbox.
    Row(
        modifier = Modifier
            .clickNoEffect {
                // Sends the inverted flag rather than changing anything here; the checkbox only
                // moves once the caller updates item.selected and this row recomposes.
                onCheck(!item.selected, position)
            }
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The checkbox reads item.selected directly and has no click handler of its own, so it
        // depends on the row's clickNoEffect for toggling.
        checkItem(item.selected)
        WidthSpacer(Dimens.dp12)
        // Fixed image box, clipped to rounded corners so that both the image and the overlay drawn
        // after it keep that shape.
        Box(
            modifier = Modifier
                .size(Dimens.dp60, Dimens.dp70)
                .clip(RoundedCornerShape(Dimens.dp5)),
            contentAlignment = Alignment.TopStart
        ) {
            // The padding insets the image inside the box, and ContentScale.Inside only scales it
            // down to fit, never up.
            LoadHttpImage(
                item.sku_pic,
                Modifier
                    .padding(Dimens.dp9, Dimens.dp5)
                    .matchParentSize(),
                scale = ContentScale.Inside
            )
            // Declared after the image inside the same Box, so this full-size colored Spacer is
            // drawn on top of it as an overlay.
            Spacer(
                Modifier
                    .matchParentSize()
                    .background(colorResource(R.color.colorD1350A))
            )
        }
        WidthSpacer(Dimens.dp26)
        // weight(1f) gives this column all the width left after the checkbox, the image and the
        // spacers.
        Column(
            modifier = Modifier
                .weight(1f)
                .height(IntrinsicSize.Min),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Shows the SKU short name next to item.unused, which is also the upper limit the
            // quantity stepper below enforces.
            TextItemCompose(
                item.sku_short, item.unused,
                titleStyle = TextStyle(
                    color = colorResource(com.valtaza.network.R.color.black),
                    fontSize = TextSizes.normal
                ),
                valueStyle = TextStyle(
                    color = colorResource(R.color.color_FF314D),
                    fontSize = TextSizes.title,
                    fontWeight = FontWeight.Bold
                )
            )
            HeightSpacer(Dimens.dp12)
            //商品数量
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp16),
            ) {
                Text(
                    stringResource(R.string.writeoff_count),
                    style = TextStyle(
                        color = colorResource(com.valtaza.network.R.color.black),
                        fontSize = TextSizes.normal,
                    )
                )
                // Add is enabled only while the parsed edit value is below item.unused, and
                // subtract only while it is above 0. For example, with unused = 5, an edit of "5"
                // disables add and "0" disables subtract.
                AddSubEditView(
                    value = item.unusedEdit.toString(),
                    modifier = Modifier
                        .weight(1f)
                        .height(IntrinsicSize.Min),
                    textStyle = TextStyle(
                        fontSize = TextSizes.large,
                        color = colorResource(com.valtaza.network.R.color.black),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    ),
                    textButtonStyle = TextStyle(
                        fontSize = TextSizes.medium,
                        color = colorResource(com.valtaza.network.R.color.color_707070),
                        fontWeight = FontWeight.Bold
                    ),
                    enableAdd = item.unusedEdit.toIntOrDefault() < item.unused,
                    enableSub = item.unusedEdit.toIntOrDefault() > 0,
                    lineColor = colorResource(com.valtaza.network.R.color.color_707070),
                    placeholder = "0",
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    onValueChange = {
                        if (regexF.containsMatchIn(it) && if (it.isEmpty()) {
                                "0"
                            } else {
                                it
                            }.toInt() <= item.unused
                        ) {
                            // Reached only when regexF finds a match in the new text and its
                            // integer value, with empty text counted as 0, is at most item.unused.
                            // For example, with unused = 5, typing "3" is forwarded and "7" is
                            // dropped, so the field keeps its previous value because nothing
                            // updates the state.
                            onValueChange(it, position)
                        }
                    }
                )

            }
        }
    }
}

/**
 * Same row layout and quantity rules as returnToStoreInputItem, but for a SkuBrandItem: sku_icon
 * is the image, num is the cap and numEdit is the edited value.
 */
@Composable
fun returnToStoreBrandInputItem(
    item: SkuBrandItem,
    position: Int,
    onCheck: (Boolean, Int) -> Unit,
    onValueChange: (String, Int) -> Unit,
) {
    // Tapping anywhere in the row sends onCheck with the opposite of item.selected and this row's
    // position.
    Row(
        modifier = Modifier
            .clickNoEffect {
                onCheck(!item.selected, position)
            }
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The checkbox state comes only from item.selected; it changes after the caller's state
        // changes.
        checkItem(item.selected)
        WidthSpacer(Dimens.dp12)
        // Same clipped image box as the product row, with the colored Spacer drawn over the icon
        // because it comes later in the Box.
        Box(
            modifier = Modifier
                .size(Dimens.dp60, Dimens.dp70)
                .clip(RoundedCornerShape(Dimens.dp5)),
            contentAlignment = Alignment.TopStart
        ) {
            LoadHttpImage(
                item.sku_icon,
                Modifier
                    .padding(Dimens.dp9, Dimens.dp5)
                    .matchParentSize(),
                scale = ContentScale.Inside
            )
            Spacer(
                Modifier
                    .matchParentSize()
                    .background(colorResource(R.color.colorD1350A))
            )
        }
        WidthSpacer(Dimens.dp26)
        Column(
            modifier = Modifier
                .weight(1f)
                .height(IntrinsicSize.Min),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Shows the short name next to item.num, the same value that caps the quantity edit
            // below.
            TextItemCompose(
                item.sku_short, item.num,
                titleStyle = TextStyle(
                    color = colorResource(com.valtaza.network.R.color.black),
                    fontSize = TextSizes.normal
                ),
                valueStyle = TextStyle(
                    color = colorResource(R.color.color_FF314D),
                    fontSize = TextSizes.title,
                    fontWeight = FontWeight.Bold
                )
            )
            HeightSpacer(Dimens.dp12)
            //商品数量
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp16),
            ) {
                Text(
                    stringResource(R.string.writeoff_count),
                    style = TextStyle(
                        color = colorResource(com.valtaza.network.R.color.black),
                        fontSize = TextSizes.normal,
                    )
                )
                // Add stays enabled while numEdit parses below num, and subtract while it parses
                // above 0. For example, num = 2 and numEdit "2" leaves only subtract active.
                AddSubEditView(
                    value = item.numEdit.toString(),
                    modifier = Modifier
                        .weight(1f)
                        .height(IntrinsicSize.Min),
                    textStyle = TextStyle(
                        fontSize = TextSizes.large,
                        color = colorResource(com.valtaza.network.R.color.black),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    ),
                    textButtonStyle = TextStyle(
                        fontSize = TextSizes.medium,
                        color = colorResource(com.valtaza.network.R.color.color_707070),
                        fontWeight = FontWeight.Bold
                    ),
                    enableAdd = item.numEdit.toIntOrDefault() < item.num,
                    enableSub = item.numEdit.toIntOrDefault() > 0,
                    lineColor = colorResource(com.valtaza.network.R.color.color_707070),
                    placeholder = "0",
                    keyboardOptions = KeyboardOptions.Default.copy(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    onValueChange = {
                        if (regexF.containsMatchIn(it) && if (it.isEmpty()) {
                                "0"
                            } else {
                                it
                            }.toInt() <= item.num
                        ) {
                            // Forwarded only when regexF matches and the value, with empty counted
                            // as 0, does not exceed item.num; any other edit is discarded without
                            // a callback.
                            onValueChange(it, position)
                        }
                    }
                )

            }
        }
    }
}

/**
 * Write-off screen for scanned products. It lists the shop card, a header, the products (or an
 * empty placeholder) and a total, above a select-all bar with a confirm action. A confirmation
 * dialog and a loading dialog are layered on top, both driven by model.state.
 */
@Composable
fun scantToStoreScreen(
    result: JxsScanQr2Result,
    model: ScantToStoreWriteOffViewModel = viewModel(),
    onBack: () -> Unit
) {
    // load the scanned data once the screen is created
    OnLifecycleEventChange { event ->
        if (event == Lifecycle.Event.ON_CREATE) {
            model.handleAction(WriteOffEvent.LoadInit(result))
        }
    }
    // Three-stop background gradient; with TileMode.Clamp, everything below endY takes the last
    // color.
    val colors = listOf(
        ColorPalette.gradientTop,
        ColorPalette.gradientMiddle,
        ColorPalette.gradientBottom,
    )
    // Converts the dp339 dimension to pixels with the current density, because
    // Brush.verticalGradient takes its end in pixels.
    val endY = with(LocalDensity.current) { Dimens.dp339.toPx() }
    // The Box lets the dialogs below be drawn over the Column, and navigationBarsPadding keeps the
    // bottom bar clear of the system navigation bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = colors,
                    endY = endY,
                    tileMode = TileMode.Clamp
                )
            )
            .navigationBarsPadding()
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // remember(onBack) keeps the same lambda instance across recompositions until onBack
            // itself changes.
            toolBarWithActions(
                title = stringResource(R.string.btn_write_code),
                backgroundColor = Color.Transparent,
                onBack = remember(onBack) {
                    {
                        onBack()
                    }
                }
            )
            // weight(1f) lets the list take all the height the toolbar and the bottom bar leave,
            // so the bar stays pinned at the bottom.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
            ) {
                // The shop info and the header are always the first two list entries, whether or
                // not there are products.
                item {
                    ShopInfoItemContent(model).Content(this)
                }
                item {
                    HeaderItemContent(model).Content(this)
                }
                // When returnProducts is empty, a single EmptyContent entry takes the place of the
                // product cards; the total label is still shown after it.
                val products = model.state.returnProducts
                if (products.isEmpty()) {
                    item {
                        EmptyContent()
                    }
                } else {
                    // Only the index is used from itemsIndexed; the full list and the model go to
                    // ProductItemsIndexedContent, which is then invoked with this item scope and
                    // the index.
                    itemsIndexed(products) { index, _ ->
                        ProductItemsIndexedContent(products, model)(this, index)
                    }
                }
                item {
                    TotalLabelContent(model).Content(this)
                }
            }
            // Select-all reflects state.isAllSelected and sends SelectAll with the new value. The
            // confirm action is enabled from state.isEnabled, and the empty clickNoEffect makes
            // the bar itself a click target that does nothing.
            BottomSelectAllCompose(
                modifier = Modifier
                    .clickNoEffect {}
                    .paddingHorizontal(Dimens.dp20)
                    .paddingVertical(Dimens.dp10),
                checkText = stringResource(R.string.write_off_all),
                checked = model.state.isAllSelected,
                onCheckChange = {
                    model.handleAction(WriteOffEvent.SelectAll(it))
                },
                enabled = model.state.isEnabled,
            ) {
                // Confirm carries no data; what happens next is left to the view model's handling
                // of the event.
                model.handleAction(WriteOffEvent.Confirm)
            }
        }
        // Shown while isDialogVisible is set, listing writeOffProducts. A plain dismiss sends
        // HideWriteOffDialog() and the close button sends HideWriteOffDialog(true). The determine
        // button sends WriteOffOrder with the list read from state at the moment of the tap.
        ScantToStoreWriteOffDialog(
            show = model.state.isDialogVisible,
            list = model.state.writeOffProducts,
            onDismissRequest = {
                model.handleAction(WriteOffEvent.HideWriteOffDialog())
            },
            onDetermine = {
                model.handleAction(WriteOffEvent.WriteOffOrder(model.state.writeOffProducts))
            },
            onClose = {
                model.handleAction(WriteOffEvent.HideWriteOffDialog(true))
            }
        )
        // Visible while state.isLoading is set; dismissing it passes FloatIconState.IdleState to
        // the same handleAction used for WriteOffEvent values.
        LoadingDialog(
            show = model.state.isLoading,
            onDismiss = {
                model.handleAction(FloatIconState.IdleState)
            }
        )
    }
}

/**
 * Brand variant of the write-off screen, with the same gradient, toolbar, list and bottom-bar
 * structure. The list holds other shop info, a summary and brand cards, and there is no total
 * entry. It adds an unbound-salesperson dialog and a post-submit confirm dialog, whose buttons
 * lead out through onConfirm, onSubmitted or onBack.
 */
@Composable
fun scantToStoreXnScreen(
    result: JxsScanQr2Result,
    model: ScantToStoreWriteOffViewModel = viewModel(),
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    onSubmitted: () -> Unit,
) {
    // load the scanned data once the screen is created
    OnLifecycleEventChange { event ->
        if (event == Lifecycle.Event.ON_CREATE) {
            model.handleAction(WriteOffEvent.LoadInit(result))
        }
    }
    val colors = listOf(
        ColorPalette.gradientTop,
        ColorPalette.gradientMiddle,
        ColorPalette.gradientBottom,
    )
    val endY = with(LocalDensity.current) { Dimens.dp339.toPx() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = colors,
                    endY = endY,
                    tileMode = TileMode.Clamp
                )
            )
            .navigationBarsPadding()
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            toolBarWithActions(
                title = stringResource(R.string.btn_write_code),
                backgroundColor = Color.Transparent,
                onBack = remember(onBack) {
                    {
                        onBack()
                    }
                }
            )
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
            ) {
                item {
                    // First list entry; this screen uses OtherShopInfoItemContent where the
                    // product screen uses ShopInfoItemContent.
                    OtherShopInfoItemContent(model).Content(this)
                }
                item {
                    // RenderSummary is called with the WriteOffSummaryItem as receiver inside this
                    // list item.
                    with(WriteOffSummaryItem(model)) { RenderSummary() }
                }
                // Brand entries come from state.brandItems; an empty list shows one EmptyContent
                // entry instead.
                val brands = model.state.brandItems
                if (brands.isEmpty()) {
                    item {
                        EmptyContent()
                    }
                } else {
                    // BrandItemsRenderer receives the whole brand list and the model, and
                    // invoke(index) picks the entry for this position.
                    itemsIndexed(brands) { index, _ ->
                        with(BrandItemsRenderer(brands, model)) { invoke(index) }
                    }
                }
            }
            // Same select-all wiring as the product screen, but the confirm action is enabled from
            // state.isSubmitEnabled instead of isEnabled.
            BottomSelectAllCompose(
                modifier = Modifier
                    .clickNoEffect {}
                    .paddingHorizontal(Dimens.dp20)
                    .paddingVertical(Dimens.dp10),
                checkText = stringResource(R.string.write_off_all),
                checked = model.state.isAllSelected,
                onCheckChange = {
                    model.handleAction(WriteOffEvent.SelectAll(it))
                },
                enabled = model.state.isSubmitEnabled,
            ) {
                model.handleAction(WriteOffEvent.Confirm)
            }
        }
        // Lists state.selectedBrands, and the determine button sends WriteOffBrandOrder with that
        // list as it stands at the time of the tap. The dismiss and close buttons differ only in
        // the flag given to HideWriteOffDialog.
        BrandWriteOffDialog(
            show = model.state.isDialogVisible,
            list = model.state.selectedBrands,
            onDismissRequest = {
                model.handleAction(WriteOffEvent.HideWriteOffDialog())
            },
            onDetermine = {
                model.handleAction(WriteOffEvent.WriteOffBrandOrder(model.state.selectedBrands))
            },
            onClose = {
                model.handleAction(WriteOffEvent.HideWriteOffDialog(true))
            }
        )
        // Read once into a local so the null check and the dialog use the same value.
        val unboundSalesperson = model.state.pendingStateNotNull
        if (unboundSalesperson != null) {
            // Whenever pendingStateNotNull is non-null, this dialog is shown and the isRefreshing
            // dialog is skipped, even if that flag is also set. Refresh goes back to the view
            // model, and onConfirm is handed straight to the caller.
            UnboundSalespersonDialog(
                state = unboundSalesperson,
                onRefresh = {
                    model.handleAction(WriteOffEvent.Refresh)
                },
                onConfirm = onConfirm
            )
        } else if (model.state.isRefreshing) {
            // Shown only when there is no pending salesperson state and isRefreshing is set. Both
            // buttons send Dismiss first and then leave through onSubmitted or onBack, so the
            // dialog flag is cleared before navigation starts.
            ConfirmDialog(
                onBtnLeft = {
                    model.handleAction(WriteOffEvent.Dismiss)
                    onSubmitted()
                },
                onBtnRight = {
                    model.handleAction(WriteOffEvent.Dismiss)
                    onBack()
                }
            )
        }
        // Drawn last in the Box, so the loading dialog sits above every other dialog on this
        // screen.
        LoadingDialog(
            show = model.state.isLoading,
            onDismiss = {
                model.handleAction(FloatIconState.IdleState)
            }
        )
    }
}

/**
 * Shop card showing the picture, name, a titled masked uid, the contact and the address from a
 * VerifyShopInfo.
 */
@Composable
fun shopAddressItem(info: VerifyShopInfo) {
    // One shape is shared by the shadow, the clip and the border so that all three follow the same
    // rounded outline.
    val shape = RoundedCornerShape(Dimens.dp10)
    // Modifier order matters here. The first padding is an outer margin outside the shadow, clip
    // happens before the border and background so both stay rounded, and the final paddings come
    // after the background, so they act as inner spacing inside the card.
    Row(
        modifier = Modifier
            .paddingTop(Dimens.dp15)
            .paddingHorizontal(Dimens.dp10)
            .shadow(
                elevation = Dimens.dp6,
                shape = shape,
            )
            .clip(shape)
            .border(width = Dimens.dp1, color = ColorPalette.cardGradientBottom, shape)
            .background(
                brush = Brush.verticalGradient(
                    *arrayOf(
                        0.0f to ColorPalette.cardGradientTop,
                        0.4f to ColorPalette.cardGradientMiddle,
                        0.6f to ColorPalette.cardGradientBottom,
                    )
                )
            )
            .defaultStyle()
            .paddingHorizontal(Dimens.dp8)
            .paddingTop(Dimens.dp15)
            .paddingBottom(Dimens.dp10),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10)
    ) {
        // Crop fills the fixed shopImageSize square, cutting off any overflow; clip is applied
        // first, so the image corners are rounded.
        LoadHttpImage(
            info.f_picture,
            Modifier
                .clip(RoundedCornerShape(Dimens.dp5))
                .size(Dimens.shopImageSize),
            scale = ContentScale.Crop
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .height(IntrinsicSize.Min),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
            horizontalAlignment = Alignment.Start
        ) {
            // The shop name is the only bold line; the detail lines below share one muted color.
            Text(
                info.f_name, style = TextStyle(
                    color = colorResource(R.color.original_color),
                    fontSize = TextSizes.title,
                    fontWeight = FontWeight.Bold
                )
            )
            // Detail block spaced by spacingSmall, tighter than the dp10 gap between the name and
            // this block.
            Column(
                modifier = Modifier.defaultStyle(),
                verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp5)
                ) {
                    val style = TextStyle(
                        color = colorResource(R.color.color_c5a88f),
                        fontSize = TextSizes.normal,
                    )
                    // The label before the uid comes from WriteOffTitles.forDesTitle, based on
                    // info.mark.
                    Text(WriteOffTitles.forDesTitle(info.mark), style = style)
                    // The uid is shown only after passing through maskUid, converted to a string
                    // for Text.
                    Text(info.f_uid.maskUid().toString(), style = style)
                }
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp5)
                ) {
                    val style = TextStyle(
                        color = colorResource(R.color.color_c5a88f),
                        fontSize = TextSizes.small,
                    )
                    // Contact row: a fixed resource label followed by info.f_contact, in the small
                    // text size.
                    Text(stringResource(R.string.settlement_contact_title), style = style)
                    Text(info.f_contact, style = style)
                }
                // The address is shown on its own line without a label, in the same small muted
                // style.
                Text(
                    info.f_address, style = TextStyle(
                        color = colorResource(R.color.color_c5a88f),
                        fontSize = TextSizes.small
                    )
                )
            }
        }
    }
}

/**
 * White card for one BrandItem: a header showing the available count sku.num, one
 * returnToStoreBrandInputItem per entry in sku.list, and a remarks field. The check and value
 * callbacks are passed through unchanged, so their Int is the row's index within this brand's
 * list, not within the whole screen.
 */
@Composable
fun toStoreBrandCheckBoxItem(
    sku: BrandItem,
    onRemarks: (String) -> Unit,
    onCheck: (Boolean, Int) -> Unit,
    onValueChange: (String, Int) -> Unit,
) {
    // The horizontal padding before clip and background is the card's outer margin; the paddings
    // after them are its inner spacing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .paddingHorizontal(Dimens.dp10)
            .clip(RoundedCornerShape(Dimens.dp10))
            .background(Color.White)
            .paddingVertical(Dimens.dp20)
            .paddingHorizontal(Dimens.dp12),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Badge label with a red background, drawn as a small rounded chip in front of the
            // count texts.
            Text(
                text = stringResource(R.string.gift),
                modifier = Modifier
                    .clip(RoundedCornerShape(Dimens.spacingSmall))
                    .background(colorResource(com.valtaza.network.R.color.color_e3001b))
                    .padding(Dimens.spacingSmall, Dimens.spacingTiny),
                style = TextStyle(
                    color = Color.White,
                    fontSize = TextSizes.title,
                )
            )
            WidthSpacer(Dimens.dp15)
            Text(
                stringResource(R.string.writeoff_count),
                style = TextStyle(
                    color = colorResource(R.color.black33),
                    fontSize = TextSizes.title,
                    fontWeight = FontWeight.Bold
                )
            )
            WidthSpacer(Dimens.spacingTiny)
            Text(
                stringResource(R.string.quantity_available_in_stock),
                style = TextStyle(
                    color = colorResource(R.color.color_898D90),
                    fontSize = TextSizes.medium,
                )
            )
            WidthSpacer(Dimens.dp5)
            // The header shows the brand's total sku.num, while each row below is capped by its
            // own item.num.
            Text(
                text = sku.num.toString(),
                style = TextStyle(
                    color = colorResource(R.color.black33),
                    fontSize = TextSizes.large,
                    fontWeight = FontWeight.Bold
                )
            )
        }
        HeightSpacer(Dimens.dp20)
        // Each row gets its index as its position, and a spacer is added only between rows, never
        // after the last one; an empty list draws no rows.
        val list = sku.list
        list.forEachIndexed { index, item ->
            returnToStoreBrandInputItem(item, index, onCheck, onValueChange)
            if (list.lastIndex != index) {
                HeightSpacer(Dimens.itemSpacing)
            }
        }
        // Fixed label placed between the rows and the remarks field, with its own top and bottom
        // padding from Dimens.
        Text(
            stringResource(R.string.label_view_more),
            modifier = Modifier
                .paddingBottom(Dimens.remarkLabelBottom)
                .paddingTop(Dimens.remarkLabelTop),
            style = TextStyle(
                color = colorResource(com.valtaza.network.R.color.black),
                fontSize = TextSizes.normal,
            )
        )
        // A null remind is shown as empty text. The field allows up to 50 characters, and the
        // remembered lambda is rebuilt only when onRemarks changes.
        OrderRemarksEditTextCompose(
            value = sku.remind ?: "",
            maxLength = 50,
            hint = stringResource(R.string.special_instruction),
            onValueChange = remember(onRemarks) {
                { remarks: String ->
                    onRemarks(remarks)
                }
            }
        )
    }
}

/**
 * Product counterpart of toStoreBrandCheckBoxItem. The header shows sku.unused and the rows come
 * from sku.sku_list through returnToStoreInputItem, with the row index as the position passed to
 * onCheck and onValueChange.
 */
@Composable
fun toStoreProductCheckBoxItem(
    sku: Product,
    onRemarks: (String) -> Unit,
    onCheck: (Boolean, Int) -> Unit,
    onValueChange: (String, Int) -> Unit,
) {
    // Same card styling as the brand card: outer margin, then rounded clip and white background,
    // then inner padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .paddingHorizontal(Dimens.dp10)
            .clip(RoundedCornerShape(Dimens.dp10))
            .background(Color.White)
            .paddingVertical(Dimens.dp20)
            .paddingHorizontal(Dimens.dp12),
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(R.string.gift),
                modifier = Modifier
                    .clip(RoundedCornerShape(Dimens.spacingSmall))
                    .background(colorResource(com.valtaza.network.R.color.color_e3001b))
                    .padding(Dimens.spacingSmall, Dimens.spacingTiny),
                style = TextStyle(
                    color = Color.White,
                    fontSize = TextSizes.title,
                )
            )
            WidthSpacer(Dimens.dp15)
            Text(
                stringResource(R.string.writeoff_count),
                style = TextStyle(
                    color = colorResource(R.color.black33),
                    fontSize = TextSizes.title,
                    fontWeight = FontWeight.Bold
                )
            )
            WidthSpacer(Dimens.spacingTiny)
            Text(
                stringResource(R.string.quantity_available_in_stock),
                style = TextStyle(
                    color = colorResource(R.color.color_898D90),
                    fontSize = TextSizes.medium,
                )
            )
            WidthSpacer(Dimens.dp5)
            // The header shows the product-level unused count; each SKU row below is capped by its
            // own item.unused.
            Text(
                text = sku.unused.toString(),
                style = TextStyle(
                    color = colorResource(R.color.black33),
                    fontSize = TextSizes.large,
                    fontWeight = FontWeight.Bold
                )
            )
        }
        HeightSpacer(Dimens.dp20)
        // Rows are drawn in sku_list order with a spacer only between neighbouring rows, so a
        // single row gets no trailing gap.
        val list = sku.sku_list
        list.forEachIndexed { index, item ->
            returnToStoreInputItem(item, index, onCheck, onValueChange)
            if (list.lastIndex != index) {
                HeightSpacer(Dimens.itemSpacing)
            }
        }
        Text(
            stringResource(R.string.label_view_more),
            modifier = Modifier
                .paddingBottom(Dimens.remarkLabelBottom)
                .paddingTop(Dimens.remarkLabelTop),
            style = TextStyle(
                color = colorResource(com.valtaza.network.R.color.black),
                fontSize = TextSizes.normal,
            )
        )
        // Remarks start from sku.remind, or empty text when it is null, are limited to 50
        // characters, and every change goes to onRemarks.
        OrderRemarksEditTextCompose(
            value = sku.remind ?: "",
            maxLength = 50,
            hint = stringResource(R.string.special_instruction),
            onValueChange = remember(onRemarks) {
                { remarks: String ->
                    onRemarks(remarks)
                }
            }
        )
    }
}
