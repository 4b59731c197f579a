/*
 * Shows a list of verification rewards on a Compose screen. The activity gets a Mavericks view
 * model, asks it to load brands when the lifecycle reaches creation, and draws one card per item
 * in the state's item list. Each card opens one of two other activities, passing the item's type,
 * and for exchange also its type name, as intent extras. A loading dialog follows the state's
 * loading flag, and the dialog's trailing lambda calls the view model's onResume.
 */
package com.valtaza.agent.activity.cashCoupon

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import modifier.paddingBottom
import modifier.paddingHorizontal
import app.reward.verify.BrandRewardViewModel
import app.reward.verify.RewardCard
import app.reward.verify.VerificationRewardState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import appeal.ui.toolBarWithActions

class VerificationRewardActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // The load trigger, both collectAsState reads and the dialog lambda all use this one
        // instance, so the cards and the dialog show the same state.
        val viewModel = mavericksViewModel<BrandRewardViewModel, VerificationRewardState>()

        OnLifecycleEventChange { event ->
            when (event) {
                // Only the creation event starts a load and every other event is ignored, so this
                // handler does not reload when the screen resumes.
                Lifecycle.Event.ON_CREATE -> {
                    viewModel.loadBrands()
                }
                else -> {}
            }
        }
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .background(ColorPalette.pageBackground)
                    .paint(
                        painterResource(R.mipmap.ic_rectangle),
                        contentScale = ContentScale.FillWidth,
                        alignment = Alignment.TopCenter,
                    )
                    .fillMaxSize()
                    .paddingBottom(innerPadding.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The trailing lambda runs finish(), so the toolbar's action closes this screen
                // and does not go to another one.
                toolBarWithActions(
                    "核销奖励",
                    backgroundColor = Color.Transparent
                ) {
                    finish()
                }
                Spacer(modifier = Modifier.fillMaxWidth().height(Dimens.dp20))
                // weight(1f) gives this column whatever height the outer column has left after the
                // toolbar and the 20dp spacer.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .paddingHorizontal(Dimens.dp15),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Only the items field is selected, so the cards recompose when that list
                    // changes. An empty list draws no cards but leaves the toolbar in place.
                    val rewardList by viewModel.collectAsState { it.items }
                    // Each card captures its own item, so a click sends that item's type and never
                    // another card's. Both click handlers put their values in a Bundle under fixed
                    // string keys, and these extras are all the target activities receive from
                    // here.
                    rewardList.forEach { item ->
                        RewardCard(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)
                                .background(ColorPalette.whiteAlias, ShapeTheme.shape3)
                                .padding(horizontal = Dimens.dp10, vertical = Dimens.dp15),
                            state = item,
                            onDetailClick = {
                                val intent =
                                    Intent(this@VerificationRewardActivity, VerificationRewardListActivity::class.java)
                                val bundle = Bundle()
                                bundle.putInt("_key_type", item.type)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            },
                            onExchangeClick = {
                                val intent =
                                    Intent(this@VerificationRewardActivity, ExchangeCouponComposeActivity::class.java)
                                val bundle = Bundle()
                                bundle.putInt("_key_type", item.type)
                                bundle.putString("key_name", item.typeName)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                        )
                    }
                }
            }

            // This is read inside the Scaffold content after the Column, so the dialog is declared
            // over the whole page and not just the list area.
            val loading by viewModel.collectAsState { it.loading }
            LoadingDialog(
                show = loading
            ) {
                // Whatever LoadingDialog does to invoke this lambda, the result is a call to the
                // view model's onResume.
                viewModel.onResume()
            }
        }
    }

}
