/*
 * Shows a searchable, pull-to-refresh list of stores whose contents come from ShopListViewModel,
 * plus buttons that open other screens. On the ON_CREATE lifecycle event it gives the view model a
 * latitude and longitude. That comes from LocationHelper's cache when fine-location permission is
 * already granted, otherwise from a fresh lookup through startLocation. The UI reads keyword,
 * loadMoreEnable and storeList from MitVisitState and writes back through setKeyword and
 * setLocation. startLocation keeps the helper it creates in a field so onDestroy can stop its
 * updates.
 */
package com.valtaza.agent.activity.calleLio

import android.Manifest
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.utils.LocationHelper
import app.callelio.ui.MitVisitComposables
import app.callelio.ui.MitVisitSearch
import app.callelio.ui.MitVisitState
import app.callelio.ui.MitVisitStoreCard
import app.callelio.ui.ShopListViewModel
import modifier.*
import app.util.requestLocationPermission
import permission.PermissionRationale
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithIcon

/**
 * Builds its whole UI in OnLauncherCompose; the only state it holds outside Compose is the last
 * LocationHelper created.
 */
class MitVisitActivity : AbBaseComposeActivity() {
    /**
     * Written by startLocation and cleared in onDestroy; it holds only the most recently created
     * helper, so each call to startLocation replaces the previous reference.
     */
    private var locationHelper: LocationHelper? = null

