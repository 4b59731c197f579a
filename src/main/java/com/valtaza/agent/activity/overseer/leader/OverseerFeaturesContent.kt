/*
 * Renders a vertically scrolling panel from an OverseerFeaturesViewModel as a stack of rounded
 * white cards: a table selector with a sales grid, a rotating system-message banner, a
 * shop-information block and a grid of common apps. Each card subscribes to its own slice of
 * view-model state through collectAsState. A change to one slice therefore recomposes only the
 * code that reads it. Taps build small action objects on the spot from the view model or the
 * fragment and invoke them at once. The companion object holds thin readers and a writer over
 * Compose State that the layout calls instead of touching value directly.
 */
package com.valtaza.agent.activity.overseer.leader

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.valtaza.agent.R
import com.valtaza.agent.api.data.ItemSystemMsg
import com.valtaza.agent.modules.TodaySalesPerformance

import kotlinx.coroutines.delay

import appeal.ui.LabelRow

import com.airbnb.mvrx.compose.collectAsState

import overseer2.AppItem
import overseer2.AppItemGridCompose
import overseer2.Label
import overseer2.OverseerFeaturesViewModel
import overseer2.LabelColumnCompose

import app.dealer.SalesFeaturesGirdCompose

import tab.HomeTabItem

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

import modifier.HorSpacerLine
import modifier.clickNoEffect
import modifier.paddingHorizontal
import modifier.paddingVertical
import modifier.click

/**
 * Holds the view model whose state feeds every section and the fragment that click actions
 * receive; call an instance like a function from inside a composition to draw the panel.
 */
