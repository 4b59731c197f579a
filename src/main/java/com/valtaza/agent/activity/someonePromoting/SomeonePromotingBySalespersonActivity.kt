/*
 * Shows a searchable, refreshable list of store cards, backed by a Mavericks
 * PromotingShopViewModel holding a SomeonePromotingBySalespersonState. When the screen is created
 * it asks for location permission; once permission is granted, a LocationHelper sends coordinates
 * to the view model through updateLocation. The keyword search, pull-to-refresh and load-more
 * controls also act on the view model, while storeList and loadMoreEnable are collected from its
 * state to draw either cards or an empty placeholder. Taps open the record list, a shop's KPI
 * details or SomeonePromotingActivity. The locationHelper field is shared between the permission
 * callback, which creates it, and onDestroy, which stops it.
 */
package com.valtaza.agent.activity.someonePromoting

import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.utils.LocationHelper
import permission.PermissionRationale
import modifier.*
import app.util.requestLocationPermission
import app.promoting.ui.SalespersonPromotingComposables
import promoting.promotingEmptyView
import app.promoting.ui.PromotingShopViewModel
import app.promoting.ui.SomeonePromotingBySalespersonState
import app.promoting.ui.SalespersonSearch
import app.promoting.ui.StoreCard
import refresh.rememberRefreshState
import refresh.PullRefreshLayout
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithIcon

class SomeonePromotingBySalespersonActivity : AbBaseComposeActivity() {

    /**
     * Stays null until the permission callback runs, so it is null whenever location permission is
     * never granted. In that case the ?. call in onDestroy skips stopLocationUpdates.
     */
    private var locationHelper: LocationHelper? = null

