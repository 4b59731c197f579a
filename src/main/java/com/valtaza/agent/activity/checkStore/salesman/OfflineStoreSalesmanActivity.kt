/*
 * Shows the salesman's list of offline stores to verify, built in Compose and driven by one
 * OfflineStorePresenter view model. Each part of the screen reads one property of
 * OfflineStoreSalesmanState: the search text, the tab list and selected index, the store list, the
 * load-more flag and the loading flag. User actions go back through presenter calls: search input,
 * tab taps, pull-to-refresh and load-more. The state changes those calls make then flow back into
 * the views. The first load starts on ON_CREATE, and tapping a store opens NewCustomerActivity
 * with a mode flag and the store id in a Bundle.
 */
package com.valtaza.agent.activity.checkStore.salesman

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.NewCustomerActivity
import com.valtaza.agent.api.data.SpecialStoreStatus
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import appeal.ui.TableLayoutPro
import appeal.ui.button
import app.util.orDefault
import search.searchAppCompatEditView
import app.offlinestore.salesman.OfflineStoreComposables
import app.offlinestore.salesman.OfflineStorePresenter
import app.offlinestore.salesman.OfflineStoreSalesmanItemCompose
import app.offlinestore.salesman.OfflineStoreSalesmanState
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click

/**
 * 核实线下门店
 */
class OfflineStoreSalesmanActivity : AbBaseComposeActivity(){

    @Composable
    override fun OnLauncherCompose() {
        // All the collectAsState calls below, including the loading dialog's, read this single
        // presenter, so the list, the tabs, the search box and the dialog always show the same
        // state.
        val presenter: OfflineStorePresenter = mavericksViewModel()
        OnLifecycleEventChange {
            when (it) {
                // Only ON_CREATE loads the first page, so the presenter loads once when the
                // screen is created. Every other lifecycle event is ignored.
                Lifecycle.Event.ON_CREATE -> presenter.queryByRefreshLayout()
                else -> Unit
            }
        }
        // navigationBarsPadding keeps the content above the system navigation bar, and the inner
        // padding from Scaffold is passed on to the column.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            backgroundColor = ColorPalette.bg_gary
        ) { innerPadding->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                    // 顶部导航栏
                    button(stringResource(R.string.app_back)) {
                        // The label picks the activity as the receiver, so this closes the whole
                        // screen and not some receiver of the button lambda.
                        this@OfflineStoreSalesmanActivity.finish()
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(Dimens.dp19),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // 搜索框
                        val searchText = presenter.collectAsState(prop1 = OfflineStoreSalesmanState::searchText)
                        // The shown text comes from presenter state, so each edit must go through
                        // presenter.search for the field to show it.
                        searchAppCompatEditView(
                            text = searchText.value,
                            hint = "请输入客户名称",
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)
                                .clip(RoundedCornerShape(Dimens.cornerRadius))
                                .background(Color.White)
                                .border(
                                    Dimens.borderWidth,
                                    colorResource(R.color.color_d5d5d5),
                                    RoundedCornerShape(Dimens.cornerRadius)
                                )
                                .padding(horizontal = Dimens.dp19, vertical = Dimens.searchPaddingVertical),
                            onFocusChange = {}
                        ) {
                            // Each text change goes straight to the presenter, and nothing here
                            // batches or delays the calls.
                            presenter.search(it)
                        }
                        HeightSpacer(Dimens.dp0)
                        // 顶部tab
                        val tableList = presenter.collectAsState(prop1 = OfflineStoreSalesmanState::listTable)
                        // The selected tab comes from state, so a tap only shows as selected after
                        // selectIndex updates tableIndex.
                        val tableIndex = presenter.collectAsState(prop1 = OfflineStoreSalesmanState::tableIndex)
                        TableLayoutPro(
                            modifier = Modifier.fillMaxWidth(),
                            selectedTabIndex = tableIndex.value,
                            tabs = tableList.value,
                            containerColor = Color.Transparent,
                            indicator = OfflineStoreComposables.tabIndicatorLambda,
                            onContent = OfflineStoreComposables.offlineItemLambda,
                        ) {
                            // The callback passes the tapped tab's position, and the presenter
                            // stores it in tableIndex.
                            presenter.selectIndex(it)
                        }
                        HeightSpacer(Dimens.listTopSpacing)
                        // 数据列表
                        val refreshState = rememberRefreshState(presenter.createFailureStopAction())
                        val loadMoreState = rememberRefreshState(presenter.createSuccessStopAction())
                        // loadMoreEnable is passed into PullRefreshLayout, so state decides when
                        // load-more is allowed.
                        val loadMoreEnable = presenter.collectAsState(prop1 = OfflineStoreSalesmanState::loadMoreEnable)
                        PullRefreshLayout(
                            refreshState,
                            loadMoreState,
                            Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            loadMoreEnable = loadMoreEnable.value
                        ) {
                            val state = presenter.collectAsState(prop1 = OfflineStoreSalesmanState::list)
                            // An empty list centres its single placeholder item, while a full list
                            // spaces the store items by dp19.
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = if (state.value.isEmpty())
                                    Arrangement.Center else Arrangement.spacedBy(Dimens.dp19)
                            ) {
                                if (state.value.isEmpty()){
                                    // When the list is empty, this one header item is the only
                                    // thing shown.
                                    item(content = OfflineStoreComposables.headerLambda)
                                } else {
                                    // The index is ignored, and each item is drawn with its own
                                    // store row.
                                    itemsIndexed(state.value){ _, item ->
                                        OfflineStoreSalesmanItemCompose(
                                            Modifier
                                                .fillMaxWidth()
                                                .clip(shape = ShapeTheme.shape2)
                                                .click {
                                                    val bundle = Bundle()
                                                    val intent = Intent(this@OfflineStoreSalesmanActivity, NewCustomerActivity::class.java)
                                                    // If check_status equals the CheckIng type, the flag
                                                    // is 1. Any other value, null included, takes the
                                                    // else branch and sets 2.
                                                    if (item.check_status != null && item.check_status == SpecialStoreStatus.CheckIng.type){
                                                        bundle.putInt("is_eit_or_add", 1)
                                                    } else {
                                                        bundle.putInt("is_eit_or_add", 2)
                                                    }
                                                    // A null id is replaced by the value from orDefault
                                                    // before it goes into the Bundle.
                                                    bundle.putInt("new_customer_id", item.id.orDefault())
                                                    intent.putExtras(bundle)
                                                    // The intent carries the Bundle from above with both
                                                    // is_eit_or_add and new_customer_id.
                                                    ActivityUtils.startActivity(intent)
                                                }
                                                .background(ColorPalette.itemBackground)
                                                .padding(
                                                    start = Dimens.dp19,
                                                    top = Dimens.dp19,
                                                    end = Dimens.itemPaddingEnd,
                                                    bottom = Dimens.dp19
                                                ),
                                            item
                                        )
                                    }
                                }
                            }
                        }
                    }
            }
        }
        // The dialog sits outside the Scaffold, so it shows over the whole screen while loading is
        // true, and dismissing it calls presenter.onResume.
        LoadingDialog(
            show = presenter.collectAsState(prop1 = OfflineStoreSalesmanState::loading).value,
            onDismiss = { presenter.onResume() }
        )

    }
}
