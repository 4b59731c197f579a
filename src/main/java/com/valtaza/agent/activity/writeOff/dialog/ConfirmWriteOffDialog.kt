/*
 * Renders a confirmation dialog for a batch of order results grouped into lists, using a Compose
 * view hosted inside a layout-based dialog fragment. show() passes a DialogContentCallback to
 * initDialog, and that callback's bindContent places contentViewCompose into the layout's
 * ComposeView. contentViewCompose draws a close icon, a status title and one
 * ProductWriteOffItemCardCompose per group, and each card draws one OrderItemCard per order. Each
 * order's orderSuccess value steers the layout: 1 counts toward the success totals, while 0 and
 * any negative or null value select the red header and the failure titles. showWithConfirm uses
 * the same layout and style but renders only a confirm button.
 */
package com.valtaza.agent.activity.writeOff.dialog

import android.content.Context
import android.view.View
import android.view.Window
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.order.ui.OrderItemCard
import app.theme.Dimens
import app.theme.TextSizes
import callback.DialogContentCallback
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.VerifyConfirmOrder
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import modifier.RoundShapeButton
import modifier.HeightSpacer
import modifier.intrinsicMinHeight
import modifier.click

/**
 * Dialog fragment whose content is supplied per call through show() or showWithConfirm(); both
 * return this same instance, so a caller can configure it and keep the reference in one
 * expression.
 */
class ConfirmWriteOffDialog : ABaseDialogFragment() {

    /**
     * Widens the dialog window to 94% of the app screen width and keeps whatever height the window
     * already has; nothing happens if the dialog or its window does not exist yet.
     */
    override fun adjustDialogWidth() {
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        // The product is truncated by toInt(), so a 1080 px wide screen gives 1015.2 and then a
        // width of 1015 px.
        val appScreenWidth = (ScreenUtils.getAppScreenWidth() * 0.94).toInt()

        // Passing the current attributes height leaves vertical sizing as the window already has
        // it.
        window.setLayout(appScreenWidth, window.attributes.height)
    }


