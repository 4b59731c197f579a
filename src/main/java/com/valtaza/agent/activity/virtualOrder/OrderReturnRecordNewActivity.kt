/*
 * Shows an after-sale order return record as a card and lets the user share or save that card as
 * an image. The activity gets an OrderReturnRecordViewModel and hands it the launching intent's
 * extras when the lifecycle reaches ON_CREATE. It then renders the card's grouped title and
 * description rows from the view model's sections state. The card lives in a separate ComposeView
 * hosted through AndroidView, so either bottom button can capture that same Android view with
 * drawToBitmap and pass the bitmap to the view model.
 */
package com.valtaza.agent.activity.virtualOrder

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import extension.DashedLine
import common.VerticalSpacer
import modifier.click
import modifier.HorSpacerLine
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.billdetails.OrderReturnRecordNewState
import app.billdetails.OrderReturnRecordViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import component.TitleBar
import appeal.ui.SettingBaseItemCompose

/**
 * Screen built on AbBaseComposeActivity; its whole UI is produced by OnLauncherCompose, and it
 * declares no other members.
 */
class OrderReturnRecordNewActivity : AbBaseComposeActivity() {
    @Composable
    override fun OnLauncherCompose() {
        // One view model instance serves the lifecycle restore, the card's sections and both
        // bottom button actions.
        val viewModel: OrderReturnRecordViewModel = mavericksViewModel()
        OnLifecycleEventChange { event ->
            when (event) {
                // Only ON_CREATE restores state from the intent extras; every other lifecycle
                // event falls into the empty branch, so the extras are not re-read on later events
                // such as resume.
                Lifecycle.Event.ON_CREATE -> viewModel.onRestoreState(intent.extras)
                else -> {}
            }
        }
        // The context is used both to construct the card's ComposeView and as the first argument
        // to shareToWeChat.
        val context = LocalContext.current
        // The record card is rendered into its own ComposeView so it can be drawn to a bitmap
        val composeView = ComposeView(context)
        // remember keeps the ComposeView from the first composition, so the view placed by
        // AndroidView's factory and the one captured by both buttons are the same object.
        val composeViewState = remember { mutableStateOf(composeView) }
        Scaffold(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize(),
            bottomBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ColorPalette.whiteAlias)
                        .padding(Dimens.barPadding),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.getDp20),
                ) {
                    // Share button: a row holding an icon and a label. weight(1f) on this row and
                    // on the save text splits the bar width equally, with getDp20 between them.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .clip(ShapeTheme.getShape6)
                            .background(ColorPalette.themeColor)
                            .click {
                                // drawToBitmap captures the card view's current pixels and throws
                                // if the view has not been laid out. Capturing on tap, not during
                                // composition, means the card has been through layout by then.
                                viewModel.shareToWeChat(context, composeViewState.value.drawToBitmap())
                            }
                            .paddingVertical(Dimens.buttonVerticalPadding),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_share_order),
                            contentDescription = "",
                        )
                        Text(
                            text = stringResource(id = R.string.ask_friends_help),
                            style = TextStyle(
                                color = ColorPalette.whiteAlias,
                                fontSize = TextSizes.getSp16,
                                fontWeight = FontWeight.Normal,
                            )
                        )
                    }
                    // The save button is a single Text with no row around it, so TextAlign.Center
                    // is what centres its label within its half of the bar.
                    Text(
                        text = stringResource(id = R.string.save_img),
                        style = TextStyle(
                            color = ColorPalette.whiteAlias,
                            fontSize = TextSizes.getSp16,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .weight(1f)
                            .clip(ShapeTheme.getShape6)
                            .click {
                                // Same capture as the share button, passed to saveImage instead.
                                // Each tap makes a new bitmap of whatever the card shows at that
                                // moment.
                                viewModel.saveImage(composeViewState.value.drawToBitmap())
                            }
                            .background(ColorPalette.themeColor)
                            .paddingVertical(Dimens.buttonVerticalPadding)
                    )
                }
            },
            backgroundColor = ColorPalette.pageBackground
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(Dimens.getDp20),
                horizontalAlignment = Alignment.Start
            ) {
                // The title bar's back action simply finishes the activity.
                TitleBar(stringResource(id = R.string.order_on_off_after_sale)) {
                    finish()
                }
                // factory runs once and returns the remembered ComposeView. update runs on first
                // composition and again whenever state it reads changes, each time calling
                // setContent to replace the card's content.
                AndroidView(
                    factory = {
                        composeViewState.value
                    },
                    modifier = Modifier.fillMaxWidth(),
                    update = {
                        it.setContent {
                            // Because paint comes after both padding modifiers, the return-record
                            // background image is drawn inside the padded area, not under the
                            // padding.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .paddingHorizontal(Dimens.itemSpacing)
                                    .paddingVertical(Dimens.getDp20)
                                    .paint(painterResource(id = R.mipmap.icon_return_record_bg)),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                VerticalSpacer(Dimens.cardTopSpace)
                                Text(
                                    text = stringResource(id = R.string.label_store_info),
                                    style = TextStyle(
                                        color = ColorPalette.titleText,
                                        fontSize = TextSizes.getSp16,
                                        fontWeight = FontWeight.Bold,
                                    )
                                )
                                VerticalSpacer(Dimens.titleBottomSpace)
                                // The spacers and dashed line set fixed gaps between the
                                // store-info heading and the rows below it, all taken from Dimens.
                                DashedLine(Dimens.dashLineHeight, ColorPalette.dashLine)
                                VerticalSpacer(Dimens.dashLineBottomSpace)
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalArrangement = Arrangement.spacedBy(Dimens.getDp24),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Collected inside the ComposeView's own composition, so a
                                    // change in sections recomposes the card there, and the next
                                    // capture shows the updated rows.
                                    val listPro by viewModel.collectAsState(OrderReturnRecordNewState::sections)
                                    // Each element of sections is one group of rows and is drawn
                                    // as its own horizontally padded column.
                                    listPro.forEachIndexed { index, group ->
                                        Column(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .paddingHorizontal(Dimens.getDp20),
                                            verticalArrangement = Arrangement.spacedBy(Dimens.getDp20),
                                            horizontalAlignment = Alignment.Start
                                        ) {
                                            group.forEachIndexed { _, model ->
                                                SettingBaseItemCompose(
                                                    {
                                                        // The left slot shows the model's title in its own
                                                        // titleStyle.
                                                        Text(text = model.title, style = model.titleStyle)
                                                    },
                                                    {
                                                        // The right slot wraps the description in a
                                                        // weight(1f) row with End arrangement. This pushes
                                                        // the description to the right edge of whatever
                                                        // width the title leaves.
                                                        Row(
                                                            modifier = Modifier.weight(1f),
                                                            horizontalArrangement = Arrangement.End
                                                        ) {
                                                            Text(text = model.des, style = model.desStyle)
                                                        }
                                                    },
                                                    Modifier.fillMaxWidth(),
                                                    Arrangement.spacedBy(Dimens.itemSpacing),
                                                    Alignment.CenterVertically
                                                )
                                            }
                                        }
                                        // Dividers go only between groups. With three groups,
                                        // indexes 0 and 1 each get one and index 2 gets none. An
                                        // empty sections list draws no groups and no dividers.
                                        if (index != listPro.lastIndex) {
                                            HorSpacerLine(color = ColorPalette.divider)
                                        }
                                    }
                                }
                            }
                        }
                    }
                )
            }
        }
    }
}
