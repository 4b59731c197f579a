package com.valtaza.agent.view.fragment

import android.content.Intent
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.ViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.activity.MyMsgActivity
import com.valtaza.agent.api.data.CardItemModel
import com.valtaza.agent.compose.BaseComposeFragment
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.viewmodel.HomeViewModel
import app.dealer.DealerSalespersonState
import app.dealer.DealerSalespersonViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import modifier.HorSpacerLine
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.util.CommonUtils.buildCustomerCenterIntent
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import app.util.createCustomerServiceCard
import app.util.orDefault
import app.util.PermissionRequests
import app.text.watcher.CustomerServeCompose
import com.valtaza.agent.R

class DealerSalespersonFragment : BaseComposeFragment() {
    /**
     * Resolved through the activity's ViewModelProvider, so this fragment shares one HomeViewModel
     * with its host activity. The lazy lookup waits for the first click, when requireActivity() no
     * longer throws because the fragment is attached. NONE is enough because only click handlers
     * on the main thread read it.
     */
    private val homeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(HomeViewModel::class.java)
    }

    @Composable
    override fun onComposeLayout() {
        super.onComposeLayout()
        // Each section below collects only its own state property, so a change to one property
        // recomposes only the parts that read it.
        val viewModel = mavericksViewModel<DealerSalespersonViewModel, DealerSalespersonState>()
        // The refresh is tied to lifecycle callbacks rather than to first composition, so data is
        // requested again whenever this helper reports an event, not just once.
        OnLifecycleEventChange { viewModel.refresh() }
        Column(modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.color_F2F2F2)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // Background comes before statusBarsPadding so the header colour fills the area behind
            // the status bar while the row's content sits below it.
            Row(modifier = Modifier
                .background(colorResource(R.color.color_white))
                .statusBarsPadding()
                .fillMaxWidth()
                .paddingHorizontal(Dimens.dp15)
                .paddingVertical(Dimens.dp10),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween) {
                CustomerServeCompose(modifier = Modifier.click {
                    startActivity(buildCustomerCenterIntent())
                }, state = createCustomerServiceCard())

                val title by viewModel.collectAsState(DealerSalespersonState::title)
                Text(text = title, style = TextStyle(
                    color = ColorPalette.textPrimary,
                    fontSize = TextSizes.titleSize,
                    fontWeight = FontWeight.Normal))

                Row(modifier = Modifier.wrapContentSize(),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
                    verticalAlignment = Alignment.CenterVertically) {
                    Image(painter = painterResource(R.mipmap.icon_scant_black),
                        contentDescription = "",
                        modifier = Modifier.click {
                            // The scan screen is started only inside the camera permission block,
                            // never directly from the click.
                            PermissionRequests.requestCameraPermission {
                                EnvelopeScanActivity.start(requireContext())
                            }
                        },
                        colorFilter = ColorFilter.tint(ColorPalette.textPrimary))

                    Box(modifier = Modifier.wrapContentSize()) {
                        val unreadCount by viewModel.collectAsState(DealerSalespersonState::unreadCount)
                        // Leaves room for the badge when there are unread messages
                        Image(painter = painterResource(R.mipmap.icon_notion),
                            contentDescription = "",
                            modifier = Modifier
                                .click {
                                    ActivityUtils.startActivity(Intent(requireContext(), MyMsgActivity::class.java))
                                }
                                .then(if (unreadCount.orDefault() > 0) Modifier.padding(Dimens.badgePadding) else Modifier.wrapContentSize()))
                        // orDefault lets a null unreadCount take the no-badge path. The badge is
                        // drawn last in the Box, so it sits over the icon's top-end corner.
                        if (unreadCount.orDefault() > 0) {
                            Text(text = unreadCount.toString(),
                                modifier = Modifier
                                    .size(Dimens.badgeSize)
                                    .clip(CircleShape)
                                    .background(ColorPalette.badgeBackground)
                                    .align(Alignment.TopEnd),
                                style = TextStyle(
                                    color = ColorPalette.badgeText,
                                    fontSize = TextSizes.badgeTextSize,
                                    fontWeight = FontWeight.Normal,
                                    textAlign = TextAlign.Center))
                        }
                    }
                }
            }

            Column(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(Dimens.dp15),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp15)) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .clip(ShapeTheme.cardShape)
                    .background(ColorPalette.cardBackground)) {
                    CardTitle(modifier = Modifier
                        .wrapContentSize()
                        .padding(Dimens.dp10),
                        painter = painterResource(R.mipmap.icon_store_info),
                        text = "\u5e97\u94fa\u4fe1\u606f")
                    HorSpacerLine(Dimens.dividerHeight)
                    val shopInfoItems by viewModel.collectAsState(DealerSalespersonState::shopInfoItems)
                    // Two fixed columns fill row by row. For example, 5 shop items make 3 rows,
                    // and the last row has a single cell.
                    LazyVerticalGrid(columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(vertical = Dimens.dp15),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
                        items(shopInfoItems) { item ->
                            CardItem(item = item)
                        }
                    }
                }

                Column(modifier = Modifier
                    .fillMaxWidth()
                    .clip(ShapeTheme.cardShape)
                    .background(ColorPalette.cardBackground)) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(Dimens.dp10),
                        horizontalArrangement = Arrangement.SpaceBetween) {
                        CardTitle(modifier = Modifier.wrapContentSize(),
                            painter = painterResource(R.mipmap.icon_wait_online_order),
                            text = stringResource(R.string.wait_online_order_title))
                        Row(modifier = Modifier
                            .wrapContentSize()
                            .click {
                                // Writes a tab code through the activity-shared HomeViewModel
                                // under this key. The two "view all" links differ only in the code
                                // they store.
                                saveSelectedTab("polytechnic_navigation_tab", String::class.java, "000")
                            },
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(text = "\u67e5\u770b\u5168\u90e8", style = TextStyle(
                                color = ColorPalette.textSecondary,
                                fontSize = TextSizes.linkTextSize,
                                fontWeight = FontWeight.Normal))
                            Image(painter = painterResource(R.mipmap.icon_arrow_right_48), contentDescription = "")
                        }
                    }
                    HorSpacerLine(Dimens.dividerHeight)
                    val primaryTabItems = viewModel.collectAsState(DealerSalespersonState::primaryTabItems)
                    // Three fixed columns. For example, 7 entries make 3 rows, and the last row
                    // holds one item. A card's tap selects its page of the orders tab.
                    LazyVerticalGrid(columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(vertical = Dimens.dp15),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
                        OnlineOrderCardGridBuilder(primaryTabItems, this@DealerSalespersonFragment)(this)
                    }
                }

                Column(modifier = Modifier
                    .fillMaxWidth()
                    .clip(ShapeTheme.cardShape)
                    .background(ColorPalette.cardBackground)) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(Dimens.dp10),
                        horizontalArrangement = Arrangement.SpaceBetween) {
                        CardTitle(modifier = Modifier.wrapContentSize(),
                            painter = painterResource(R.mipmap.icon_wait_order),
                            text = stringResource(R.string.wait_order_title))
                        Row(modifier = Modifier
                            .wrapContentSize()
                            .click {
                                // Same key as the first "view all" link but a different code, so
                                // each link selects its own tab.
                                saveSelectedTab("polytechnic_navigation_tab", String::class.java, "010")
                            },
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(text = "\u67e5\u770b\u5168\u90e8", style = TextStyle(
                                color = ColorPalette.textSecondary,
                                fontSize = TextSizes.linkTextSize,
                                fontWeight = FontWeight.Normal))
                            Image(painter = painterResource(R.mipmap.icon_arrow_right_48), contentDescription = "")
                        }
                    }
                    HorSpacerLine(Dimens.dividerHeight)
                    val secondaryTabItems by viewModel.collectAsState(DealerSalespersonState::secondaryTabItems)
                    LazyVerticalGrid(columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(vertical = Dimens.dp15),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
                        items(secondaryTabItems) { item ->
                            CardItem(Modifier.wrapContentSize().click(block = VisitOrderTabNavigation(item, this@DealerSalespersonFragment)), item)
                        }
                    }
                }

                Column(modifier = Modifier
                    .fillMaxWidth()
                    .clip(ShapeTheme.cardShape)
                    .background(ColorPalette.cardBackground)) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(Dimens.dp10),
                        horizontalArrangement = Arrangement.SpaceBetween) {
                        // This card has no "view all" link, so the SpaceBetween row holds only the
                        // title.
                        CardTitle(modifier = Modifier.wrapContentSize(),
                            painter = painterResource(R.mipmap.icon_ag_applay),
                            text = stringResource(R.string.card_apply_title))
                    }
                    HorSpacerLine(Dimens.dividerHeight)
                    val extraItems by viewModel.collectAsState(DealerSalespersonState::extraItems)
                    LazyVerticalGrid(columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(vertical = Dimens.dp15),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
                        items(extraItems) { item ->
                            AppCardItem(item = item)
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun AppCardItem(modifier: Modifier = Modifier, item: CardItemModel) {
        Column(modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(Dimens.dp5),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // item.icon is used as a drawable resource id, so it must point to a valid resource or
            // painterResource fails.
            Image(painter = painterResource(item.icon), contentDescription = "")
            Text(text = item.title, style = item.titleStyle)
        }

    }

    @Composable
    fun CardItem(modifier: Modifier = Modifier, item: CardItemModel) {
        Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = item.title, style = item.titleStyle)
            Text(text = item.value, style = item.valueStyle)
        }
    }

    @Composable
    fun CardTitle(modifier: Modifier = Modifier, painter: Painter, text: String, style: TextStyle = TextStyle
        (color = ColorPalette.textPrimary,
        fontSize = TextSizes.cardTitleSize,
        fontWeight = FontWeight.Normal)) {
        Row(modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
            verticalAlignment = Alignment.CenterVertically) {
            Image(painter = painter, contentDescription = "")
            Text(text = text, style = style)
        }
    }

    /**
     * The type argument is fixed to String here, so every value stored through this path is a
     * string code.
     */
    fun saveSelectedTab(key: String, type: Class<String>, valueStr: String) {
        homeViewModel.storeSetting(key, type, valueStr)
    }
}
