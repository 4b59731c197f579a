/*
 * Builds the invite store review details screen: a toolbar, a shop header, then a tab row over a
 * swipeable pager of review lists. Each shop field is read from the view model through its own
 * collectAsState selector, so each part updates on its own when that field changes. Clicks build
 * an action object from the activity and the relevant State objects or the view model, then call
 * it at once. The tab row and the HorizontalPager share one pager state, so a tab click scrolls
 * the pager and the pager's current page drives which tab looks selected. Call invoke from a
 * composition, passing the scaffold's content padding.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import bean.BrandTab
import coil.compose.AsyncImage
import com.valtaza.agent.R
import modifier.HeightSpacer
import modifier.paddingHorizontal
import modifier.paddingVertical
import kotlinx.coroutines.launch
import com.airbnb.mvrx.compose.collectAsState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import app.invite.store.InviteStoreReviewDetailsViewModel
import modifier.click

/** Scaffold content of the invite store review details screen. */
class ReviewDetailsContent(
    private val activity: InviteStoreReviewDetailsActivity,
    private val viewModel: InviteStoreReviewDetailsViewModel,
) {
    /**
     * Opting in to ExperimentalFoundationApi lets this body call Foundation APIs carrying that
     * marker without a warning or error at each call site.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(
        paddingValues: PaddingValues,
    ) {
        // The scaffold padding keeps all content inside the insets, and this Column's scope is
        // what lets the lower section use weight(1f).
        Column(
            modifier = Modifier.padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The trailing lambda is the toolbar's action, and it finishes the hosting activity,
            // which closes the screen.
            toolBarWithActions(stringResource(R.string.title_employee_manage)) {
                activity.finish()
            }
            // The gradient runs from headerGradientStart at the top to whiteAlias at endY. Below
            // endY the default clamp tile mode keeps the end colour. For example, 100dp at density
            // 3 gives endY 300px.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                ColorPalette.headerGradientStart,
                                ColorPalette.whiteAlias
                            ),
                            startY = 0f,
                            endY = with(LocalDensity.current) {
                                // toPx needs a Density, which LocalDensity.current supplies here,
                                // so endY follows the density of the current composition.
                                Dimens.headerGradientHeight.toPx()
                            },
                        )
                    )
                    .paddingVertical(Dimens.dp20)
                    .paddingHorizontal(Dimens.dp15),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp12),
                verticalAlignment = Alignment.Top
            ) {
                // clip comes before background, so the placeholder colour takes the rounded shape.
                // The image drawn inside is clipped the same way, and the placeholder shows until
                // an image covers it.
                Box(
                    modifier = Modifier
                        .size(
                            Dimens.dp65,
                        )
                        .clip(ShapeTheme.shape10)
                        .background(ColorPalette.imagePlaceholder)
                    ,
                    contentAlignment = Alignment.TopStart
                ) {
                    // The selector maps view model state to shopPicture alone, so this value
                    // changes only when that field does.
                    val imageUrl by viewModel.collectAsState { it.shopPicture }
                    // Crop scales the image to fill the whole square and cuts off whatever
                    // overflows, so portraits and landscapes both fill the box without gaps.
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
                // weight(1f) gives this column all width left after the image and the 12dp row
                // spacing.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp5),
                    horizontalAlignment = Alignment.Start
                ) {
                    val shopName by viewModel.collectAsState { it.shopName }
                    Text(
                        text = shopName, style = TextStyle(
                            color = ColorPalette.textPrimary,
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Bold

                        )
                    )
                    // The State object is kept, not only its value, because the QR, copy and phone
                    // actions below receive the State itself.
                    val storeIdState = viewModel.collectAsState { it.shopIdText }
                    val storeId by storeIdState
                    // An empty store ID hides the whole row, including the QR and copy icons.
                    if (storeId.isNotEmpty()){
                        Row(
                            modifier = Modifier.wrapContentSize(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The label is a fixed prefix followed by the raw store ID.
                            Text(
                                text = "店铺ID："+storeId, style = TextStyle(
                                    color = ColorPalette.textSecondary,
                                    fontSize = TextSizes.sp12,
                                    fontWeight = FontWeight.Normal

                                )
                            )
                            // Each click constructs a new ShowQrCodeAction and calls it at once
                            // through the trailing parentheses.
                            Image(
                                painter = painterResource(id = R.drawable.ic_project_details_shop_qrcode), contentDescription = "", modifier = Modifier.click {
                                    ShowQrCodeAction(activity, storeIdState)()
                                })
                            // The copy icon follows the same pattern, building CopyShopIdAction
                            // from the activity and the store ID State.
                            Image(painter = painterResource(id = R.drawable.ic_store_manage_copy_shop_id), contentDescription = "", modifier = Modifier.click {
                                CopyShopIdAction(activity, storeIdState)()
                            })
                        }

                    }
                    // As with the store ID, the State object is kept for the dialog action as well
                    // as being read as a String for display.
                    val phoneState = viewModel.collectAsState { it.shopMobile }
                    val phone by phoneState
                    // The phone row is independent of the store ID, so ShowMobileDialogAction can receive
                    // an empty storeId.
                    if (phone.isNotEmpty()) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(Dimens.dp5)
                        ) {
                            Text(
                                text = "联系电话：" + phone, style = TextStyle(
                                    color = ColorPalette.textSecondary,
                                    fontSize = TextSizes.sp12,
                                    fontWeight = FontWeight.Normal
                                )
                            )
                            // ShowMobileDialogAction gets both the phone State and the store ID
                            // State.
                            Image(painter = painterResource(id = R.mipmap.icon_css_inforamtion_phone), contentDescription = "", modifier = Modifier.click {
                                ShowMobileDialogAction(activity, phoneState, storeIdState)()
                            })
                        }
                    }
                    // The address row is always shown, even with an empty address. The whole row,
                    // not just the trailing icon, opens ShowShopDialogAction.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .click {
                                // Unlike the actions above, this one receives the view model, not
                                // a single field's State.
                                ShowShopDialogAction(viewModel, activity)()
                            },
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The address is collected inside this row, so only the row re-reads it
                        // when the address changes.
                        val address by viewModel.collectAsState { it.shopAddress }
                        val addressStyle = TextStyle(
                            color = ColorPalette.textSecondary,
                            fontSize = TextSizes.sp12,
                            fontWeight = FontWeight.Normal
                        )
                        // weight(1f) lets a long address wrap within the space left beside the
                        // icon. With SpaceBetween, the icon stays pinned at the row's end.
                        Text(text = address, modifier = Modifier.weight(1f), style = addressStyle)
                        Image(painter = painterResource(id = R.mipmap.icon_new_address_location), contentDescription = "")
                    }
                }
            }
            // The spacer separates the header from the order section.
            HeightSpacer(Dimens.contentSpacing)
            // weight(1f) gives this section all the height left in the outer column, which gives
            // the pager a bounded height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(ColorPalette.whiteAlias)
                    .padding(horizontal = Dimens.contentSpacing, vertical = Dimens.dp20),
                verticalArrangement = Arrangement.spacedBy(Dimens.contentSpacing)
            ) {
                Text(
                    text = stringResource(R.string.label_order_info), style = TextStyle(
                        color = ColorPalette.textPrimary,
                        fontSize = TextSizes.sp14,
                        fontWeight = FontWeight.Bold
                    )
                )
                // The selected and unselected styles differ only in colour; both use the same size
                // and weight.
                val selectedStyle = TextStyle(
                    color = ColorPalette.tabSelected,
                    fontSize = TextSizes.tabTitle,
                    fontWeight = FontWeight.Normal
                )
                val unselectedStyle = TextStyle(
                    color = ColorPalette.tabUnselected,
                    fontSize = TextSizes.tabTitle,
                    fontWeight = FontWeight.Normal
                )
                // Each tab pairs a title with a normal icon, a selected icon and the two styles.
                val brandTabs = listOf(
                    BrandTab("星能", R.mipmap.icon_new_hn_def, R.mipmap.icon_new_hn_def_select, selectedStyle, unselectedStyle),
                    BrandTab("风驰", R.mipmap.icon_new_zm_def, R.mipmap.icon_new_zm_def_select, selectedStyle, unselectedStyle)
                )
                // remember keeps the list from the first composition. Later compositions build a
                // new brandTabs that is ignored, and nothing here writes tabs.
                val tabs by remember { mutableStateOf(brandTabs) }
                val coroutineScope = rememberCoroutineScope()
                // The pager starts on page 0 and takes its page count from tabs.size, which is 2
                // here.
                val pagerState = rememberPagerState(0) { tabs.size }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.tabSpacing)
                ) {
                    // The position in tabs serves as both the tab index and the pager page it
                    // selects.
                    tabs.forEachIndexed { index, tab ->
                        Row(
                            modifier = Modifier.click {
                                // animateScrollToPage suspends, so it runs in the
                                // composition-bound scope, which is cancelled when this content
                                // leaves composition.
                                coroutineScope.launch { pagerState.animateScrollToPage(index) }
                            },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(Dimens.dp5)
                        ) {
                            // The selected look follows pagerState.currentPage, so swiping the
                            // pager updates the tabs just as a tab click does.
                            val painter = if (index == pagerState.currentPage) {
                                painterResource(tab.selectedIcon)
                            } else {
                                painterResource(tab.unselectedIcon)
                            }
                            Image(painter = painter, contentDescription = "")
                            // The indicator size is converted to pixels here because drawRect
                            // works in pixels.
                            val indicatorWidth = with(LocalDensity.current) { Dimens.indicatorWidth.toPx() }
                            val indicatorHeight = with(LocalDensity.current) { Dimens.indicatorHeight.toPx() }
                            // drawBehind comes before padding, so the drawn area includes the
                            // vertical padding and the bar sits below the glyphs. For a 60px-wide
                            // text and a 20px indicator, left is (60 - 20) / 2 = 20, which centres
                            // it. The remembered lambda reads currentPage at draw time, so a page
                            // change redraws without rebuilding the lambda.
                            Text(
                                text = tab.title,
                                style = if (index == pagerState.currentPage) tab.selectedStyle else tab.unselectedStyle,
                                modifier = Modifier
                                    .drawBehind(
                                        remember(index, pagerState, indicatorHeight, indicatorWidth) {
                                            {
                                                // Underline below the selected tab's title.
                                                if (index == pagerState.currentPage) {
                                                    // The top edge is height minus indicatorHeight, so
                                                    // the bar rests on the bottom edge of the padded
                                                    // text box.
                                                    drawRect(
                                                        color = ColorPalette.tabSelected,
                                                        topLeft = Offset(
                                                            (size.width - indicatorWidth) / 2,
                                                            size.height - indicatorHeight
                                                        ),
                                                        size = Size(indicatorWidth, indicatorHeight)
                                                    )
                                                }
                                            }
                                        }
                                    )
                                    .padding(vertical = Dimens.dp5)
                            )
                        }
                    }
                }
                // The page count comes from the same tabs list as the header row. Tab index i and pager
                // page i therefore always match, and ReviewListsContent gets that shared index.
                HorizontalPager(
                    modifier = Modifier.fillMaxWidth(),
                    state = pagerState
                ) { page ->
                    ReviewListsContent(viewModel)(page)
                }
            }
            // A matching spacer after the order section keeps the same contentSpacing gap at the
            // bottom of the screen.
            HeightSpacer(Dimens.contentSpacing)
        }
    }

}