    @Composable
    override fun OnLauncherCompose() {
        // Obtained through the Mavericks compose helper, so recompositions get the same view model
        // instance and its state.
        val viewModel: ShopListViewModel = mavericksViewModel()

        // Only ON_CREATE is handled; every other lifecycle event passes through without effect, so
        // location is fed to the view model at most once per creation.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 已有位置时直接使用，否则发起定位
                    val cachedLatLng = LocationHelper.getCachedLatLng()
                    // A cached value is used as is and no new lookup is started, so no
                    // LocationHelper is created and onDestroy has nothing to stop.
                    if (cachedLatLng != null) {
                        viewModel.setLocation(cachedLatLng.latitude, cachedLatLng.longitude)
                    } else {
                        // The method reference fits the (lat, lng) -> Unit parameter of
                        // startLocation, so setLocation receives the coordinates directly.
                        startLocation(viewModel::setLocation)
                    }
                } else {
                    // The rationale dialog text is built from two string resources; the trailing
                    // lambda starts location lookup, and when it runs is decided by
                    // requestLocationPermission.
                    requestLocationPermission(
                        tipInfo = PermissionRationale(
                            StringUtils.getString(R.string.dialog_map_style),
                            StringUtils.getString(R.string.dialog_map_data_notify)
                        )
                    ) {
                        startLocation(viewModel::setLocation)
                    }
                }
            }
        }

        // The bottom bar pins the team-list button below the content, and its height comes back in
        // paddingValues.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ColorPalette.whiteAlias())
                        .padding(
                            start = Dimens.dp35,
                            top = Dimens.dp25,
                            end = Dimens.dp35,
                            bottom = Dimens.dp14
                        )
                ) {
                    // This button spans the width and opens the team list. click
                    // limits repeated taps.
                    Text(
                        text = stringResource(R.string.mit_visit_btn_mine),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(CircleShape)
                            .border(Dimens.dp1, ColorPalette.argb4279728126, CircleShape)
                            .click {
                                // Opens CalleLioListActivity with no extras.
                                startActivity(
                                    android.content.Intent(
                                        this@MitVisitActivity,
                                        CalleLioListActivity::class.java
                                    )
                                )
                            }
                            .semantics { role = Role.Button }
                            .padding(vertical = Dimens.dp13),
                        style = TextStyle(
                            color = ColorPalette.argb4279728126,
                            fontSize = TextSizes.sp16,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            },
            backgroundColor = ColorPalette.argb4294111986
        ) { paddingValues ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) { 
                // Background image layer
                Image(
                    painter = painterResource(id = R.mipmap.mit_bg),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .drawWithContent {
                            // The image is drawn first and the gradient is painted over it, so the
                            // lower half fades into the screen background.
                            drawContent()
                            // Same colour as the Scaffold backgroundColor with alpha 0, so only
                            // opacity changes along the gradient. For an image 400px tall, the
                            // rectangle runs from y=200 (fully transparent) to y=400 (fully
                            // opaque), and the top 200px stay untouched.
                            val startColor = ColorPalette.argb4294111986.copy(alpha = 0f)
                            val endColor = ColorPalette.argb4294111986
                            drawRect(
                                brush = Brush.verticalGradient(
                                    colors = listOf(startColor, endColor),
                                    startY = size.height / 2,
                                    endY = size.height
                                )
                            )
                        },
                    contentScale = ContentScale.FillWidth
                )

                // Stacked over the image inside the Box; the bottom padding from the Scaffold
                // keeps the list from sliding under the bottom bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = paddingValues.calculateBottomPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A transparent toolbar lets the background image show behind the white title;
                    // the back icon finishes the activity.
                    toolBarWithIcon(
                        backgroundColor = Color.Transparent,
                        title = stringResource(R.string.mit_visit_title),
                        titleStyle = TextStyle(
                            color = ColorPalette.whiteAlias(),
                            fontSize = TextSizes.sp18,
                        ),
                        icon = com.valtaza.network.R.mipmap.icon_back_white,
                        actions = {
                            Text(
                                text = stringResource(R.string.mit_visit_record),
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .click {
                                        // Opens MitVisitRecordActivity with no extras.
                                        startActivity(
                                            android.content.Intent(
                                                this@MitVisitActivity,
                                                MitVisitRecordActivity::class.java
                                            )
                                        )
                                    }
                                    .semantics { role = Role.Button }
                                    .padding(
                                        horizontal = Dimens.dp4,
                                        vertical = Dimens.dp12
                                    ),
                                style = TextStyle(
                                    color = ColorPalette.whiteAlias(),
                                    fontSize = TextSizes.sp12
                                )
                            )
                        },
                        onClick = ::finish
                    )

                    // Search bar
                    val keyword by viewModel.collectAsState(MitVisitState::keyword)
                    // The text shown is always the keyword from state, and edits go only through
                    // setKeyword, so the view model owns the search text.
                    MitVisitSearch(
                        text = keyword,
                        onTextChange = viewModel::setKeyword,
                    )

                    // Refresh + Load more + Empty state
                    val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                    val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                    // Decides whether PullRefreshLayout offers load-more at all.
                    val enableLoad by viewModel.collectAsState(MitVisitState::loadMoreEnable)

                    // weight(1f) gives the layout all the height left in the Column after the
                    // toolbar and search bar.
                    PullRefreshLayout(
                        refreshState = refreshState,
                        loadMoreState = loadMoreState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        loadMoreEnable = enableLoad,
                    ) {
                        // Read inside the layout's content lambda, so the list below is rebuilt
                        // from the latest storeList value.
                        val storeList by viewModel.collectAsState(MitVisitState::storeList)
                        // With an empty list the single placeholder item is centred vertically;
                        // otherwise cards are spaced 10dp apart with side and bottom padding.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(
                                start = Dimens.dp10,
                                end = Dimens.dp10,
                                bottom = Dimens.dp12
                            ),
                            verticalArrangement = if (storeList.isEmpty()) Arrangement.Center else Arrangement.spacedBy(Dimens.dp10)
                        ) {
                            if (storeList.isEmpty()){
                                // An empty list shows exactly one item, taken from
                                // MitVisitComposables, instead of cards.
                                item(content = MitVisitComposables.itemComposable)
                            }else{
                                // A card click opens details only for a positive shop_id. A null
                                // or 0 id does nothing, while 42 starts KpiShopDetailsActivity
                                // with the extra "shop_id" set to 42.
                                items(storeList) { item ->
                                    MitVisitStoreCard(
                                        shop = item,
                                        onClick = {
                                            item.shop_id?.takeIf { it > 0 }?.let { shopId ->
                                                startActivity(android.content.Intent(this@MitVisitActivity, KpiShopDetailsActivity::class.java).putExtra("shop_id", shopId))
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求定位：启动定位并在定位完成后将经纬度回调给调用方
     */
    private fun startLocation(onLocationReady: (lat: Double, lng: Double) -> Unit) {
        // A new helper is created on every call, bound to this activity and its fragment manager.
        val helper = LocationHelper(this, supportFragmentManager)
        // The completion lambda re-reads the position with getCurrentLocation rather than taking
        // it from the callback.
        helper.requestLocation { notifyLocationReady(helper, onLocationReady) }
        // Stored after the request starts so that onDestroy can stop the updates of this helper.
        locationHelper = helper
    }

    /**
     * 将定位结果通过回调传递给上层
     */
    private fun notifyLocationReady(helper: LocationHelper, onLocationReady: (lat: Double, lng: Double) -> Unit) {
        // When no current location is available the callback is never called, so the view model
        // gets no coordinates from this lookup.
        helper.getCurrentLocation()?.let { latLng ->
            onLocationReady(latLng.latitude, latLng.longitude)
        }
    }

    /**
     * Location updates are stopped before the base class runs its own destroy handling.
     */
    override fun onDestroy() {
        locationHelper?.stopLocationUpdates()
        // Dropping the reference releases the helper, which holds this activity and its fragment
        // manager.
        locationHelper = null
        super.onDestroy()
    }
}
