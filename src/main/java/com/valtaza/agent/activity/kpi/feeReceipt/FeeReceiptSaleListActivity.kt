/*
 * Shows a fee-receipt sale list with a search field, a level spinner, a year-month picker and a
 * pull-to-refresh list, all driven by one Mavericks view model of type ProListPresenter. Each
 * control pushes its input into the view model through setText, setPage or setStartTime. Each part
 * of the screen reads back only its own slice of FeeReceiptSaleListState through collectAsState,
 * so a state change recomposes just the readers of that slice. The first load starts from the
 * ON_CREATE lifecycle event rather than directly in onCreate, and tapping a sale opens
 * FeeReceiptStoreListActivity for that item's pro_id.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import app.ui.spinner.TextAlignment
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.ImageUtils
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.base.BaseActivity
import app.widgets.indexbar.NiceSpinnerCompose
import feereceipt.EmptyContent
import app.kpi.feereceipt.FeeReceiptSaleListState
import app.kpi.feereceipt.SaleItemCompose
import app.kpi.feereceipt.ProListPresenter
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import search.searchAppCompatEditView
import app.theme.AppTheme
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import modifier.LoadingDialog
import modifier.click

/**
 * Activity host for the sale list; all of its UI is built by LayoutCompose inside AppTheme.
 */
class FeeReceiptSaleListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting off, the Compose content draws edge to edge behind the system bars,
        // so any inset handling is left to the composables.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemDarkTheme = isSystemInDarkTheme()
            // The system dark setting is read only when this state is first remembered, and
            // nothing here ever assigns it, so the theme flag stays at that first value for the
            // life of this composition.
            val isDarkTheme by remember { mutableStateOf(systemDarkTheme) }

            AppTheme(isDarkTheme) {
                LayoutCompose()
            }
        }
    }

    @Composable
    fun LayoutCompose() {
        // Mavericks supplies the presenter, so recompositions keep using the same instance instead
        // of creating a new one.
        val viewModel: ProListPresenter = mavericksViewModel()

        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            toolBarWithActions(stringResource(R.string.str_fee_receipt_sale_sort)) {
                finish()
            }
            // Only ON_CREATE calls viewModel.load(2); every other lifecycle event falls into the
            // empty branch, so this handler does not reload the list when the screen is resumed.
            OnLifecycleEventChange {
                when (it) {
                    Lifecycle.Event.ON_CREATE -> {
                        viewModel.load(2)
                    }
                    else -> {}
                }
            }

            // weight(1f) gives this column all the height left below the toolbar, and its own
            // weighted list then takes whatever remains below the search row and filter row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(ColorPalette.pageBackground)
                    .padding(Dimens.contentPadding),
                verticalArrangement = Arrangement.spacedBy(Dimens.contentPadding),
                horizontalAlignment = Alignment.Start,
            ) {
                val searchText by viewModel.collectAsState(FeeReceiptSaleListState::searchText)
                // Local input text, reset whenever the state's search text changes
                var searchInput by remember(searchText) { mutableStateOf(searchText) }

                // A null search text is shown as an empty field. onImeSearch does nothing, so the
                // only path into the view model is the change callback below.
                searchAppCompatEditView(
                    text = searchInput ?: "",
                    hint = stringResource(R.string.str_search_hint),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .clip(RoundedCornerShape(Dimens.searchCorner))
                        .background(Color(0xFFFFFFFF))
                        .border(
                            width = Dimens.borderWidth,
                            color = colorResource(R.color.color_e8e9ea),
                            shape = RoundedCornerShape(Dimens.searchCorner)
                        )
                        .padding(horizontal = Dimens.contentPadding, vertical = Dimens.searchPaddingVertical),
                    onImeSearch = {},
                ) { text ->
                    searchInput = text
                    // The field updates from the local copy at once, while the text also goes to
                    // the view model. When the state's searchText then changes,
                    // remember(searchText) replaces searchInput with the state value.
                    viewModel.setText(text)
                }

                Row(modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.spaceSmall),
                    verticalAlignment = Alignment.Top) {
                    // filters supplies the spinner entries and filterType is used as the selected
                    // index into that list; both are collected separately, so either one can
                    // change on its own.
                    val filters by viewModel.collectAsState(FeeReceiptSaleListState::filters)
                    val filterType by viewModel.collectAsState(FeeReceiptSaleListState::filterType)

                    // On selection only the index i goes to setPage; the second argument is
                    // ignored.
                    NiceSpinnerCompose(
                        selectedIndex = filterType,
                        hint = stringResource(R.string.str_select_level),
                        list = filters,
                        alignment = TextAlignment.START
                    ) { i, _ ->
                        viewModel.setPage(i)
                    }

                    Row(modifier = Modifier
                        .clip(RoundedCornerShape(Dimens.spaceSmall))
                        .click {
                            // A fresh dialog is built on every tap, so its listener always
                            // captures the current view model and dialog instance.
                            val dialog = SelectYearDataDialog()
                            // The start time is built as plain year-dash-month text with no zero
                            // padding; year 2024 and month 3 give "2024-3".
                            dialog.setOnYearSelectedListener { year, month ->
                                viewModel.setStartTime("${year}-${month}")
                                dialog.dismiss()
                            }
                            // The activity's simple class name is passed as the fragment tag.
                            dialog.show(
                                supportFragmentManager,
                                this@FeeReceiptSaleListActivity::class.simpleName
                            )
                        }
                        .background(Color(0xFFFFFFFF))
                        .border(
                            width = Dimens.borderWidth,
                            color = ColorPalette.borderColor,
                            shape = RoundedCornerShape(Dimens.spaceSmall)
                        )
                        .padding(horizontal = Dimens.contentPadding, vertical = Dimens.chipPaddingVertical),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Dimens.iconSpacing)) {
                        // The chip shows displayStartTime from the state, not the raw string sent
                        // to setStartTime, so any formatting between the two happens in the view
                        // model or state.
                        val timeRangeDes by viewModel.collectAsState(FeeReceiptSaleListState::displayStartTime)

                        Text(
                            text = timeRangeDes,
                            style = TextStyle(
                                color = colorResource(R.color.color_333333),
                                fontSize = TextSizes.body
                            )
                        )

                        Image(
                            bitmap = ImageUtils.getBitmap(R.drawable.arrow).asImageBitmap(),
                            contentDescription = "",
                        )
                    }
                }

                // loadMoreEnable decides whether the pull-to-refresh layout offers the load-more
                // gesture at all.
                val loadMoreEnable by viewModel.collectAsState(FeeReceiptSaleListState::loadMoreEnable)

                // The refresh gesture is tied to reloadAction() and the load-more gesture to
                // stopAction(). Each is wrapped in rememberRefreshState, and the wrapper is called
                // again on every recomposition of this block.
                PullRefreshLayout(
                    refreshState = rememberRefreshState(viewModel.reloadAction()),
                    loadMoreState = rememberRefreshState(viewModel.stopAction()),
                    loadMoreEnable = loadMoreEnable,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // The list is collected inside the refresh content, so list updates recompose
                    // only the LazyColumn and not the filter rows above it.
                    val list by viewModel.collectAsState(FeeReceiptSaleListState::list)

                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = if (list.isEmpty()) Arrangement.Center
                        else Arrangement.spacedBy(Dimens.contentPadding)
                    ) {
                        if (list.isEmpty()) {
                            item { EmptyContent() }
                        } else {
                            items(list) { model ->
                                SaleItemCompose(model) {
                                    // The pro_id of the tapped row travels in a Bundle under the
                                    // key "_pro_id", so the receiving activity has to read exactly
                                    // that key.
                                    val intent = Intent(this@FeeReceiptSaleListActivity, FeeReceiptStoreListActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putInt("_pro_id", model.pro_id)
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The loading dialog sits outside the main column so it overlays the whole screen, and
        // dismissing it clears the loading state through onResume.
        val loading by viewModel.collectAsState(FeeReceiptSaleListState::loading)

        // The dialog shows while loading is true. Its callback passes control to
        // viewModel.onResume.
        LoadingDialog(loading) {
            viewModel.onResume()
        }
    }
}