    @Composable
    override fun OnLauncherCompose(){
        // Comes from the Mavericks compose helper rather than being constructed here, so
        // recomposition reuses the same view model and state instead of creating a new one.
        val viewModel = mavericksViewModel<PromotingShopViewModel, SomeonePromotingBySalespersonState>()

        // Only ON_CREATE is handled; every other lifecycle event falls to the empty else branch.
        OnLifecycleEventChange{ event ->
            when(event){
                Lifecycle.Event.ON_CREATE -> {
                    // Runs once, on ON_CREATE only. The location helper and its updates start only
                    // from this callback's onPermissionsAccess.
                    requestLocationPermission(
                        tipInfo = PermissionRationale(
                            StringUtils.getString(com.valtaza.agent.R.string.location_permission_request),
                            StringUtils.getString(com.valtaza.agent.R.string.location_permission_denied_message)
                        )
                        ,onPermissionsAccess = {
                        locationHelper = LocationHelper(this@SomeonePromotingBySalespersonActivity).apply {
                            // Inside apply the helper is the receiver, so getCurrentLocation()
                            // below is called on this same LocationHelper instance.
                            requestLocation {
                                // No update is sent when getCurrentLocation() returns null. The view
                                // model receives latitude and longitude as strings.
                                getCurrentLocation()?.let { location ->
                                    viewModel.updateLocation(
                                        location.latitude.toString(),
                                        location.longitude.toString()
                                    )
                                }
                            }
                        }
                    })
                }
                else -> {}
            }
        }

        // navigationBarsPadding keeps the content above the system navigation bar, and only the
        // bottom of innerPadding is applied further down.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) { innerPadding ->
            Box(
                modifier = Modifier.fillMaxSize()
            ){
                // Drawn first inside the Box, so the Column that follows is layered over it. The
                // toolbar's transparent background lets this image show behind the title.
                Image(
                    painter = painterResource(id = com.valtaza.agent.R.mipmap.order_jl),
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier.fillMaxWidth()
                )
                // Only bottom padding from the Scaffold is used, so the top of the content sits
                // directly over the background image.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = innerPadding.calculateBottomPadding())
                ){
                    // The back icon's onClick finishes the activity. The action text is clipped to
                    // a circle before the click modifier, so its touch ripple follows that shape.
                    toolBarWithIcon(
                        stringResource(id = com.valtaza.agent.R.string.tv_text_promoting_shop_title),
                        TextStyle(
                            color = ColorPalette.white,
                            fontSize = TextSizes.sp18,
                            fontWeight = FontWeight.Bold,
                        ),
                        Color.Transparent,
                        com.valtaza.network.R.mipmap.icon_back_white,
                        actions = {
                            Text(
                                text = stringResource(id = com.valtaza.agent.R.string.tv_someone_promoting_by_salesperson_record),
                                style = TextStyle(
                                    color = ColorPalette.white,
                                    fontSize = TextSizes.sp14
                                ),
                                modifier = Modifier
                                    .clip(CircleShape)
                                    .click{
                                        // Opens the record list with no extras; nothing from the
                                        // current state is passed along.
                                        startActivity(Intent(this@SomeonePromotingBySalespersonActivity, SomeonePromotingListRecordActivity::class.java))
                                    }
                                    .padding(
                                        horizontal = Dimens.dp8,
                                        vertical = Dimens.dp6
                                    )
                            )
                        },
                        onClick = {
                            finish()
                        }
                    )

                    // The search box shows the keyword held in state, and each change goes to
                    // viewModel.updateKeyword.
                    SalespersonSearch(viewModel.collectAsState(prop1 = SomeonePromotingBySalespersonState::keyword).value, viewModel::updateKeyword)

                    // Each state gets its stop action from the view model. The first is passed to
                    // PullRefreshLayout as the refresh state and the second as the load-more
                    // state, in that order.
                    val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                    val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())

                    // loadMoreEnable and the list are read from state on each recomposition; the
                    // layout gets loadMoreEnable, the list decides between cards and placeholder.
                    val loadMoreEnable = viewModel.collectAsState(prop1 = SomeonePromotingBySalespersonState::loadMoreEnable)
                    // Read as State objects, and .value is read where the list and its arrangement
                    // are built, so those parts recompose when storeList changes.
                    val storeItemList = viewModel.collectAsState(prop1 = SomeonePromotingBySalespersonState::storeList)

                    // weight(1f) gives the list all the height left between the search box and the
                    // bottom button bar, which keeps the button pinned to the bottom of the
                    // screen.
                    PullRefreshLayout(
                        refreshState,
                        loadMoreState,
                        Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        loadMoreEnable = loadMoreEnable.value
                    ) {
                        // With an empty list, Center arrangement places the single placeholder
                        // item in the middle of the available height. Otherwise cards are spaced
                        // 10dp apart.
                        LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(
                                    start = Dimens.dp16,
                                    top = Dimens.dp8,
                                    end = Dimens.dp16,
                                    bottom = Dimens.dp12
                                ),
                                verticalArrangement = if(storeItemList.value.isEmpty()) Arrangement.Center else Arrangement.spacedBy(Dimens.dp10),
                            ){
                                if (storeItemList.value.isEmpty()){
                                    // Exactly one item is emitted in the empty case, so the list
                                    // never shows cards and the placeholder together.
                                    item { promotingEmptyView() }
                                }else{
                                    // No key is given, so items are identified by their position
                                    // in storeList.
                                    items(storeItemList.value) { shop ->
                                        StoreCard(shop, onClick = {
                                            shop.shop_id?.let { shopId ->
                                                if (shopId > 0) {
                                                    // Opens details only when shop_id is non-null and
                                                    // greater than zero. For example, a null or 0
                                                    // shop_id makes the tap do nothing.
                                                    startActivity(
                                                        Intent(
                                                            this@SomeonePromotingBySalespersonActivity,
                                                            KpiShopDetailsActivity::class.java
                                                        ).apply {
                                                            // The details screen has to read the extra under
                                                            // this same "shop_id" key.
                                                            putExtra("shop_id", shopId)
                                                        })
                                                }
                                            }
                                        })
                                    }
                                }
                            }
                    }

                    // A white bar laid out after the weighted list, so it always takes the last
                    // slot at the bottom of the Column.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(color = ColorPalette.white)
                            .padding(
                                horizontal = Dimens.dp36,
                                vertical = Dimens.dp14,
                            )
                    ){
                        // Starts SomeonePromotingActivity without extras. Both elevations are 0dp,
                        // so the button stays flat and the blue 1dp border on white gives its
                        // outline; the label comes from
                        // SalespersonPromotingComposables.buttonLambda.
                        Button(onClick = {startActivity(Intent(this@SomeonePromotingBySalespersonActivity, SomeonePromotingActivity::class.java))},
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(Dimens.dp48),
                            elevation = ButtonDefaults.elevation(
                                defaultElevation = Dimens.dp0,
                                pressedElevation = Dimens.dp0
                            ),
                            shape = CircleShape,
                            border = BorderStroke(
                                width = Dimens.dp1,
                                color = ColorPalette.blue
                            ),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = ColorPalette.white,
                                contentColor = ColorPalette.blue
                            )
                            , contentPadding = PaddingValues(
                                horizontal = Dimens.dp16,
                            ),
                            content = SalespersonPromotingComposables.buttonLambda
                        )

                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops the updates started in the permission callback, so the callback no longer pushes
        // coordinates into the view model after the activity is gone.
        locationHelper?.stopLocationUpdates()
        // Clearing the reference after stopping drops the helper, which was built with this
        // activity as its constructor argument.
        locationHelper = null
        // Called last, after the helper cleanup, so cleanup runs before the base class's own
        // onDestroy.
        super.onDestroy()
    }
}
