/*
 * Shows a searchable, filterable, pull-to-refresh list of stores for fee receipts, driven by a
 * Mavericks FeeReceiptViewModel whose FeeReceiptStoreListState holds every list, filter index,
 * visibility flag and loading flag the screen reads. On the create lifecycle event the screen
 * passes the "_pro_id" extra to the view model and calls requestLocation. After that, search
 * edits, spinner picks and refresh or load-more gestures call view model setters and handlers, and
 * the UI recomposes from the collected state. Tapping a store opens one of three activities,
 * chosen from the item's flags and the view model's isSpecialOffice.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.ShopPromotionTaskActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.base.BaseActivity
import app.ui.spinner.TextAlignment
import androidx.compose.foundation.layout.FlowRow
import app.widgets.indexbar.NiceSpinnerCompose
import modifier.LoadingDialog
import refresh.rememberRefreshState
import refresh.PullRefreshLayout
import search.searchAppCompatEditView
import app.kpi.feereceipt.FeeReceiptStoreItem
import app.kpi.feereceipt.FeeReceiptStoreListState
import app.kpi.feereceipt.FeeReceiptViewModel
import app.theme.AppTheme
import app.theme.ColorPalette
import app.theme.Dimens
import appeal.ui.toolBarWithActions
import feereceipt.EmptyContent

/**
 * 费用回执 - 终端列表
 */
class FeeReceiptStoreListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting turned off, content is laid out behind the system bars, so insets are
        // left to the composables.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemDarkTheme = isSystemInDarkTheme()
            // The system dark setting is read once, when this is first composed, and remember
            // keeps that value; nothing in this file writes it afterwards.
            val isDarkTheme by remember { mutableStateOf(systemDarkTheme) }
            AppTheme.MainTheme(isDarkTheme) {
                LayoutCompose()
            }
        }
    }

    @Composable
    fun LayoutCompose() {
        // mavericksViewModel resolves the instance from the nearest lifecycle owner, here the
        // activity, so every recomposition and every collectAsState below reads the same view
        // model and state.
        val viewModel: FeeReceiptViewModel = mavericksViewModel()

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            OnLifecycleEventChange { event ->
                if (event == Lifecycle.Event.ON_CREATE) {
                    // Bundle.getInt gives 0 when "_pro_id" is absent, so a launch with extras but
                    // no project id still calls setProShop with 0; a launch with no extras skips
                    // setProShop but still requests location.
                    intent.extras?.let { extras ->
                        viewModel.setProShop(extras.getInt("_pro_id"))
                    }
                    // This runs only for ON_CREATE. The activity and its fragment manager are
                    // passed so the view model can work against this screen.
                    viewModel.requestLocation(this@FeeReceiptStoreListActivity, supportFragmentManager)
                }
            }
            toolBarWithActions(
                title = stringResource(id = R.string.fee_receipt_store_list_title),
                onBack = { finish() }
            )

            // weight(1f) gives this column all the height left under the toolbar, and the list
            // further down takes what remains after the search field and filters.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(ColorPalette.pageBackground())
                    .padding(Dimens.spacing()),
                verticalArrangement = Arrangement.spacedBy(Dimens.spacing()),
                horizontalAlignment = Alignment.Start
            ) {
                val searchText by viewModel.collectAsState(FeeReceiptStoreListState::searchText)
                // The field shows a local copy of searchText. The copy is re-created whenever the
                // state value changes, and each keystroke updates both the copy and the view
                // model. The copy lets the text show at once instead of waiting for the state to
                // come back, and the `?: ""` covers a null searchText.
                val searchValue = remember(searchText) { mutableStateOf(searchText) }
                // Filtering by text goes through setSearchText on every change in onValueChange,
                // not through the IME search action.
                searchAppCompatEditView(
                    text = searchValue.value ?: "",
                    hint = stringResource(id = R.string.search),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .clip(RoundedCornerShape(Dimens.cornerRadius()))
                        .background(Color.White)
                        .border(
                            Dimens.borderWidth(),
                            colorResource(id = R.color.color_DDDDDD),
                            RoundedCornerShape(Dimens.cornerRadius())
                        )
                        .padding(horizontal = Dimens.spacing(), vertical = Dimens.verticalPadding()),
                    onImeSearch = { },
                    onValueChange = { text ->
                        searchValue.value = text
                        viewModel.setSearchText(text)
                    }
                )
                // 筛选条件
                FlowRow(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(), horizontalArrangement = Arrangement.spacedBy(Dimens.spacing()),
                    verticalArrangement = Arrangement.spacedBy(Dimens.spacing())
                ) {
                    // The office spinner exists only while restrictedUserType is true. The index
                    // the user picks is handed to setPageIndex.
                    val officeFilterShow by viewModel.collectAsState(FeeReceiptStoreListState::restrictedUserType)
                    if (officeFilterShow) {
                        val officeStrings by viewModel.collectAsState(FeeReceiptStoreListState::officeNames)
                        val officeFilterIndex by viewModel.collectAsState(FeeReceiptStoreListState::officeFilterIndex)
                        NiceSpinnerCompose(
                            officeFilterIndex,
                            stringResource(id = R.string.filter_office),
                            officeStrings,
                            alignment = TextAlignment.START
                        ) { index, _ ->
                            viewModel.setPageIndex(index)
                        }
                    }
                    // The salesman spinner exists only while extendedUserType is true, and the
                    // picked index goes to selectYwy.
                    val ywyFilterShow by viewModel.collectAsState(FeeReceiptStoreListState::extendedUserType)
                    if (ywyFilterShow) {
                        val ywyStrings by viewModel.collectAsState(FeeReceiptStoreListState::ywyNames)
                        val ywyFilterIndex by viewModel.collectAsState(FeeReceiptStoreListState::ywyFilterIndex)
                        NiceSpinnerCompose(
                            ywyFilterIndex,
                            stringResource(id = R.string.filter_salesman),
                            ywyStrings,
                            alignment = TextAlignment.START
                        ) { index, _ ->
                            viewModel.selectYwy(index)
                        }
                    }
                    // 筛选项显示后加载对应的选项数据
                    LaunchedEffect(officeFilterShow, ywyFilterShow) {
                        // The effect runs again whenever either flag changes, and the office flag
                        // wins. If both flags are true, only loadShops runs. If only the salesman
                        // flag is true, loadOffice runs. If neither is true, nothing is loaded.
                        if (officeFilterShow) {
                            viewModel.loadShops()
                        } else if (ywyFilterShow) {
                            viewModel.loadOffice()
                        }
                    }
                    // The order spinner is always shown, with a minimum width of 90. Its picked
                    // index is passed to selectOffice.
                    val orderFilters by viewModel.collectAsState(FeeReceiptStoreListState::optionSignNames)
                    val orderFilterIndex by viewModel.collectAsState(FeeReceiptStoreListState::orderFilterIndex)
                    NiceSpinnerCompose(
                        orderFilterIndex,
                        stringResource(id = R.string.filter_order),
                        orderFilters,
                        alignment = TextAlignment.START,
                        minWidth = 90
                    ) { index, _ ->
                        viewModel.selectOffice(index)
                    }
                }
                // Two independent refresh states are built. The one with the clear handler drives
                // pull-to-refresh, and the one with the update handler drives load-more at the
                // bottom. Load-more is active only while loadMoreEnable is true in state.
                val refreshState = rememberRefreshState(viewModel.createClearHandler())
                val listState = rememberRefreshState(viewModel.createUpdateHandler())
                val loadMoreEnable by viewModel.collectAsState(FeeReceiptStoreListState::loadMoreEnable)
                PullRefreshLayout(
                    refreshState = refreshState,
                    loadMoreState = listState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    loadMoreEnable = loadMoreEnable,
                ) {
                    // 终端
                    val dataList by viewModel.collectAsState(FeeReceiptStoreListState::list)
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = if (dataList.isEmpty()) Arrangement.Center else Arrangement.spacedBy(Dimens.spacing())
                    ) {
                        if (dataList.isEmpty()) {
                            item {
                                EmptyContent()
                            }
                        } else {
                            items(dataList) { model ->
                                FeeReceiptStoreItem(model, onClick = {
                                    if (model.isSituation3) {
                                        // This branch and the details branch use the keys
                                        // "shop_id" and "pro_id", while the FeeReceiptActivity
                                        // branches use the underscore-prefixed "_key_sid" and
                                        // "_pro_id".
                                        val intent = Intent(this@FeeReceiptStoreListActivity, ShopPromotionTaskActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putInt("shop_id", model.shop_id)
                                        bundle.putInt("pro_id", model.pro_id)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                    } else if (viewModel.isSpecialOffice()) {
                                        val intent = Intent(this@FeeReceiptStoreListActivity, FeeReceiptActivity::class.java)
                                        // For a complete item, the extras are the same three that
                                        // the plain complete branch below sends.
                                        if (model.isComplete()) {
                                            val bundle = Bundle()
                                            bundle.putBoolean("_key_complete", true)
                                            bundle.putInt("_key_sid", model.shop_id)
                                            bundle.putInt("_pro_id", model.pro_id)
                                            intent.putExtras(bundle)
                                        } else {
                                            // An incomplete item in a special office also sends
                                            // "_key_complete" as true, and adds "_form_type" 2
                                            // next to the shop and project ids.
                                            val bundle = Bundle()
                                            bundle.putBoolean("_key_complete", true)
                                            bundle.putInt("_form_type", 2)
                                            bundle.putInt("_key_sid", model.shop_id)
                                            bundle.putInt("_pro_id", model.pro_id)
                                            intent.putExtras(bundle)
                                        }
                                        startActivity(intent)
                                    } else if (model.isComplete()) {
                                        val intent = Intent(this@FeeReceiptStoreListActivity, FeeReceiptActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putBoolean("_key_complete", true)
                                        bundle.putInt("_key_sid", model.shop_id)
                                        bundle.putInt("_pro_id", model.pro_id)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                    } else {
                                        // Only the shop id goes to the shop details screen; the
                                        // project id is not passed.
                                        val intent = Intent(this@FeeReceiptStoreListActivity, KpiShopDetailsActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putInt("shop_id", model.shop_id)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }

        // The dialog sits outside the column, so it covers the whole screen while loading is true.
        // Dismissing it calls the view model's onResume.
        val loading by viewModel.collectAsState(FeeReceiptStoreListState::loading)
        LoadingDialog(
            show = loading,
            onDismiss = {
                viewModel.onResume()
            },
        )
    }
}
