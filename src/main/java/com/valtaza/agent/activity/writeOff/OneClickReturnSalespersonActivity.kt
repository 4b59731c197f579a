/*
 * Shows a scrollable product list in Jetpack Compose, backed by a Mavericks view model of type
 * OneClickReturnSalespersonPresenter. OnLauncherCompose first builds a view model context from the
 * hosting fragment or activity, then gets the presenter from the provider under a fixed key.
 * Lifecycle events drive loading: creation may start a location request and restores presenter
 * state from the intent extras, and each resume runs a query. The content reads date, products and
 * loadMoreEnable from the presenter state, and tapping a product hands that product and this
 * activity to openConfirmOrder.
 */
package com.valtaza.agent.activity.writeOff

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.ViewModelContext
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.utils.LocationHelper
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import modifier.paddingBottom
import modifier.paddingVertical
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import app.writeoff.ui.OneClickReturnSalespersonPresenter
import app.writeoff.ui.LabelPair
import app.writeoff.ui.OneClickReturnSalespersonState

/**
 * Compose activity whose whole screen comes from OnLauncherCompose, with the presenter owning the
 * data and this class only wiring lifecycle, navigation and layout.
 */
class OneClickReturnSalespersonActivity : AbBaseComposeActivity() {
    /**
     * Built on first use without synchronization, which holds because it is only touched from
     * lifecycle callbacks on the main thread; if coordinates are already cached it may never be
     * created.
     */
    private val locationHelper by lazy(LazyThreadSafetyMode.NONE) { LocationHelper(this, supportFragmentManager) }

    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Walks the context chain to find the hosting ComponentActivity and fails at once if there
        // is none, since both view model contexts need it.
        val activity = extractActivityFromContext(LocalContext.current) ?: throw IllegalStateException("Composable is not hosted in a ComponentActivity!")
        // The lifecycle owner must also own the view model store and saved state registry that
        // back the activity-scoped context; a plain LifecycleOwner would throw here.
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner ?: throw IllegalStateException("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistryOwner = lifecycleOwner as? SavedStateRegistryOwner ?: throw IllegalStateException("LifecycleOwner must be a SavedStateRegistryOwner!")
        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        val currentView = LocalView.current

        // The view model context comes from the hosting fragment if there is one, else from the activity
        val viewModelContext: ViewModelContext =  remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
            // A Fragment owner is used directly, an activity owner means activity scope, and any
            // other owner falls back to searching the view tree for an enclosing fragment.
            val fragment = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> findFragmentFromView(currentView)
            }

            if (fragment != null) {
                // Fragment scope reads the initial arguments from the fragment's arguments bundle
                // under the key "mavericks:arg".
                FragmentViewModelContext(
                    activity = activity,
                    args = fragment.arguments?.get("mavericks:arg"),
                    fragment = fragment
                )
            } else {
                // Activity scope reads the same key from the launching intent's extras and ties
                // the view model to this owner's store and registry.
                ActivityViewModelContext(
                    activity = activity,
                    args = activity.intent.extras?.get("mavericks:arg"),
                    owner = viewModelStoreOwner,
                    savedStateRegistry = savedStateRegistry
                )
            }
        }

        // The provider lookup is remembered per context, so recomposition reuses one presenter;
        // the class-name key makes later lookups in the same store return that instance.
        val viewModel = remember(OneClickReturnSalespersonPresenter::class, viewModelContext) {
            MavericksViewModelProvider.get(
                viewModelClass = OneClickReturnSalespersonPresenter::class.java,
                stateClass = OneClickReturnSalespersonState::class.java,
                viewModelContext = viewModelContext,
                key = OneClickReturnSalespersonPresenter::class.java.name
            )
        }

        // On first start ON_CREATE arrives before ON_RESUME, so state is restored from the extras
        // before the first query runs.
        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // A location request starts only when no coordinates are cached; the callback
                    // is empty, so nothing on this screen reacts to the result.
                    if (LocationHelper.getCachedLatLng() == null) {
                        locationHelper.requestLocation {}

                    }
                    // Passes the intent extras straight through, which may be null if the activity
                    // was launched without any.
                    viewModel.onRestoreState(intent.extras)
                }

                Lifecycle.Event.ON_RESUME -> {
                    // Reloads on every resume, including the first one and each return from
                    // another screen, so the list reflects changes made elsewhere.
                    viewModel.queryByRefreshLayout()
                }

                else -> {}
            }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) { paddingValues ->
            Column(
                Modifier
                    .fillMaxSize()
                    .paddingBottom(paddingValues.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The back action simply finishes the activity, with no confirmation or state
                // saving here.
                toolBarWithActions(title = stringResource(R.string.aaaa0319), onBack = {
                    finish()
                })

                // Both refresh states are built from actions the presenter supplies, and load-more
                // is enabled only while the state's loadMoreEnable flag is true.
                PullRefreshLayout(
                    refreshState = rememberRefreshState(viewModel.createFailureStopAction()),
                    loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction()),
                    loadMoreEnable = viewModel.collectAsState(OneClickReturnSalespersonState::loadMoreEnable).value,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.ce0e0e0))
                ) {

                    // These reads sit inside the refresh content, so changes to the date or the
                    // product list recompose only this block and not the toolbar.
                    val date by viewModel.collectAsState(OneClickReturnSalespersonState::date)
                    val products by viewModel.collectAsState(OneClickReturnSalespersonState::products)

                    Column(
                        Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)
                                .padding(start = Dimens.dp20, end = Dimens.dp15),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The date is formatted into a string resource, and the weight lets it
                            // take all space left over after the refresh control on the right.
                            Text(
                                text = stringResource(R.string.xxxx0616, date),
                                modifier = Modifier
                                    .weight(1f)
                                    .height(IntrinsicSize.Min)
                                    .paddingVertical(Dimens.dp9),
                                style = TextStyle(
                                    color = colorResource(R.color.c4f4f4f),
                                    fontSize = TextSizes.sp11
                                )
                            )

                            // The refresh control calls the same query as ON_RESUME, so a tap and
                            // a resume both load the list in the same way.
                            Row(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(Dimens.dp4))
                                    .click {
                                        viewModel.queryByRefreshLayout()
                                    }
                                    .wrapContentWidth(Alignment.CenterHorizontally)
                                    .fillMaxHeight(),
                                horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The icon is given a 16 dp minimum size so it keeps a visible
                                // size inside the wrap-content row.
                                Image(
                                    painter = painterResource(id = R.drawable.jym0),
                                    contentDescription = "",
                                    modifier = Modifier.defaultMinSize(Dimens.dp16, Dimens.dp16),
                                )
                                Text(
                                    text = stringResource(R.string.xxxx0620),
                                    style = TextStyle(
                                        color = colorResource(R.color.c4f4f4f),
                                        fontSize = TextSizes.sp10
                                    ),
                                )
                            }
                        }

                        // An empty product list shows the loading dialog, so a query that returns
                        // no products looks the same as one still in progress.
                        if (products.isEmpty()) {
                            LoadingDialog()
                        } else {
                            // Products are drawn in list order, each as its own item with a tap
                            // handler bound to that product.
                            products.forEachIndexed { index, product ->
                                LabelPair.ProductItem(product) {
                                    // The activity is passed as the context the presenter uses to
                                    // open the confirm order step for the tapped product.
                                    viewModel.openConfirmOrder(this@OneClickReturnSalespersonActivity, product)
                                }

                                // Spacers go only between items, so three products get two 10 dp
                                // gaps and a single product gets none.
                                if (index != products.lastIndex) {
                                    HeightSpacer(Dimens.dp10)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
