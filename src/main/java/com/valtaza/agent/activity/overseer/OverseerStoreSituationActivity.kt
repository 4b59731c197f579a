/*
 * Shows an editing screen built with Compose whose state lives in a Mavericks view model, which
 * the screen looks up itself from the composition's lifecycle owner instead of through a delegate.
 * On ON_CREATE the launch extras are handed to that view model. The layout then reads single state
 * fields with collectAsState: the title, a photo grid, a list of editable items, and a confirm bar
 * that appears only while editStatus is true. User actions go back through small function-object
 * classes that call view-model methods or finish the activity.
 */
package com.valtaza.agent.activity.overseer

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.click
import modifier.paddingVertical
import overseer.MileMexTakeSituationViewModel
import overseer.OverseerStoreSituationState
import app.theme.Dimens
import app.theme.TextSizes
import app.visit2.AggregateNewCompose
import app.visit2.ArrangeNoodlesCompose
import app.visit2.photoAdapter
import androidx.compose.foundation.layout.Box
import component.TitleBar

class OverseerStoreSituationActivity : AbBaseComposeActivity() {

    /**
     * Opts in to internal Mavericks API, which the manual view-model lookup below calls.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {
        // Gets a reference to the MavericksViewModel tied to the hosting fragment or activity.
        val lifecycleOwner = LocalLifecycleOwner.current
        val context = LocalContext.current
        // Each checkNotNull throws IllegalStateException with its message if the host lacks the
        // needed type, so a wrong host fails at once instead of later.
        val activity = checkNotNull(extractActivityFromContext(context)) { "Composable is not hosted in a ComponentActivity!" }
        val viewModelStoreOwner = checkNotNull(lifecycleOwner as? ViewModelStoreOwner) { "LifecycleOwner must be a ViewModelStoreOwner!" }
        val savedStateRegistryOwner = checkNotNull(lifecycleOwner as? SavedStateRegistryOwner) { "LifecycleOwner must be a SavedStateRegistryOwner!" }
        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        val viewModelClass = MileMexTakeSituationViewModel::class
        val view = LocalView.current
        // Keyed on the owners, so the context is rebuilt only when one of them changes, not on
        // every recomposition.
        val viewModelContext = remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
            // A Fragment owner is used directly, an activity owner means no fragment, and any
            // other owner falls back to searching the view tree for a fragment.
            val fragment = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> findFragmentFromView(view)
            }
            if (fragment != null) {
                // The fragment's arguments stored under "mavericks:arg" become the initial
                // argument, which may be null.
                FragmentViewModelContext(activity, fragment.arguments?.get("mavericks:arg"), fragment)
            } else {
                // Without a fragment, the activity's intent extras under the same key play that
                // role, and the state is scoped to the given store and registry owners.
                ActivityViewModelContext(activity, activity.intent.extras?.get("mavericks:arg"), viewModelStoreOwner, savedStateRegistry)
            }
        }
        val viewModel = remember(viewModelClass, viewModelContext) {
            // The class name is the key, so repeated lookups with the same context return the
            // instance already stored instead of creating a second one.
            MavericksViewModelProvider.get(viewModelClass.java, OverseerStoreSituationState::class.java, viewModelContext, viewModelClass.java.name)
        }

        // On ON_CREATE, hand the launch extras to the view model
        OnLifecycleEventChange({ event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // intent.extras can be null and is passed on unchanged.
                    viewModel.onRestoreState(intent.extras)
                }
                else -> Unit
            }
        })
        // The outer scaffold holds only the confirm bar, and its padding is handed to the inner
        // scaffold.
        Scaffold(modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            bottomBar = {
                val editStatus by viewModel.collectAsState(OverseerStoreSituationState::editStatus)
                if (editStatus) {
                    // Modifier order matters here: the white background and dp20 padding come
                    // before clip and click, so the outer margin stays white and does not react to
                    // taps. Only the rounded red area inside it, with dp13 vertical padding, calls
                    // submit.
                    Text(stringResource(R.string.confirm_finish),
                        Modifier.background(Color.White)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Dimens.instance.dp20)
                            .clip(RoundedCornerShape(Dimens.instance.dp24))
                            .click { viewModel.submit() }
                            .background(color = colorResource(id = R.color.color_EE4B40))
                            .paddingVertical(Dimens.instance.dp13),
                        style = TextStyle(colorResource(id = R.color.white), fontSize = TextSizes.instance.sp16, textAlign = TextAlign.Center)
                    )
                }
            }
        ) { paddingValues ->
            val visitList by viewModel.collectAsState(OverseerStoreSituationState::layoutPhotographyList)
            // Each collectAsState reads one property, so this scope recomposes only when that
            // property changes.
            val title by viewModel.collectAsState(OverseerStoreSituationState::sectionTitle)
            // Nested scaffold; it takes the outer padding so its content clears the bottom bar
            // and system insets.
            Scaffold(
                modifier = Modifier.padding(paddingValues),
                topBar = {
                    Box(Modifier.fillMaxWidth()
                        .wrapContentHeight()
                        .background(Color.White)) {
                        // The title bar's action is a FinishAction, which closes this activity.
                        TitleBar(title, FinishAction(this@OverseerStoreSituationActivity))
                    }
                }
            ) { innerPaddingValues ->
                LazyColumn(modifier = Modifier.fillMaxSize().padding(innerPaddingValues)) {
                    item {
                        // The adapter argument is an empty lambda, and the grid is drawn by the
                        // trailing content.
                        ArrangeNoodlesCompose(adapter = {}) {
                            // Tapping a photo opens the large-picture dialog through
                            // VisitItemChangeHandler. The add tile opens a dialog whose callback
                            // passes a path to uploadImageFile along with this activity's fragment
                            // manager.
                            photoAdapter(
                                visitList,
                                horizontalSpacing = Dimens.instance.photoSpacing,
                                verticalSpacing = Dimens.instance.photoSpacing,
                                modifier = Modifier.fillMaxWidth()
                                    .wrapContentHeight()
                                    .paddingVertical(Dimens.instance.dp15),
                                onItemClick = VisitItemChangeHandler(viewModel, this@OverseerStoreSituationActivity),
                                onAddClick = {
                                    viewModel.showCallDialog { path ->
                                        viewModel.uploadImageFile(path, fragmentManager = supportFragmentManager)
                                    }
                                }
                            )
                        }
                    }
                    item {
                        // Reading photographyItems inside this item keeps its changes from
                        // recomposing the photo grid item above.
                        val noodles by viewModel.collectAsState(OverseerStoreSituationState::photographyItems)
                        // Text edits go to inputSkuValue through TextChangeHandler, and item taps
                        // use the same large-picture handler as the grid.
                        AggregateNewCompose(
                            noodles,
                            onTextChanged = TextChangeHandler(viewModel),
                            onItemClick =
                            VisitItemChangeHandler(viewModel, this@OverseerStoreSituationActivity)
                        )
                    }
                }
            }
        }
    }

    /**
     * Implements Function1 so it can be passed wherever a (VisitItem) -> Unit is expected. It
     * holds the activity to reach its fragment manager.
     */
    class VisitItemChangeHandler(
        private val viewModel: MileMexTakeSituationViewModel,
        private val context: OverseerStoreSituationActivity
    ) : Function1<VisitItem, Unit> {

        override fun invoke(item: VisitItem) {
            // Shows the dialog on the activity's supportFragmentManager.
            viewModel.showBigPicDialog(context.supportFragmentManager, item)
        }
    }

    /**
     * Used as a () -> Unit callback that only calls finish on the held activity.
     */
    class FinishAction(private val context: OverseerStoreSituationActivity):()->Unit {
        override fun invoke() {
            context.finish()
        }
    }


    /**
     * 输入文本改变事件
     */
    class TextChangeHandler(private val state:MileMexTakeSituationViewModel) : (Int, Int, Int, String) -> Unit {
        override fun invoke(
            id: Int,
            type: Int,
            index: Int,
            string: String){
            // All four values are forwarded unchanged, in the same order, to the view model.
            state.inputSkuValue(id, type, index, string)
        }
    }
}