    /**
     * Builds the full dialog body from the grouped orders: a header column with a status-coloured
     * gradient, then a white footer holding the confirm button. onDismissRequest runs from the
     * close icon, and the confirm button runs onDetermine, then onClose, then hide(), in that
     * order.
     */
    @Composable
    @OptIn(ExperimentalLayoutApi::class)
    fun contentViewCompose(
        skuList: List<List<VerifyConfirmOrder>>,
        onDismissRequest: () -> Unit,
        onDetermine: () -> Unit,
        onClose: () -> Unit
    ) {
        // True as soon as any order in any group has a null or negative status, because null is
        // mapped to -1 before the comparison; it does not need every order to fail.
        val isAllFailed =
            skuList.any { sublist -> sublist.any { (it.orderSuccess ?: -1) < 0 } }
        val isPartialFailed =
            skuList.any { sublist -> sublist.any { it.orderSuccess == 0 } }
        // The three flags each scan all groups on their own, so several can be true at once;
        // statuses [1, 0] set both isPartialFailed and isPartialSuccess.
        val isPartialSuccess =
            skuList.any { sublist -> sublist.any { it.orderSuccess == 1 } }
        // Any null, negative or 0 status turns the header red. The header stays green only when
        // every status is 1 or another positive value, or when skuList is empty.
        val contentGradientColors =
            if (isPartialFailed || isAllFailed) {
                listOf(colorResource(R.color.colorA81E1E), colorResource(R.color.colorFFFFFF))
            } else {
                listOf(colorResource(R.color.color139854), colorResource(R.color.colorFFFFFF))
            }
        // Converts 100 dp to pixels for the gradient's endY, so the fade to white ends 100 dp
        // below the top; past that point the brush's default clamp mode keeps painting the last
        // colour, white.
        val contentGradientHeight = LocalDensity.current.run { Dimens.instance.dp100.toPx() }
        ConstraintLayout(
            modifier = Modifier.intrinsicMinHeight()
        ) {
            // Two stacked regions: llContent is pinned to the top, and llBottom is linked to
            // llContent's bottom edge.
            val (llContent, llBottom) = createRefs()

            Column(
                modifier = Modifier
                    .constrainAs(llContent) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        // fillToConstraints makes the width follow the start and end links to the
                        // parent instead of the content's own width.
                        width = Dimension.fillToConstraints
                    }
                    .background(
                        brush = Brush.verticalGradient(
                            colors = contentGradientColors,
                            startY = 0f,
                            endY = contentGradientHeight
                        ),
                        shape = RoundedCornerShape(
                            topStart = Dimens.instance.dp16,
                            topEnd = Dimens.instance.dp16
                        )
                    )
            ) {
                //关闭按钮
                Image(
                    painter = painterResource(id = R.mipmap.ic_close),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(color = Color.White),
                    modifier = Modifier
                        .click(block = onDismissRequest)
                        .padding(
                            start = Dimens.instance.dp16,
                            end = Dimens.instance.dp16,
                            top = Dimens.instance.dp12,
                            bottom = Dimens.instance.dp30
                        )
                        .alpha(0.7f)
                        .size(Dimens.instance.dp12)
                        .align(alignment = Alignment.End)
                )
                //标题
                Text(
                    text = stringResource(
                        id = when {
                            // A mix of status 1 with failed statuses gets the partial title. Only
                            // failed statuses get the fail title. The else title is reached when
                            // no status is null, negative or 0, or when skuList is empty.
                            isPartialSuccess && (isPartialFailed || isAllFailed) -> {
                                R.string.successfully_cancelled_partial_fail
                            }

                            isPartialFailed || isAllFailed -> {
                                R.string.successfully_cancelled_orders_fail
                            }

                            else -> {
                                R.string.refund_successfully_cancelled_orders
                            }
                        }
                    ),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontSize = TextSizes.instance.sp24,
                    modifier = Modifier
                        .padding(horizontal = Dimens.instance.dp16)
                        .padding(bottom = Dimens.instance.dp28)
                )
                //商品类型
                FlowRow(
                    modifier = Modifier
                        .padding(horizontal = Dimens.instance.dp16)
                        .padding(bottom = Dimens.instance.dp12),
                    verticalArrangement = Arrangement.spacedBy(space = Dimens.instance.dp10)
                ) {
                    // One card per inner list; the FlowRow only sets vertical spacing between
                    // wrapped rows, not horizontal spacing between cards.
                    skuList.forEach {
                        ProductWriteOffItemCardCompose(items = it)
                    }
                }
            }

            Column(
                modifier = Modifier
                    .constrainAs(llBottom) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // Linking to llContent's bottom keeps the footer directly under the
                        // header, however tall the list of cards grows.
                        top.linkTo(llContent.bottom)
                        width = Dimension.fillToConstraints
                    }
                    .background(
                        color = colorResource(id = R.color.colorFFFFFF)
                    )
            ) {
                // Padding comes before height, width and background, so the 0.5 dp divider is
                // drawn inset by 16 dp on each side of the footer.
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = Dimens.instance.dp16)
                        .height(Dimens.instance.dp0_5)
                        .fillMaxWidth()
                        .background(color = colorResource(id = R.color.colorF0F0F0))
                )

                // onClose runs here as well as from the close icon, so a caller's onClose runs on
                // either way out; with show(), onDetermine is an empty lambda.
                RoundShapeButton(
                    text = stringResource(id = R.string.confirm),
                    textColor = Color.White,
                    enableGradientColors = listOf(
                        colorResource(id = R.color.color238045),
                        colorResource(id = R.color.colorDD9376)
                    ),
                    enableShadowColor = colorResource(id = R.color.color139854_15)
                        .copy(alpha = 0.35f),
                    onClick = {
                        onDetermine.invoke()
                        onClose.invoke()
                        hide()
                    },
                    modifier = Modifier
                        .padding(all = Dimens.instance.dp16)
                )
            }
        }
    }

    /**
     * Draws one group of orders: an optional header row with the first order's brand name and a
     * success count with units, then one OrderItemCard per order. With hideCommodityName left
     * false, items must be non-empty, because first() throws on an empty list.
     */
    @Composable
    fun ProductWriteOffItemCardCompose(
        items: List<VerifyConfirmOrder>,
        hideCommodityName: Boolean = false,
    ) {
        //商品卡片
        Column(
            modifier = Modifier
                .intrinsicMinHeight(),
        ) {
            if (!hideCommodityName) {
                Row(
                    modifier = Modifier
                        .intrinsicMinHeight(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Only the first order's brand_name is shown as the heading for the whole
                    // group.
                    val text = items.first().brand_name
                    //商品名称
                    Text(
                        text = text,
                        style = TextStyle(
                            color = colorResource(id = R.color.color262626),
                            fontSize = TextSizes.instance.sp15,
                            fontWeight = FontWeight.Bold
                        ),
                        modifier = Modifier.wrapContentSize()
                    )

                    Text(text = buildAnnotatedString {
                        val styleGray = SpanStyle(
                            color = colorResource(id = R.color.color989898),
                            fontSize = TextSizes.instance.sp14
                        )
                        val styleBold = SpanStyle(
                            color = colorResource(id = R.color.color262626),
                            fontWeight = FontWeight.Bold,
                            fontSize = TextSizes.instance.sp22
                        )
                        // The gray prefix appears only when some order's status is exactly 0 or 1;
                        // a null status counts as -1 and never qualifies.
                        if (items.any { (it.orderSuccess ?: -1) in 0..1 }) {
                            withStyle(styleGray) {
                                append(stringResource(id = R.string.order_success_number))
                            }
                        }
                        withStyle(styleBold) {
                            // If any order has a status other than -1 (null counts as -1), only
                            // orders with status 1 are summed; otherwise every order's s_num is
                            // summed, and a null s_num adds 0. Statuses [1, 0, 1] with s_num [2,
                            // 3, 1] give 3, while statuses [null, -1] with s_num [2, 3] give 5.
                            if (items.any { (it.orderSuccess ?: -1) != -1 }) {
                                append(
                                    items.filter { (it.orderSuccess ?: -1) == 1 }
                                        .sumOf {
                                            (it.s_num
                                                ?: 0)
                                        }.toString().orEmpty()
                                )
                            } else {
                                append(items.sumOf { (it.s_num ?: 0) }.toString().orEmpty())
                            }

                        }
                        withStyle(styleGray) {
                            // Units follow the same branch as the count above. A null unit becomes
                            // the R.string.piece text before grouping, and groupBy keeps
                            // first-seen order, so the keys are the distinct units joined with
                            // "/". Units [box, null, box] yield box followed by the piece text.
                            if (items.any { (it.orderSuccess ?: -1) != -1 }) {
                                append(
                                    items.filter { (it.orderSuccess ?: -1) == 1 }
                                        .groupBy { (it.unit ?: stringResource(id = R.string.piece)) }
                                        .keys.joinToString(separator = "/")
                                )
                            } else {
                                // No status filter applies in this branch, so the units of every
                                // order in the group are listed.
                                append(
                                    items.groupBy { (it.unit ?: stringResource(id = R.string.piece)) }
                                        .keys.joinToString(separator = "/")
                                )
                            }
                        }
                    })
                }
                // Gap between the header row and the order list, added only when the header row is
                // shown.
                HeightSpacer(Dimens.instance.dp4)
            }
            //item
            Column(
                modifier = Modifier
                    .intrinsicMinHeight(),
                verticalArrangement = Arrangement.spacedBy(space = Dimens.instance.dp8)
            ) {
                // One card per order in the group, stacked with 8 dp between cards.
                items.forEach {
                    // A null status is passed as -1, as in the header. The unit here falls back to
                    // R.string.item, while the header falls back to R.string.piece.
                    OrderItemCard(
                        status = it.orderSuccess ?: -1,
                        productCount = it.s_num.toString().orEmpty(),
                        productTitle = it.goods_name,
                        productSubTitle = it.name,
                        productId = it.order_no,
                        errorMsg = it.failDes,
                        buttonTitle = stringResource(R.string.unverifiable),
                        countUnit = it.unit ?: stringResource(id = R.string.item)
                    )
                }
            }
        }
    }

    /**
     * Configures this dialog with a callback that inflates compose_dialog_confirm_write_off and
     * fills its ComposeView with the grouped result screen, then returns this instance. The close
     * icon runs onClose and then hide(). The confirm button also runs onClose before hide(), since
     * onDetermine is empty here.
     */
    fun show(
        context: Context,
        list: List<List<VerifyConfirmOrder>>,
        lat: String,
        lng: String,
        onClose: () -> Unit
    ): ConfirmWriteOffDialog {
        initDialog(
            context,
            object : DialogContentCallback {
                override fun getLayoutId(): Int {
                    return R.layout.compose_dialog_confirm_write_off
                }

                // Runs with the inflated layout, and a null view leaves the ComposeView unfilled.
                // The layout must contain a ComposeView with id composeView, because the
                // findViewById result is used without a null check.
                override fun bindContent(dialog: BaseDialogFragment, view: View?) {
                    if (view == null) return
                    val composeView = view.findViewById<ComposeView>(R.id.composeView)
                    composeView.setContent {
                        // list and onClose are captured from show()'s arguments when this content
                        // is set.
                        contentViewCompose(
                            skuList = list,
                            onDismissRequest = {
                                onClose.invoke()
                                hide()
                            },
                            onDetermine = {},
                            onClose = onClose
                        )
                    }
                }

                // The dismiss, show and window-ready hooks do no extra work for this dialog.
                override fun onDismiss(dialog: BaseDialogFragment) {}

                override fun onShow(dialog: BaseDialogFragment) {
                }

                override fun onWindowReady(window: Window) {}

                // The style comes from the network module's resources, not from this app module's
                // R.
                override fun getStyleId(): Int {
                    return com.valtaza.network.R.style.CommonContentDialogStyle
                }
            }
        )
        return this
    }

    /**
     * Uses the same layout and style as show(), but the ComposeView holds only a confirm button;
     * clicking it runs onDetermine and then hide(), then this instance is returned.
     */
    fun showWithConfirm(
        context: Context,
        list: List<Int>,
        onDetermine: () -> Unit
    ): ConfirmWriteOffDialog {
        initDialog(
            context,
            object : DialogContentCallback {
                override fun getLayoutId(): Int {
                    return R.layout.compose_dialog_confirm_write_off
                }

                override fun bindContent(dialog: BaseDialogFragment, view: View?) {
                    if (view == null) return
                    view.findViewById<ComposeView>(R.id.composeView).setContent {
                        RoundShapeButton(
                            text = stringResource(id = R.string.confirm),
                            textColor = Color.White,
                            onClick = {
                                onDetermine.invoke()
                                hide()
                            },
                            modifier = Modifier
                                .padding(all = Dimens.instance.dp16)
                        )
                    }
                }

                override fun onDismiss(dialog: BaseDialogFragment) {}

                override fun onShow(dialog: BaseDialogFragment) {}

                override fun onWindowReady(window: Window) {}

                override fun getStyleId(): Int {
                    return com.valtaza.network.R.style.CommonContentDialogStyle
                }
            }
        )
        return this
    }

    /**
     * Empties the inherited views collection.
     */
    override fun clearViews() {
        views.clear()
    }
}
