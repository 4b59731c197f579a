/*
 * Hosts a Compose screen that loads one visit's detail through MileMexVisitViewModel and shows a
 * sync button while the state is in edit mode. onCreate reads the launch extras into the private
 * fields, then setContent runs layout. layout resolves the Mavericks view model from the hosting
 * fragment or activity and, on the ON_CREATE lifecycle event, passes those fields to
 * loadVisitDetail. The fields must be set before layout composes, because that lifecycle callback
 * reads them; lat and lng may also be filled in there from the last known location.
 */
package com.valtaza.agent.activity.kpi.mileMex

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.base.BaseActivity
import modifier.click
import modifier.paddingVertical
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import app.theme.Dimens
import app.theme.MainTheme
import app.theme.TextSizes
import app.visit2.MileMexTakeSituationState
import milemex.MileMexVisitViewModel

/**
 * 地址：com.valtaza.agent.activity.kpi.mileMex.MileMexTakeSituationActivity
 */
class MileMexTakeSituationActivity : BaseActivity() {

    /**
     * Stays -100 only when the launch intent has no extras at all; an extras bundle without
     * step_visit_id sets it to -1 instead.
     */
    private var stepVisitId = -100
    /**
     * Coordinates are kept as strings; when both are still empty at ON_CREATE they are replaced
     * from LocationHelper's last known position, otherwise the values passed in are kept.
     */
    private var lat = ""
    private var lng = ""
    private var sid = -1
    private var title = ""
    private var type = 1
    private var visitRecord = false

    /**
     * Builds the screen and passes the intent values to MileMexVisitViewModel once the lifecycle reports
     * ON_CREATE.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    fun layout(){
        val isDark = isSystemInDarkTheme()
        // Remembered without a key, so the theme keeps the dark setting read on first composition
        // and does not follow later values of isDark within the same composition.
        val darkTheme = remember { mutableStateOf(isDark) }
        MainTheme(darkTheme.value) {
            val lifecycleOwner = LocalLifecycleOwner.current
            val activity = extractActivityFromContext(LocalContext.current)
            // checkNotNull throws IllegalStateException with this message when the context does
            // not resolve to an activity; the two owner casts below fail the same way through
            // error.
            checkNotNull(activity) { "Composable is not hosted in a ComponentActivity!" }
            val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
                ?: error("LifecycleOwner must be a ViewModelStoreOwner!")
            val savedStateRegistryOwner = lifecycleOwner as? SavedStateRegistryOwner
                ?: error("LifecycleOwner must be a SavedStateRegistryOwner!")
            val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
            val viewModelClass = MileMexVisitViewModel::class
            val view = LocalView.current
            // Mavericks context: hosting fragment if there is one, else the activity
            val viewModelContext = remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
                val fragment = when (lifecycleOwner) {
                    is Fragment -> lifecycleOwner
                    is ComponentActivity -> null
                    else -> findFragmentFromView(view)
                }
                if (fragment != null) {
                    val args = fragment.arguments?.get("mavericks:arg")
                    FragmentViewModelContext(activity, args, fragment)
                } else {
                    // Arguments come from the intent extra under the Mavericks argument key, so an
                    // intent without that extra gives null args.
                    val args = activity.intent.extras?.get("mavericks:arg")
                    ActivityViewModelContext(activity, args, viewModelStoreOwner, savedStateRegistry)
                }
            }
            // Keyed by the class name, so every lookup from the same owner returns the same
            // MileMexVisitViewModel instead of creating another.
            val viewModel = remember(viewModelClass, viewModelContext) {
                MavericksViewModelProvider.get<MileMexVisitViewModel, MileMexTakeSituationState>(
                    viewModelClass = viewModelClass.java,
                    stateClass = MileMexTakeSituationState::class.java,
                    viewModelContext = viewModelContext,
                    key = viewModelClass.java.name
                )
            }
            OnLifecycleEventChange {
                when (it) {
                    Lifecycle.Event.ON_CREATE -> {
                        // Both must be empty for the lookup: a launch that supplied only one
                        // coordinate keeps it and sends the other as an empty string. If there is
                        // no last known location, both go to the view model empty.
                        if (lat.isEmpty() && lng.isEmpty()) {
                            LocationHelper.getLastKnownLatLng()?.apply {
                                lat = this.latitude.toString()
                                lng = this.longitude.toString()
                            }
                        }
                        // Runs on each ON_CREATE event delivered to this callback; every other
                        // event falls through to the empty branch.
                        viewModel.loadVisitDetail(
                            stepVisitId,
                            sid,
                            lat,
                            lng,
                            title,
                            visitRecord,
                            type
                        )
                    }

                    else -> {}
                }
            }
            // navigationBarsPadding is needed because onCreate turns off decor fitting, so the
            // content would otherwise draw under the navigation bar.
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
                bottomBar = {
                    val editStatus = viewModel.collectAsState(MileMexTakeSituationState::editStatus)
                    if (editStatus.value){
                        // Modifier order shapes the button: the white background covers the full
                        // width, the 20dp padding then insets the rounded clip, the click area and
                        // the theme colour, and the final 13dp vertical padding sits inside the
                        // coloured area, so taps on the 20dp white margin do not call
                        // observeSettings.
                        Text(
                            text = stringResource(id = R.string.txc_sync_take_situation),
                            modifier= Modifier
                                .background(Color.White)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(Dimens.dp20)
                                .clip(RoundedCornerShape(Dimens.dp24))
                                .click { viewModel.observeSettings() }
                                .background(colorResource(id = R.color.theme_color))
                                .paddingVertical(Dimens.dp13),
                            style = TextStyle(
                                color = colorResource(id = R.color.hor_white),
                                fontSize = TextSizes.sp16,
                                textAlign = TextAlign.Center,
                            )
                        )
                    }
                }
            ) {
                // The content holds this activity so it can use its fragment manager and finish
                // it.
                MileMexTakeSituationContent(
                    viewModel = viewModel,
                    activity = this
                )(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns on edge-to-edge drawing; the Scaffold's navigationBarsPadding makes up for it at
        // the bottom.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Read before setContent so that the ON_CREATE callback in layout sees these values; any
        // missing key falls back to the default given here.
        intent.extras?.apply {
            sid = getInt("_key_sid", -1)
            stepVisitId = getInt("step_visit_id", -1)
            lat = getString("_lat", "")
            lng = getString("_lng", "")
            title = getString("_title", "")
            type = getInt("_key_type", 1)
            visitRecord = getBoolean("_key_visit_record", false)
        }
        setContent {
            layout()
        }
    }
}
