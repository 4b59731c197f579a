/*
 * Builds the review-detail screen as a Compose content function that takes the caller's padding
 * insets. The top part reads the shop's picture, name, ID, phone and address from the view model's
 * state and recomposes when those fields change. The ID and phone rows appear only when their
 * strings are non-empty. The lower part pairs a two-entry tab row with a HorizontalPager that
 * share one PagerState, so a tab's icon and text style follow the current page. Each page hands
 * its index to ReviewDetailsGroupsContent for rendering, and every click handler is built from the
 * activity, the view model or the pager state.
 */
package com.valtaza.agent.activity.checkStore.manager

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import com.valtaza.agent.R
import app.checkstore.OfflineReviewViewModel
import app.checkstore.TableConfig
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import modifier.HeightSpacer
import modifier.clickNoEffect
import modifier.paddingHorizontal
import modifier.paddingVertical
import com.airbnb.mvrx.compose.collectAsState

/**
 * Implements the composable function type `(PaddingValues) -> Unit`, so an instance can be passed
 * wherever a content lambda with that signature is expected, while it keeps the activity and view
 * model as constructor state.
 */
class OnLauncherComposeContent(
    private val activity: ReviewDetailsActivity,
    private val viewModel: OfflineReviewViewModel
): @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // These are local aliases for the palette, dimension and text-size objects, so the layout
        // code below stays short.
        val colors = ColorPalette
        val sizes = Dimens
        val textSizes = TextSizes

        // The caller's padding is applied first, so the toolbar and everything beneath it sit
        // inside the insets the caller supplies.
        Column(
            modifier = Modifier.padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The back callback is built from the activity, not from a lambda written here.
            toolBarWithActions(
                title = stringResource(R.string.page_title_review_detail),
                onBack = FinishAction(activity)
            )

            // Brush gradients work in pixels, so the dp end point is converted with the current
            // density.
            val density = LocalDensity.current
            // Despite its name, this is a vertical gradient from the first palette colour at y=0
            // to the second at getDp60 in pixels. The default clamp tiling keeps the second colour
            // for the rest of the row's height.
            val radialGradient = Brush.verticalGradient(
                colors = listOf(
                    colors.getArgb4293586940(),
                    colors.whiteAlias(),
                ),
                startY = 0f, // Gradient start
                endY   = with(density) { sizes.getDp60().toPx() }
            )

            // The header row sits on the gradient, with the picture box on the left and a weighted
            // text column taking the remaining width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(radialGradient)
                    .paddingHorizontal(sizes.getDp15())
                    .paddingVertical(sizes.getDp20())
                ,
                horizontalArrangement = Arrangement.spacedBy(sizes.getDp12()),
                verticalAlignment = Alignment.Top
            ) {
                // The box has a fixed size, clipped to shape10. Its background colour shows
                // wherever the cropped image does not cover it.
                Box(
                    modifier = Modifier
                        .size(sizes.getDp65())
                        .clip(ShapeTheme.shape10)
                        .background(colors.getArgb671088664()),
                    contentAlignment = Alignment.TopStart
                ) {
                    // collectAsState maps the view model state to shopPicture only, so the image
                    // recomposes when that field changes. Crop scales the image to fill the square
                    // and trims any overflow.
                    AsyncImage(
                        model = viewModel.collectAsState { it.shopPicture }.value,
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(sizes.getDp5()),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = viewModel.collectAsState { it.shopName }.value, style = TextStyle(
                            color = colors.getArgb4278190104(),
                            fontSize = textSizes.getSp14(),
                            fontWeight = FontWeight.Bold,
                        )
                    )

                    // The State object is kept, not just its string, because it is handed to the
                    // click actions below as well as read here.
                    val shopId = viewModel.collectAsState { it.shopIDStr }
                    // An empty shop ID hides the whole row, including the QR-code and copy icons.
                    if (shopId.value.isNotEmpty()) {
                        Row(
                            modifier = Modifier.wrapContentSize(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "店铺ID：" + shopId.value,
                                style = TextStyle(
                                    color = colors.getArgb4285558896(),
                                    fontSize = textSizes.getSp10(),
                                    fontWeight = FontWeight.Normal,
                                )
                            )

                            // Each icon gets its own action object built from the activity and the
                            // shopId State. clickNoEffect is used for the tap handling.
                            Image(
                                painter = painterResource(id = R.mipmap.payment_qr_code_icon),
                                "",
                                modifier = Modifier.clickNoEffect(
                                    onClick = ShowQrCodeAction(activity, shopId)
                                ))

                            Image(
                                painter = painterResource(id = R.mipmap.icon_img_copy),
                                "",
                                modifier = Modifier.clickNoEffect(
                                    onClick = CopyStoreIdAction(activity, shopId)
                                ))
                        }
                    }

                    // As with the ID, an empty phone string hides the phone row and its copy icon.
                    val shopMobile = viewModel.collectAsState { it.shopMobile }
                    if (shopMobile.value.isNotEmpty()) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(sizes.getDp5()),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "联系电话：" + shopMobile.value,
                                style = TextStyle(
                                    color = colors.getArgb4285558896(),
                                    fontSize = textSizes.getSp10(),
                                    fontWeight = FontWeight.Normal,
                                )
                            )

                            // The copy action receives both the phone and the ID State objects.
                            Image(
                                painter = painterResource(id = R.mipmap.agent_payment_buy_copy_main),
                                "",
                                modifier = Modifier.clickNoEffect(
                                    onClick = CopyContactPhoneAction(activity, shopMobile, shopId)
                                ))
                        }
                    }

                    // The whole address row is one click target that opens the sheet action built
                    // from the view model and activity, so tapping the text works as well as
                    // tapping the arrow.
                    Row(modifier = Modifier.fillMaxWidth().clickNoEffect( onClick = ShowSheetLambda(viewModel, activity)),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // weight(1f) lets long addresses wrap inside the remaining width, which
                        // keeps the arrow icon at the row's right edge.
                        Text(viewModel.collectAsState { it.shopAddress }.value,   modifier = Modifier.weight(1f), style = TextStyle(
                            color = colors.getArgb4285558896(),
                            fontSize = textSizes.getSp10(),
                            fontWeight = FontWeight.Normal,
                        ))
                        Image(painter = painterResource(id = R.mipmap.menu_icon_arrow), "")
                    }
                }
            }

            HeightSpacer(height = sizes.getDp10())

            // weight(1f) makes this white panel fill whatever height the header and spacers leave
            // in the outer column.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(colors.whiteAlias())
                    .padding(vertical = sizes.getDp15(), horizontal = sizes.getDp10()),
                verticalArrangement = Arrangement.spacedBy(sizes.getDp10()),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.string_waitreview), style = TextStyle(
                        color = colors.getArgb4278190104(),
                        fontSize = textSizes.getSp14(),
                        fontWeight = FontWeight.Bold,
                    )
                )

                val selectedTextStyle = TextStyle(
                    color = colors.getArgb4293066779(),
                    fontSize = textSizes.getSp12(),
                    fontWeight = FontWeight.Normal
                )
                val normalTextStyle = TextStyle(
                    color = colors.getArgb4288256409(),
                    fontSize = textSizes.getSp12(),
                    fontWeight = FontWeight.Normal
                )

                // The list is remembered without keys, so it is created once for this composition.
                // The two TableConfig entries keep the styles from the first composition even if
                // the styles built above change later.
                val pagerItems = remember {
                    mutableStateOf(
                        listOf(
                            TableConfig("蓝鲸", selectIconNor = R.mipmap.shape_points_nor, selectIconSel = R.mipmap.shape_points_sel, selStyle = selectedTextStyle, norStyle = normalTextStyle),
                            TableConfig("飞鹰", selectIconNor = R.mipmap.shape_points_second_nor, selectIconSel = R.mipmap.shape_points_second_sel, selStyle = selectedTextStyle, norStyle = normalTextStyle),
                        )
                    )
                }

                // This scope is tied to the composition. It survives recompositions and is
                // cancelled when this content leaves, so the tab click handlers can launch work on
                // it.
                val coroutine = rememberCoroutineScope()
                // The page count lambda reads the remembered list, which gives 2 pages here.
                val pagerState = rememberPagerState { pagerItems.value.size }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(sizes.getDpRowGap()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tabs are laid out in list order, so a tab's index matches the pager page it
                    // is linked to.
                    pagerItems.value.forEachIndexed { index, tableConfig ->
                        Row(
                            modifier = Modifier.clickNoEffect(onClick = ScrollToPageLambda(coroutine, pagerState, index)),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(sizes.getDp5())
                        ) {
                            // The selected look follows pagerState.currentPage. For example, when
                            // the pager shows page 1, tab 0 gets selectIconNor and norStyle, and
                            // tab 1 gets selectIconSel and selStyle.
                            val painter = if (index == pagerState.currentPage) {
                                painterResource(id = tableConfig.selectIconSel)
                            } else {
                                painterResource(id = tableConfig.selectIconNor)
                            }
                            Image(painter = painter, contentDescription = "")

                            // The indicator drawing works in pixels, so the stroke width and the
                            // half-length value are converted from dp here.
                            val density = LocalDensity.current
                            val strokeWidth = with(density) { sizes.getDp2().toPx() }
                            val padding = with(density) { sizes.getDp8().toPx() }
                            val style = if (index == pagerState.currentPage) {
                                tableConfig.selStyle
                            } else {
                                tableConfig.norStyle
                            }

                            Text(
                                text = tableConfig.title,
                                style = style,
                                modifier = Modifier.drawBehind(
                                    remember(index, pagerState, padding, strokeWidth) {
                                        DrawIndicatorLambda(
                                            page = index,
                                            state = pagerState,
                                            halfLength = padding,
                                            strokeWidth = strokeWidth
                                        )
                                    }
                                )
                                    .padding(vertical = sizes.getDp5())
                            )

                        }
                    }
                }

                // The pager shares pagerState with the tab row, so swiping updates currentPage and
                // the tab highlight follows. For each page, a new ReviewDetailsGroupsContent is
                // built from the view model and renderGroups is called with that page index.
                HorizontalPager(
                    modifier = Modifier.fillMaxWidth(),
                    state = pagerState,
                    pageContent = { page -> ReviewDetailsGroupsContent(viewModel).renderGroups(page) }
                )
            }

            // A fixed gap is added below the panel at the bottom of the outer column.
            HeightSpacer(height = sizes.getDp10())
        }
    }
}
