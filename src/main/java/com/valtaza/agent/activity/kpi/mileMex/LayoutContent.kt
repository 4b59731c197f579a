/*
 * Builds the inventory screen's Compose content for a MileMexInventoryActivity. It first resolves
 * a Mavericks view model context from the composition's lifecycle owner, either activity-scoped or
 * fragment-scoped. It then obtains a VisitStockViewModel over MileMexInventoryState through that
 * context. The resulting view model, together with one remembered bottom sheet state, coroutine
 * scope and keyboard controller, is passed to the sheet content, the scaffold content and a
 * lifecycle event handler. A loading dialog is drawn after the sheet layout.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner
import app.theme.Dimens
import visit.MileMexInventoryState
import app.visit2.VisitStockViewModel
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import com.valtaza.agent.R

/**
 * The opt-in allows the Mavericks members marked InternalMavericksApi that are called below.
 */
@OptIn(InternalMavericksApi::class)
class LayoutContent(private val mileMexActivity: MileMexInventoryActivity) {
    @Composable
    operator fun invoke() {
        val owner = LocalLifecycleOwner.current
        val activity = extractActivityFromContext(LocalContext.current)
        // Throws IllegalStateException when no ComponentActivity can be extracted from the local
        // context.
        checkNotNull(activity) { "Composable is not hosted in a ComponentActivity!" }
        // The lifecycle owner must also be a ViewModelStoreOwner and a SavedStateRegistryOwner;
        // the two casts below fail fast with IllegalStateException otherwise.
        val viewModelStoreOwner = checkNotNull(owner as? ViewModelStoreOwner) {
            "LifecycleOwner must be a ViewModelStoreOwner!"
        }
        val savedStateRegistryOwner = checkNotNull(owner as? SavedStateRegistryOwner) {
            "LifecycleOwner must be a SavedStateRegistryOwner!"
        }
        val savedStateRegistry: SavedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        val view = LocalView.current
        val viewModelContext =
            remember(owner, activity, viewModelStoreOwner, savedStateRegistry) {
                // A Fragment owner is used directly and a ComponentActivity owner yields null; any
                // other owner falls back to searching for a fragment from the current view.
                val parentOwner = owner as? Fragment ?: if (owner is ComponentActivity) null else findFragmentFromView(view)
                if (parentOwner == null) {
                    // With no parent fragment, the context is activity-scoped and takes its
                    // argument from the intent extras under "mavericks:arg"; with no extras the
                    // argument is null.
                    ActivityViewModelContext(
                        activity,
                        activity.intent.extras?.get("mavericks:arg"),
                        viewModelStoreOwner,
                        savedStateRegistry
                    )
                } else {
                    // With a parent fragment, the argument comes from the fragment's arguments
                    // under the same key, and the fragment acts as the owner.
                    FragmentViewModelContext(
                        activity,
                        parentOwner.arguments?.get("mavericks:arg"),
                        parentOwner
                    )
                }
            }
        // The class name serves as the provider key, so recompositions with the same context get
        // back the same stored view model.
        val viewModel: VisitStockViewModel = remember(VisitStockViewModel::class, viewModelContext) {
            MavericksViewModelProvider.get(
                viewModelClass = VisitStockViewModel::class.java,
                stateClass = MileMexInventoryState::class.java,
                viewModelContext = viewModelContext,
                key = VisitStockViewModel::class.java.name
            )
        }
        // Starts hidden; the same state is passed to both the sheet and the scaffold so that
        // either can show or hide the sheet.
        val sheetState =
            rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
        val scope = rememberCoroutineScope()
        val keyboardController = LocalSoftwareKeyboardController.current
        // Host lifecycle events are forwarded to a handler built from this view model and the
        // activity.
        OnLifecycleEventChange(LifecycleEventHandler(viewModel, mileMexActivity))
        // Fills the screen above the navigation bar, with rounded top corners, no elevation and a
        // light background colour from resources.
        ModalBottomSheetLayout(
            sheetContent = { SheetContent(scope, sheetState, viewModel)(this) },
            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            sheetState = sheetState,
            sheetShape = RoundedCornerShape(Dimens.dp15, Dimens.dp15),
            sheetElevation = Dimens.dp0,
            sheetBackgroundColor = colorResource(R.color.color_f8f8f8),
            content = {
                ScaffoldContentLambda(
                    viewModel,
                    mileMexActivity,
                    scope,
                    keyboardController,
                    sheetState
                ).invoke()
            }
        )
        // Shown only while the state's loading flag is true.
        LoadingDialog(
            show = viewModel.collectAsState(prop1 = MileMexInventoryState::loading).value,
        )
    }
}
