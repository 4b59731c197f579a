/*
 * Builds a store activity statistics screen with Compose: a white card whose header shows a total
 * and whose body lists one row per activity item, each with a progress bar. The data comes from
 * one Mavericks view model. The header reads the `sid` property, the body reads `items`, and a
 * loading dialog reads `loading`. Each of these reads subscribes to a single state property.
 * Tapping the header opens ShopListActivity with no filter, while tapping a row passes that row's
 * `type` as `filterType`. ActivityItemNav draws a single RelShopRateItem and is called once per
 * list entry.
 */
package com.valtaza.agent.activity.agent

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel

import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.ShopListActivity
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.modules.RelShopRateItem

import app.storeactivity.ProgressBox
import app.storeactivity.StoreActivityDataState
import app.storeactivity.StoreActivityDataViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import app.util.formatNumber
import modifier.HorSpacerLine
import modifier.LoadingDialog
import modifier.WidthSpacer
import modifier.clickNoEffect
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop

/**
 * The screen's content comes from the OnLauncherCompose override rather than from a setContent
 * call written in this class.
 */
class StoreActivityDataActivity : AbBaseComposeActivity() {

    /**
     * Builds the whole screen, with the view model as its only source of data; navigation and
     * finish() are the only side effects started from here.
     */
    @Composable
    override fun OnLauncherCompose() {
        // This one instance is shared by all three collectAsState reads below, so the header
        // total, the list and the loading dialog all observe the same state.
        val vm: StoreActivityDataViewModel = mavericksViewModel()
        // Only the bottom inset from innerPadding is applied to the inner Column, because the
        // toolbar is drawn as the Column's first child instead of through the Scaffold's topBar
        // slot.
        Scaffold(modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(), containerColor = colorResource(R.color.color_bg)) { innerPadding ->
            Column(
                Modifier
                    .fillMaxSize()
                    .paddingBottom(innerPadding.calculateBottomPadding())
            ) {
                // The title is a literal string rather than a resource, and the back action simply
                // closes this activity.
                toolBarWithActions(title = "店铺活动数据") { finish() }
                // Modifier order matters here: padding comes before clip and background, so the
                // 15dp margin stays outside the rounded white card. If it came after them, the
                // margin would be painted white inside the card.
                Column(
                    Modifier
                        .padding(Dimens.dp15)
                        .clip(ShapeTheme.shape2)
                        .background(ColorPalette.Grayffffff)
                ) {
                    // clickNoEffect is placed before the paddings, so the tap target covers the
                    // padded area as well as the icon and text.
                    Row(
                        Modifier
                            .clickNoEffect {
                                // Called without filterType, unlike the row taps below, so the
                                // list opens unfiltered.
                                ShopListActivity.start(this@StoreActivityDataActivity)
                            }
                            .paddingHorizontal(Dimens.dp20)
                            .paddingTop(Dimens.dp15)
                            .paddingBottom(Dimens.dp23),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.image_activity_shop),
                            contentDescription = "",
                        )
                        WidthSpacer(width = Dimens.dp5)
                        Text(
                            text = stringResource(R.string.ui61),
                            style = TextStyle(
                                color = ColorPalette.Color000000,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal,
                            )
                        )
                        WidthSpacer(width = Dimens.dp15)
                        // `sid` is passed straight to Text, so the state property must already be
                        // a display String. Only changes to this property recompose this read.
                        val total by vm.collectAsState(StoreActivityDataState::sid)
                        Text(
                            text = total,
                            style = TextStyle(
                                color = ColorPalette.Color000000,
                                fontSize = TextSizes.sp19,
                                fontWeight = FontWeight.Medium,
                            )
                        )
                        // The arrow is fixed at 15dp and takes no weight, so it sits right after
                        // the total instead of being pushed to the row's end.
                        Image(
                            painter = painterResource(R.drawable.arrow_more),
                            contentDescription = "",
                            modifier = Modifier.size(Dimens.dp15)
                        )
                    }
                    // The divider is drawn even when the list is empty, so in that case the card
                    // ends at this line.
                    HorSpacerLine(Dimens.lineHeight, ColorPalette.ColorEEEEF2)
                    val list by vm.collectAsState(StoreActivityDataState::items)
                    // An empty list skips the padded Column entirely, so no empty 10dp padding is
                    // left under the divider.
                    if (list.isNotEmpty()) {
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = Dimens.dp20, vertical = Dimens.dp10),
                            verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
                        ) {
                            // Each row builds its own modifier so that its click lambda captures
                            // that item's `type`. Rows are spaced 10dp apart by the Column's
                            // arrangement and not by padding inside the rows.
                            list.forEach { item ->
                                val modifier = Modifier
                                    .fillMaxWidth()
                                    .clickNoEffect {
                                        ShopListActivity.start(
                                            this@StoreActivityDataActivity,
                                            filterType = item.type
                                        )
                                    }
                                // The row's layout lives in ActivityItemNav, and the click
                                // behaviour arrives only through the modifier passed in here.
                                ActivityItemNav(
                                    modifier = modifier,
                                    item = item
                                )
                            }
                        }
                    }
                }
            }
            // Loading is collected at Scaffold level, outside the card Column, so the dialog is
            // not laid out inside the card. vm.onResume() is handed to LoadingDialog, and
            // LoadingDialog decides when it runs.
            val loading by vm.collectAsState(StoreActivityDataState::loading)
            LoadingDialog(loading) { vm.onResume() }
        }
    }

    /**
     * Draws one item as a row with an avatar, a weighted column holding a title line with the
     * percentage and count, and a progress bar. `item.avatar` is passed to painterResource, so it
     * must be a drawable resource id and not a URL.
     */
    @Composable
    internal fun ActivityItemNav(
        modifier: Modifier = Modifier,
        item: RelShopRateItem
    ) {
        Row(modifier, verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = item.avatar),
                contentDescription = "",
            )
            WidthSpacer(width = Dimens.dp13)
            // weight(1f) gives this column all the width left after the avatar and the 13dp
            // spacer, so the text row and the bar stretch to the card's padded edge.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp5)
            ) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Title and percentage share one Text through two spans of the same colour
                    // that differ only in size, 11sp and 13sp, so they wrap together as a single
                    // string.
                    Text(
                        text = buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    fontSize = TextSizes.sp11,
                                    color = ColorPalette.Color828FA3
                                )
                            ) {
                                append(item.title)
                            }
                            withStyle(
                                SpanStyle(
                                    fontSize = TextSizes.sp13,
                                    color = ColorPalette.Color828FA3
                                )
                            ) {
                                // The percentage is formatted with NumberUtils to two fraction
                                // digits and then placed into the ui_data1 string resource, which
                                // supplies the text around the number.
                                append(
                                    StringUtils.getString(
                                        R.string.ui_data1, NumberUtils.format(item.percentage, 2)
                                    )
                                )
                            }
                        }
                    )
                    // This inner row keeps the count and its arrow together at the right end,
                    // because SpaceBetween on the parent row pushes it away from the title text.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The count is turned into a String first because formatNumber is a String
                        // extension. For example, an Int number is formatted from its decimal
                        // text.
                        Text(
                            text = item.number.toString().formatNumber(),
                            style = TextStyle(
                                fontSize = TextSizes.sp16,
                                fontWeight = FontWeight.Normal,
                                color = ColorPalette.ColorNumberText
                            )
                        )
                        // The bar that follows scales `item.percentage` down to a fraction, so a
                        // value of 25 fills a quarter of the bar width, using `item.colors`.
                        Image(
                            painter = painterResource(R.drawable.arrow_more),
                            contentDescription = "",
                            modifier = Modifier.size(Dimens.dp15)
                        )
                    }
                }
                // percentage is given out of 100, the bar takes a 0..1 fraction
                ProgressBox(
                    Modifier
                        .height(Dimens.progressHeight)
                        .fillMaxWidth()
                        .clip(CircleShape)
                        .background(ColorPalette.ColorF6F8F8),
                    item.percentage / 100f,
                    item.colors
                )
            }
        }
    }
}
