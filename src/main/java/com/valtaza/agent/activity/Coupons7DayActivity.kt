package com.valtaza.agent.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.KpiShopDetailsNonCitationActivity
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.view.PopQrCodeDialog
import app.coupons.Coupons7DayState
import app.coupons.Coupons7DayViewModel
import coupons.ExpiredShopItem
import p4.a_2
import p4.e_2
import p4.f0_2
import p4.x
import q4.b
import q4.c
import q4.e
import q4.f
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.LoadingDialog
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import androidx.compose.material.Divider
import appeal.ui.toolBarWithActions
import app.util.isNonCitation
import app.util.toSafeInt

class Coupons7DayActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // Resolves the view model context from the hosting fragment or activity
        val lifecycleOwner = LocalLifecycleOwner.current
        val activity = e(LocalContext.current)
            ?: throw IllegalStateException("Composable is not hosted in a ComponentActivity!")
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
            ?: throw IllegalStateException("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistryOwner = lifecycleOwner as? SavedStateRegistryOwner
            ?: throw IllegalStateException("LifecycleOwner must be a SavedStateRegistryOwner!")
        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        val viewModelClass = Coupons7DayViewModel::class
        val view = LocalView.current
        // Rebuilt only when one of these four keys changes, so recomposition reuses the same
        // context object.
        val viewModelContext: f0_2 = remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
            // A Fragment owner is used directly and a ComponentActivity owner has no parent
            // fragment. Any other owner takes f(view), and a null result there falls back to the
            // activity branch.
            val parentFragment = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> f(view)
            }
            if (parentFragment != null) {
                // Fragment arguments are read only when a parent fragment was found. A missing
                // bundle or key gives null args rather than failing.
                val args = parentFragment.arguments?.get("mavericks:arg")
                e_2(activity, args, parentFragment)
            } else {
                // Without a fragment, args come from the launching intent's extras under the same
                // "mavericks:arg" key.
                val args = activity.intent.extras?.get("mavericks:arg")
                a_2(activity, args, viewModelStoreOwner, savedStateRegistry)
            }
        }
        // Keyed on the class and the context. A new viewModelContext therefore yields a fresh
        // lookup, while recomposition keeps the same instance.
        val viewModel = remember(viewModelClass, viewModelContext) {
            // The class's full name is passed as the key string.
            x.c(viewModelClass.java, Coupons7DayState::class.java, viewModelContext, viewModelClass.java.name)
        } as Coupons7DayViewModel
        Scaffold(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
            Coupons7DayContent(it, viewModel)
        }
    }

    @Composable
    private fun Coupons7DayContent(paddingValues: PaddingValues, viewModel: Coupons7DayViewModel) {
        // Captured so the Intent receives this activity as its context from inside the nested
        // click lambda.
        val activity = this
        OnLifecycleEventChange { event ->
            when (event) {
                // Data loads only on ON_CREATE, so returning to this screen does not reload it.
                // Refreshing after that relies on the pull-refresh event.
                Lifecycle.Event.ON_CREATE -> viewModel.loadData()
                else -> {}
            }
        }
        val density = LocalDensity.current
        // The gradient runs from y = 0 to the top background height in pixels. Below that height,
        // the default clamp mode keeps the bottom color.
        val gradientHeight = with(density) { Dimens.topBackgroundHeight().toPx() }
        Column(
            modifier = Modifier.fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(ColorPalette.gradientTop(), ColorPalette.gradientMiddle(), ColorPalette.gradientBottom()),
                        startY = 0f,
                        endY = gradientHeight
                    )
                )
                .paddingBottom(paddingValues.calculateBottomPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            // The back action finishes this activity directly.
            toolBarWithActions("7天券有效期店铺", backgroundColor = Color.Transparent, onBackClick = { finish() })
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f).paddingHorizontal(Dimens.pageHorizontalPadding()),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().paddingVertical(Dimens.summaryVerticalPadding()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val updateText by viewModel.b { it.updateText }
                    Text(
                        text = updateText, style = TextStyle(
                            color = ColorPalette.textSecondary(),
                            fontSize = TextSizes.normal(),
                            fontWeight = FontWeight.Normal
                        ), modifier = Modifier.weight(1f)
                    )
                    val totalText by viewModel.b { it.totalText }
                    // Only the count uses the highlight size. With a total of "12", the line reads
                    // 累计:12家 with the 12 larger.
                    Text(buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = ColorPalette.textPrimary(),
                                fontSize = TextSizes.normal(),
                                fontWeight = FontWeight.Normal
                            )
                        ) { append("累计:") }
                        withStyle(
                            SpanStyle(
                                color = ColorPalette.textPrimary(),
                                fontSize = TextSizes.highlight(),
                                fontWeight = FontWeight.Normal
                            )
                        ) { append(totalText) }
                        withStyle(
                            SpanStyle(
                                color = ColorPalette.textPrimary(),
                                fontSize = TextSizes.normal(),
                                fontWeight = FontWeight.Normal
                            )
                        ) { append("家") }
                    })
                }
                val refreshState = rememberRefreshState(viewModel.refreshEvent())
                val loadMoreState = rememberRefreshState(viewModel.loadMoreEvent())
                // Load-more is turned on or off from state, independently of pull-to-refresh.
                val loadMoreEnable by viewModel.c(Coupons7DayState::loadMoreEnable)
                PullRefreshLayout(
                    refreshState,
                    loadMoreState,
                    Modifier.fillMaxWidth().weight(1f),
                    loadMoreEnable = loadMoreEnable
                ) {
                    val list by viewModel.c(Coupons7DayState::list)
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = if (list.isEmpty()) Arrangement.Center else Arrangement.Top
                    ) {
                        if (list.isEmpty()) {
                            item { Text(text = "暂无数据") }
                        } else {
                            itemsIndexed(list) { index, item ->
                                Column(modifier = Modifier.fillMaxWidth()) {
                                    ExpiredShopItem(
                                        modifier = Modifier.fillMaxWidth()
                                            .padding(vertical = Dimens.itemVerticalPadding())
                                            .click {
                                                // The target activity is chosen by isNonCitation()
                                                // at the moment of the click, not when the list is
                                                // built.
                                                val intent = Intent(
                                                    activity,
                                                    if (isNonCitation()) KpiShopDetailsNonCitationActivity::class.java else KpiShopDetailsActivity::class.java
                                                )
                                                val bundle = Bundle()
                                                // shop_id goes through toSafeInt before being sent
                                                // as an Int extra under "shop_id".
                                                bundle.putInt("shop_id", item.shop_id.toSafeInt())
                                                intent.putExtras(bundle)
                                                this@Coupons7DayActivity.startActivity(intent)
                                            }, item = item, onClickCode = {
                                            PopQrCodeDialog.newInstance(
                                                item.shop_id.toSafeInt()
                                            ).showDialog(supportFragmentManager, "init_qr_code")
                                        })
                                    // The divider is skipped after the last row, so 3 items get 2
                                    // dividers.
                                    if (index != list.lastIndex) {
                                        Divider(thickness = Dimens.dividerHeight(), color = ColorPalette.divider())
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Placed after the Column so the loading dialog is composed over the page content.
        // Dismissal is routed to the view model.
        val loading by viewModel.c(Coupons7DayState::loading)
        LoadingDialog(loading) { viewModel.dismissLoading() }
    }
}
