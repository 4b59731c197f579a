/*
 * Shows a pull-to-refresh list of shops whose coupons are valid for seven days, driven by a
 * Mavericks view model that the composable obtains by hand instead of through a helper.
 * OnLauncherCompose resolves the activity, lifecycle owner and saved-state registry, builds a
 * fragment or activity view model context, and fetches Coupons7DayViewModel from
 * MavericksViewModelProvider. Coupons7DayContent then reads updateText, totalText, list,
 * loadMoreEnable and loading from the state through collectAsState, and asks for page 1 when the
 * lifecycle reports ON_CREATE. A row tap opens a shop details screen with the shop id, and the
 * item's own onClick shows a QR code dialog.
 */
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
import app.coupons.CouponsItemCompose
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.ViewModelContext
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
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
import app.util.CommonUtils
import app.util.toSafeInt

class Coupons7DayActivity : AbBaseComposeActivity() {

    /**
     * The opt-in is required because the Mavericks helpers used below are marked with
     * InternalMavericksApi.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {
        // Resolves the view model context from the hosting fragment or activity
        val lifecycleOwner = LocalLifecycleOwner.current
        // Composition fails with IllegalStateException if the context cannot be traced back to a
        // ComponentActivity.
        val activity = extractActivityFromContext(LocalContext.current)
            ?: throw IllegalStateException("Composable is not hosted in a ComponentActivity!")
        // Both casts must succeed, because the activity branch below needs the owner's
        // ViewModelStore and saved-state registry.
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
            ?: throw IllegalStateException("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistryOwner = lifecycleOwner as? SavedStateRegistryOwner
            ?: throw IllegalStateException("LifecycleOwner must be a SavedStateRegistryOwner!")
        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        val viewModelClass = Coupons7DayViewModel::class
        val view = LocalView.current
        // Keyed on all four values, so the context is rebuilt only when one of them changes
        // identity, and that change also re-runs the view model lookup, which is keyed on this
        // context.
        val viewModelContext: ViewModelContext = remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
            // A Fragment owner is used directly and a ComponentActivity owner has no parent
            // fragment. Any other owner takes findFragmentFromView(view), and a null result there falls back to the
            // activity branch.
            val parentFragment = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> findFragmentFromView(view)
            }
            if (parentFragment != null) {
                // Arguments come from the fragment's "mavericks:arg" entry; if the fragment has no
                // arguments or no such entry, null is passed on.
                val args = parentFragment.arguments?.get("mavericks:arg")
                FragmentViewModelContext(activity, args, parentFragment)
            } else {
                // The same key is read from the launching intent's extras, giving null when the
                // intent carries no extras.
                val args = activity.intent.extras?.get("mavericks:arg")
                ActivityViewModelContext(activity, args, viewModelStoreOwner, savedStateRegistry)
            }
        }
        val viewModel = remember(viewModelClass, viewModelContext) {
            // The class name is the store key, so every lookup of this class against the same
            // owner returns one shared instance, not a new model per recomposition.
            MavericksViewModelProvider.get(viewModelClass.java, Coupons7DayState::class.java, viewModelContext, viewModelClass.java.name)
        } as Coupons7DayViewModel
        // Scaffold's content padding is passed down, but only its bottom value is applied, in the
        // Column's modifier.
        Scaffold(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
            Coupons7DayContent(it, viewModel)
        }
    }

    @Composable
    private fun Coupons7DayContent(paddingValues: PaddingValues, viewModel: Coupons7DayViewModel) {
        // The Activity is captured here so that the Intent below gets it as its context, even from
        // inside lambdas that have their own receivers.
        val activity = this
        OnLifecycleEventChange { event ->
            when (event) {
                // Only ON_CREATE starts a load, always of page 1; every other lifecycle event is
                // ignored.
                Lifecycle.Event.ON_CREATE -> viewModel.queryByRefreshLayout(1)
                else -> {}
            }
        }
        val density = LocalDensity.current
        // Brush.verticalGradient works in pixels, so the dp height is converted first; below endY
        // the bottom colour continues down the rest of the screen.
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
            // The back action closes this activity.
            toolBarWithActions("7天券有效期店铺", backgroundColor = Color.Transparent, onBack = { finish() })
            // weight(1f) gives this inner column all the height left under the toolbar, and the
            // refresh layout inside takes the rest of it after the summary row.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f).paddingHorizontal(Dimens.pageHorizontalPadding()),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().paddingVertical(Dimens.summaryVerticalPadding()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only updateText is selected, so this Text recomposes when that field
                    // changes, not on every state update.
                    val updateText by viewModel.collectAsState { it.updateText }
                    Text(
                        text = updateText, style = TextStyle(
                            color = ColorPalette.textSecondary(),
                            fontSize = TextSizes.normal(),
                            fontWeight = FontWeight.Normal
                        ), modifier = Modifier.weight(1f)
                    )
                    val totalText by viewModel.collectAsState { it.totalText }
                    // The total is built from three spans, and only the number uses the larger
                    // highlight size; for example, a totalText of "12" shows as 累计: then a large
                    // 12, then 家.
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
                // Pull-down refresh and load-more get separate states, each made from a stop
                // action that the view model supplies, so the two gestures are tracked on their
                // own.
                val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                // When loadMoreEnable is false, the layout is told not to offer load-more, while
                // pull-down refresh still works.
                val loadMoreEnable by viewModel.collectAsState(Coupons7DayState::loadMoreEnable)
                PullRefreshLayout(
                    refreshState,
                    loadMoreState,
                    Modifier.fillMaxWidth().weight(1f),
                    loadMoreEnable = loadMoreEnable
                ) {
                    // The list is read inside the refresh content, so a list change recomposes
                    // only this part.
                    val list by viewModel.collectAsState(Coupons7DayState::list)
                    // With an empty list the single placeholder item is centred vertically;
                    // otherwise rows stack from the top.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = if (list.isEmpty()) Arrangement.Center else Arrangement.Top
                    ) {
                        if (list.isEmpty()) {
                            item { Text(text = "暂无数据") }
                        } else {
                            itemsIndexed(list) { index, item ->
                                Column(modifier = Modifier.fillMaxWidth()) {
                                    // Tapping the row opens shop details, while the item's own
                                    // onClick shows a QR code dialog for the same shop id under
                                    // the fragment tag "init_qr_code".
                                    CouponsItemCompose(
                                        modifier = Modifier.fillMaxWidth()
                                            .padding(vertical = Dimens.itemVerticalPadding())
                                            .click {
                                                // The target activity is chosen by isOfflineMode()
                                                // at the moment of the click, not when the list is
                                                // built.
                                                val intent = Intent(
                                                    activity,
                                                    if (CommonUtils.isOfflineMode()) KpiShopDetailsNonCitationActivity::class.java else KpiShopDetailsActivity::class.java
                                                )
                                                val bundle = Bundle()
                                                // shop_id is converted with toSafeInt and put in the
                                                // bundle under the key "shop_id".
                                                bundle.putInt("shop_id", item.shop_id.toSafeInt())
                                                intent.putExtras(bundle)
                                                // The qualified this makes the outer activity start
                                                // the intent, not a receiver of the enclosing
                                                // lambdas.
                                                this@Coupons7DayActivity.startActivity(intent)
                                            }, state = item, onClick = {
                                            PopQrCodeDialog.newInstance(
                                                item.shop_id.toSafeInt()
                                            ).showSafely(supportFragmentManager, "init_qr_code")
                                        })
                                    // Dividers go only between rows, so a list of 3 items draws 2
                                    // dividers and none after the last row.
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
        // The dialog is composed after the main Column, so it is drawn over the list while loading
        // is true.
        val loading by viewModel.collectAsState(Coupons7DayState::loading)
        // The lambda given to LoadingDialog sends control back to viewModel.onResume().
        LoadingDialog(loading) { viewModel.onResume() }
    }
}