class OverseerFeaturesContent(
    private val feature: OverseerFeaturesViewModel,
    private val fragment: OverseerFeaturesFragment
) {
    /**
     * The opt-in is needed for AnimatedContent, which the message banner uses. It must run in a
     * composable context because it calls remember, LaunchedEffect and collectAsState.
     */
    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    operator fun invoke(
    ) {
        // The outer column owns the single vertical scroll, and spacedBy puts the same gap between
        // every card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Dimens.sectionSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            // Clip comes before background so the white fill takes the rounded shape.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(ShapeTheme.shape2)
                    .background(ColorPalette.whiteAlias)
            ) {
                // SpaceBetween pushes the table labels to the start edge and the 本周 link to the
                // end edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            Dimens.contentPadding
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,

                    ) {
                    // Subscribes only to tables, so this row recomposes when that list changes,
                    // not on other state updates.
                    val nfState = feature.collectAsState { it.tables }
                    // The selector gets the same State object the labels were read from, so it
                    // sees the current tables when a label is chosen.
                    LabelRow(
                        tables = getNfItems(nfState),
                        onSelect = TableSelector(feature, nfState)
                    )
                    // Each tap on the 本周 text or its arrow builds a fresh OpenSelectedTableAction
                    // and invokes it right away; nothing is kept between taps.
                    Row(
                        modifier = Modifier.clickNoEffect {
                            OpenSelectedTableAction(feature)()
                        },
                        horizontalArrangement = Arrangement.spacedBy(Dimens.smallSpacing),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "本周",
                            style = TextStyle(
                                color = ColorPalette.secondaryText,
                                fontSize = TextSizes.sp12,
                                fontWeight = FontWeight.Normal
                            )
                        )
                        Image(
                            contentDescription = "",
                            painter = painterResource(id = R.mipmap.icon_arrow_new_right),
                        )
                    }
                }
                HorSpacerLine(Dimens.dividerHeight, ColorPalette.dividerColor)
                // Sales data arrives as a list of lists and is passed unchanged to the grid.
                val salesState = feature.collectAsState { it.performanceList }
                SalesFeaturesGirdCompose(
                    Modifier
                        .fillMaxWidth()
                        .paddingHorizontal(Dimens.gridPadding)
                        .paddingVertical(Dimens.smallSpacing),
                    readNestedSalesList(salesState)
                )
            }

            // The banner block below, with its remembered index and timer, exists only while this
            // read returns a non-empty list. When the list empties, the block leaves composition,
            // the timer is cancelled and the index is dropped, so it starts again at 0.
            val msgState = feature.collectAsState { it.systemMsgList }
            if (getSystemMsgs(msgState).isNotEmpty()) {
                // Position of the shown message; remember keeps it across recompositions, and
                // writing it recomposes the AnimatedContent that reads it.
                val index = remember {
                    mutableStateOf(0)
                }
                // Cycles through the system messages one after another
                LaunchedEffect(Unit) {
                    // The loop runs until the effect is cancelled when the banner leaves
                    // composition; the Unit key means a change in the message list does not
                    // restart it.
                    while (true) {
                        // Advances once every 3000 ms, counted from the previous step.
                        delay(3000)
                        // Reads the size at each tick rather than capturing it once, so a list
                        // that grew or shrank since launch still wraps correctly.
                        val size = readSystemMsgs(msgState).size
                        // Guards against modulo by zero if the list empties before recomposition
                        // removes the banner.
                        if (size > 0) {
                            // Wraps to the start: with 3 messages, index 2 becomes (2 + 1) % 3 =
                            // 0.
                            writeIndex(index, (readIndex(index) + 1) % size)
                        }
                    }
                }
                // The whole banner row is the tap target. The action receives the fragment, the
                // message State and the index State, so it can resolve the message shown at the
                // moment of the tap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(ShapeTheme.shape2)
                        .click {
                            OpenSystemMsgAction(fragment, msgState, index)()
                        }
                        .background(ColorPalette.whiteAlias)
                        .padding(Dimens.contentPadding),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimens.iconTextSpacing),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            contentDescription = "",
                            painter = painterResource(id = R.mipmap.warn_ic),
                        )
                        // Takes the index modulo size again because the index may be ahead of a
                        // list that shrank since the last tick: index 4 with 3 messages shows item
                        // 1. The new message slides in from below while the old one slides up and
                        // out, each with a fade. A null title shows as empty text on one line.
                        AnimatedContent(
                            targetState = getSystemMsgs(msgState).let { it[getIndexValue(index) % it.size] },
                            transitionSpec = {
                                ContentTransform(
                                    slideInVertically { it } + fadeIn(),
                                    slideOutVertically { -it } + fadeOut()
                                )
                            }
                        ) { msg ->
                            Text(text = msg.title.orEmpty(), maxLines = 1)
                        }
                    }
                    // The trailing arrow is only drawn; tap handling comes from the enclosing row.
                    Image(
                        contentDescription = "",
                        painter = painterResource(id = R.mipmap.go_detail_ic),
                    )
                }
            }
            // Shop-information card: a header with a link to store activity data, then one column
            // per label.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(ShapeTheme.shape2)
                    .background(ColorPalette.whiteAlias)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Dimens.contentPadding),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimens.iconTextSpacing),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            contentDescription = "",
                            painter = painterResource(id = R.mipmap.shope_info_ic),
                        )
                        Text(
                            "店铺信息",
                            style = TextStyle(
                                color = ColorPalette.titleText,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }

                    // Only this link area, not the whole header, triggers StoreDataAction, which
                    // gets the fragment.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimens.smallSpacing),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.clickNoEffect {
                            StoreDataAction(fragment)()
                        }
                    ) {
                        Text(
                            "店铺活动数据",
                            style = TextStyle(
                                color = ColorPalette.secondaryText,
                                fontSize = TextSizes.sp12,
                                fontWeight = FontWeight.Normal
                            )
                        )
                        Image(
                            contentDescription = "",
                            painter = painterResource(id = R.mipmap.go_detail_ic),
                            colorFilter = ColorFilter.tint(ColorPalette.secondaryText)
                        )
                    }
                }
                HorSpacerLine(
                    Dimens.dividerHeight,
                    ColorPalette.dividerColor
                )
                //店铺信息
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingHorizontal(
                            Dimens.rowPadding
                        ),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Subscribed inside the row, so a change to storeInfoList recomposes just this
                    // row's content.
                    val shopState = feature.collectAsState { it.storeInfoList }
                    // A null or empty list leaves the row empty rather than hiding the card, so
                    // the header and divider still show.
                    if (!readShopList(shopState).isNullOrEmpty()) {
                        // The non-null assertion rests on the check above, which read the same
                        // state in this composition. The index from forEachIndexed is unused, and
                        // each label builds its own OpenCellAction on tap.
                        readShopList(shopState)!!.forEachIndexed { _, label ->
                            LabelColumnCompose(
                                modifier = Modifier.click {
                                    OpenCellAction(label, fragment)()
                                },
                                label = label,
                            )
                        }
                    }
                }
            }
            // Common-apps card: a fixed header and divider, with the app grid below only when
            // there is data.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(ShapeTheme.shape2)
                    .background(ColorPalette.whiteAlias)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Dimens.contentPadding),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.iconTextSpacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        contentDescription = "",
                        painter = painterResource(id = R.mipmap.more_ic),
                    )
                    Text(
                        "常用应用",
                        style = TextStyle(
                            color = ColorPalette.titleText,
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }
                HorSpacerLine(
                    Dimens.dividerHeight,
                    ColorPalette.dividerColor
                )
                // commonApplications is a nullable list of lists, handed to the grid as is.
                val appState = feature.collectAsState { it.commonApplications }
                // When null or empty, only the header and divider remain; the non-null assertion
                // below relies on this check.
                if (!readNestedShopList(appState).isNullOrEmpty()) {
                    // Each tapped item is passed to AppItemOpener.openItem.
                    AppItemGridCompose(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                vertical = Dimens.sectionSpacing
                            ),
                        list = readNestedShopList(appState)!!
                    ) { AppItemOpener.openItem(it) }
                }
            }
        }
    }

    /**
     * Thin accessors over Compose State. Reading value during composition registers the caller for
     * recomposition, while reading it inside the LaunchedEffect just takes the current value.
     */
    companion object {
        /**
         * Gives the same result as getNfItems.
         */
        fun readNfList(state: State<List<HomeTabItem>>): List<HomeTabItem> {
            return getNfItems(state)
        }

        /**
         * Delegates to getSystemMsgs; the timer loop uses this form and the layout calls
         * getSystemMsgs, and both return the current list.
         */
        fun readSystemMsgs(state: State<List<ItemSystemMsg>>): List<ItemSystemMsg> {
            return getSystemMsgs(state)
        }
        /**
         * Paired with writeIndex, this lets the banner timer step the shown message.
         */
        fun readIndex(state: MutableState<Int>): Int {
            return getIndexValue(state)
        }
        /**
         * A new value recomposes readers such as the banner's AnimatedContent; with
         * mutableStateOf's default structural policy, writing an equal value does not.
         */
        fun writeIndex(state: MutableState<Int>, value: Int) {
            setIndexValue(state, value)
        }

        /**
         * Returns the value as is, null included; callers check isNullOrEmpty before asserting
         * non-null.
         */
        fun readShopList(state: State<List<Label>?>): List<Label>? {
            return state.value
        }
        /**
         * Same pattern as readShopList, for the nested app list.
         */
        fun readNestedShopList(state: State<List<List<AppItem>>?>): List<List<AppItem>>? {
            return state.value
        }

        /**
         * Non-nullable, unlike the shop and app lists, so the sales grid is always composed, even
         * with an empty list.
         */
        fun readNestedSalesList(state: State<List<List<TodaySalesPerformance>>>): List<List<TodaySalesPerformance>> =
            state.value

        /**
         * Used for the banner's visibility check and its animation target, both read during
         * composition.
         */
        fun getSystemMsgs(state: State<List<ItemSystemMsg>>): List<ItemSystemMsg> =
            state.value
        /**
         * Feeds the label row, which recomposes when tables changes.
         */
        fun getNfItems(state: State<List<HomeTabItem>>): List<HomeTabItem> =
            state.value

        /**
         * Read by the AnimatedContent target, so each index change recomposes the banner text.
         */
        fun getIndexValue(state: MutableState<Int>): Int = state.value
        /**
         * The only writer of the banner index, called from the timer loop.
         */
        fun setIndexValue(state: MutableState<Int>, value: Int) {
            state.value = value
        }
    }
}
