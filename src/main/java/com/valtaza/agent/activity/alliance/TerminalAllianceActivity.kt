/*
 * Shows a pull-to-refresh, load-more list of ShopHistoryCard items and opens
 * DistributorShopTaskActivity when a card is tapped. Data enters through the launching intent's
 * extras, which are handed once to ShopHistoryPresenter.onRestoreState. The UI reads the resulting
 * TerminalAllianceState fields shopID, list and loadMoreEnable through collectAsState, so it
 * recomposes whenever the presenter updates them. Each card click sends the current shop id and
 * that card's id onward as Bundle extras.
 */
package com.valtaza.agent.activity.alliance

import shop.history.presenter.ShopHistoryCard
import shop.history.presenter.ShopHistoryPresenter
import shop.history.presenter.TerminalAllianceState
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.DistributorShopTaskActivity
import com.valtaza.agent.base.AbBaseComposeActivity
import modifier.paddingBottom
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.Dimens
import appeal.ui.toolBarWithActions
import app.util.nullToDefaultInt

/**
 * Holds no fields of its own; every value shown comes from the presenter's state, which
 * mavericksViewModel scopes to this activity.
 */
class TerminalAllianceActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Obtained before any state is collected, since every collectAsState call below and the
        // restore effect act on this same instance.
        val viewModel = mavericksViewModel<ShopHistoryPresenter, TerminalAllianceState>()
        // Kept as a State object rather than unwrapped here, so the click lambdas read
        // shopId.value at tap time and get the latest id, not the value from when the card was
        // composed.
        val shopId = viewModel.collectAsState(TerminalAllianceState::shopID)
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .paddingBottom(paddingValues.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                toolBarWithActions(
                    title = "终端联盟活动",
                ) {
                    // The toolbar's trailing lambda closes the activity.
                    finish()
                }
                Column(
                    modifier = Modifier
                        .paint(painterResource(R.mipmap.bg_activity), contentScale = ContentScale.FillBounds)
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The refresh and load-more states are each built from a stop action supplied
                    // by the presenter, so the presenter decides when each indicator ends.
                    val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                    val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                    // When this is false, PullRefreshLayout receives loadMoreEnable = false.
                    val loadMoreEnable = viewModel.collectAsState(TerminalAllianceState::loadMoreEnable).value
                    PullRefreshLayout(
                        refreshState = refreshState,
                        loadMoreState = loadMoreState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        loadMoreEnable = loadMoreEnable
                    ) {
                        val list = viewModel.collectAsState(TerminalAllianceState::list).value
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(vertical = Dimens.dp10),
                            verticalArrangement = if (list.isEmpty()) Arrangement.Center else Arrangement.spacedBy(
                                Dimens.dp10
                            )
                        ) {
                            // An empty list shows one text item in place of cards.
                            if (list.isEmpty()) {
                                item {
                                    Text("暂无活动…")
                                }
                            } else {
                                items(list) { item ->
                                    ShopHistoryCard(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(IntrinsicSize.Min),
                                        item,
                                        {
                                            // This callback and the next build the same intent
                                            // with the same extras, so both card actions lead to
                                            // the same screen for the same activity id.
                                            val intent = Intent(
                                                this@TerminalAllianceActivity,
                                                DistributorShopTaskActivity::class.java
                                            )
                                            val bundle = Bundle()
                                            bundle.putInt("shop_id", shopId.value)
                                            // putInt needs an Int, so item.id goes through
                                            // nullToDefaultInt before it is stored under "act_id".
                                            bundle.putInt("act_id", item.id.nullToDefaultInt())
                                            intent.putExtras(bundle)
                                            startActivity(intent)
                                        },
                                        {
                                            val intent = Intent(
                                                this@TerminalAllianceActivity,
                                                DistributorShopTaskActivity::class.java
                                            )
                                            val bundle = Bundle()
                                            bundle.putInt("shop_id", shopId.value)
                                            bundle.putInt("act_id", item.id.nullToDefaultInt())
                                            intent.putExtras(bundle)
                                            startActivity(intent)
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Keyed on Unit, this runs once when the composition starts, not on every recomposition;
        // until onRestoreState updates the state, the screen shows the state's initial values,
        // such as an empty list.
        LaunchedEffect(Unit) {
            viewModel.onRestoreState(intent.extras)
        }
    }

}
