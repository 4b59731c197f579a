/*
 * Hosts the store review detail screen: it resolves an OfflineReviewViewModel through Mavericks
 * from the hosting fragment or activity, restores the view model from the launch intent's extras
 * at ON_CREATE, and lays out a Scaffold whose bottom bar carries refuse and approve buttons. Both
 * buttons only forward a SpecialStoreStatus to the view model's submitStatus. The page body is
 * built by OnLauncherComposeContent with the same view model, so the bar and the body share one
 * instance.
 */
package com.valtaza.agent.activity.checkStore.manager

import com.airbnb.mvrx.ActivityViewModelContext
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import app.checkstore.OfflineReviewViewModel
import app.checkstore.ReviewDetailsState
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SpecialStoreStatus
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.ViewModelContext
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import com.airbnb.mvrx.compose.collectAsState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

class ReviewDetailsActivity : AbBaseComposeActivity() {

    /**
     * The opt-in is needed because MavericksViewModelProvider and the context helpers used below
     * are internal Mavericks API.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {

        // Resolve the view model context from the hosting fragment or activity
        val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
        // Fails fast rather than building a context without an activity, since both kinds of view
        // model context below need one.
        val hostActivity: ComponentActivity = extractActivityFromContext(LocalContext.current)
            ?: error("Composable is not hosted in a ComponentActivity!")
        // The owner must also be a view model store owner and a saved state registry owner,
        // because the activity context below takes both for storage and state restore.
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
            ?: error("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistry = (lifecycleOwner as? SavedStateRegistryOwner
            ?: error("LifecycleOwner must be a SavedStateRegistryOwner!")).savedStateRegistry
        val viewModelClass = OfflineReviewViewModel::class
        val view: View = LocalView.current
        // Keyed on the four owners, so the context is rebuilt only when one of them changes and
        // not on every recomposition.
        val viewModelContext: ViewModelContext = remember(lifecycleOwner, hostActivity, viewModelStoreOwner, savedStateRegistry) {
            // A Fragment owner is used directly, and an activity owner means there is no fragment.
            // Any other owner falls back to searching the view tree for an enclosing fragment.
            val parentFragment: Fragment? = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> findFragmentFromView(view)
            }
            if (parentFragment != null) {
                // Arguments come from the fragment's bundle under the Mavericks argument key. A
                // missing bundle or key yields null args.
                val args = parentFragment.arguments?.get("mavericks:arg")
                FragmentViewModelContext(hostActivity, args, parentFragment)
            } else {
                // Without a fragment, the arguments are read from the activity's launch intent
                // extras under the same key, and the view model is stored in the resolved store
                // owner.
                val args = hostActivity.intent.extras?.get("mavericks:arg")
                ActivityViewModelContext(hostActivity, args, viewModelStoreOwner, savedStateRegistry)
            }
        }
        // The provider returns the view model already registered under the class name in the
        // context's store, or creates one with an initial ReviewDetailsState, so later
        // compositions reuse the same instance.
        val viewModel: OfflineReviewViewModel = remember(viewModelClass, viewModelContext) {
            MavericksViewModelProvider.get(
                viewModelClass.java,
                ReviewDetailsState::class.java,
                viewModelContext,
                viewModelClass.java.name
            )
        }

        // Only ON_CREATE is acted on; every other lifecycle event falls through to the empty
        // branch.
        OnLifecycleEventChange {
            when (it) {
                Lifecycle.Event.ON_CREATE -> {
                    // Hands the activity's launch extras to the view model when creation is
                    // reported. If the intent has no extras, null is passed.
                    viewModel.onRestoreState(intent.extras)
                }

                else -> {

                }
            }
        }

        // navigationBarsPadding keeps the bottom bar above the system navigation bar, and
        // backgroundColor fills the page area behind the content.
        Scaffold(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize(),
            bottomBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = ColorPalette.barBackground)
                        .paddingVertical(Dimens.barVerticalPadding)
                        .paddingHorizontal(Dimens.barHorizontalPadding),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The inner row spans the full width and separates its children with a fixed
                    // gap. The two weight 1f buttons then split the remaining width equally, so
                    // each gets half of it after the gap.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(
                            Dimens.buttonSpacing,
                            Alignment.CenterHorizontally
                        )
                    ) {
                        Text(
                            text = stringResource(id = R.string.refuse),
                            modifier = Modifier.let {
                                // Clip comes before click, so the press ripple is confined to the
                                // circle. The border follows the same circle. The vertical padding
                                // is added outside the let, after the border, so it pads the text
                                // inside the outline and sets the button height.
                                it.weight(1f)
                                    .clip(CircleShape)
                                    .click {
                                        // Refuse submits CheckRefuse. This button and the approve
                                        // button differ only in status, text colour, and outline
                                        // versus filled background.
                                        viewModel.submitStatus(SpecialStoreStatus.CheckRefuse)
                                    }
                                    .border(
                                        Dimens.borderWidth,
                                        ColorPalette.outlineButtonColor,
                                        CircleShape
                                    )
                            }
                                .padding(
                                    horizontal = 0.dp,
                                    vertical = Dimens.buttonVerticalPadding
                                ),
                            style = TextStyle(
                                color = ColorPalette.outlineButtonColor,
                                fontSize = TextSizes.buttonTextSize,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                        )
                        Text(
                            text = stringResource(id = R.string.approved),
                            modifier = Modifier.let {
                                it.weight(1f)
                                    .clip(CircleShape)
                                    .click {
                                        viewModel.submitStatus(SpecialStoreStatus.CheckPass)
                                    }
                                    .background(
                                        color = ColorPalette.filledButtonBackground
                                    )
                            }
                                .padding(
                                    horizontal = 0.dp,
                                    vertical = Dimens.buttonVerticalPadding
                                ),
                            style = TextStyle(
                                color = ColorPalette.filledButtonText,
                                fontSize = TextSizes.buttonTextSize,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            },
            backgroundColor = ColorPalette.pageBackground
        ) {
            // OnLauncherComposeContent returns a composable function that is invoked immediately
            // with the Scaffold's inner padding, which reserves space for the bottom bar so it
            // does not cover the body.
            OnLauncherComposeContent(
                activity = this,
                viewModel = viewModel
            )(it)
        }
    }

}
