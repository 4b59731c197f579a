/*
 * Builds a dashboard screen in Compose that reads its content from an OverseerViewModel and opens
 * other screens when a tile is tapped. The composition first resolves a Mavericks view-model
 * context from the hosting fragment or activity, then fetches the OverseerViewModel through it.
 * Each resume refreshes the view model and records the top system-bar inset, and that inset
 * decides whether a 32 dp white spacer is drawn above the toolbar. Below the toolbar a
 * three-column grid shows the state's sections as full-width cards, followed by its models as
 * single-cell tiles whose type picks the activity to launch.
 */
package com.valtaza.agent.activity.overseer

import android.annotation.SuppressLint
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitHelpManagerActivity
import com.valtaza.agent.activity.kpi.visit.VisitReviewAppealActivity
import com.valtaza.agent.activity.kpi.visit.VisitSupParentActivity
import com.valtaza.agent.compose.BaseComposeFragment
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.evvonor.SelectDayTypeCompose
import app.evvonor.VisitRoundItemCompose
import app.evvonor.VisitType
import app.theme.ColorPalette
import app.theme.Dimens
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import modifier.paddingVertical
import overseer.OverseerItemComposables.ItemDataContent
import overseer.OverseerItemDataSub
import overseer.OverseerManagerState
import overseer.OverseerViewModel
import overseer.OverseerViewType
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.ViewModelContext
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import appeal.ui.toolBarWithIcon

/**
 * Fragment whose whole UI comes from the onComposeLayout override; it keeps no fields, so screen
 * state lives in the view model and in remembered Compose state.
 */
class OverseerManagerFragment : BaseComposeFragment() {

    /**
     * Recomposes from the view model's title, sections and models; the InternalMavericksApi opt-in
     * is needed for the context and fragment lookup helpers used below.
     */
    @OptIn(InternalMavericksApi::class)
    @SuppressLint("ProduceStateDoesNotAssignValue")
    @Composable
    override fun onComposeLayout() {
        // Runs the base class's composition before this screen's own content is emitted.
        super.onComposeLayout()
        val lifecycleOwner = LocalLifecycleOwner.current
        // The Mavericks helper walks the local Context to its ComponentActivity; composition stops
        // with an exception when none is found.
        val activity = checkNotNull(extractActivityFromContext(LocalContext.current))
            ?: throw IllegalStateException("Composable is not hosted in a ComponentActivity!")
        // The lifecycle owner must act as both a ViewModelStoreOwner and a
        // SavedStateRegistryOwner, because the activity-scoped context below needs both; either
        // cast failing throws during composition.
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
            ?: throw IllegalStateException("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistryOwner = lifecycleOwner as? SavedStateRegistryOwner
            ?: throw IllegalStateException("LifecycleOwner must be a SavedStateRegistryOwner!")
        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        // Kept for the fragment lookup below, used when the lifecycle owner is neither a Fragment
        // nor a ComponentActivity.
        val view = LocalView.current

        // View model context comes from the hosting fragment if there is one, else from the activity
        val mavericksViewModelContext: ViewModelContext = remember(
            lifecycleOwner,
            activity,
            viewModelStoreOwner,
            savedStateRegistry
        ) {
            // Picks the scope: a Fragment owner is used directly, an activity owner yields no
            // fragment, and any other owner falls back to searching the view hierarchy for an
            // enclosing fragment.
            val fragment = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> findFragmentFromView(view)
            }
            if (fragment != null) {
                // Fragment scope takes its initial arguments from the fragment's bundle under the
                // "mavericks:arg" key; a fragment without arguments passes null.
                FragmentViewModelContext(activity, fragment.arguments?.get("mavericks:arg"), fragment)
            } else {
                // Activity scope reads the same key from the launching intent's extras and stores
                // the view model with the given owner and saved-state registry.
                ActivityViewModelContext(activity, activity.intent.extras?.get("mavericks:arg"), viewModelStoreOwner, savedStateRegistry)
            }
        }
        // The key is the class name, so calls within one scope return the same view model
        // instance; remember keeps it across recompositions until the context changes.
        val viewModel: OverseerViewModel = remember(OverseerViewModel::class, mavericksViewModelContext) {
            MavericksViewModelProvider.get(OverseerViewModel::class.java, OverseerManagerState::class.java, mavericksViewModelContext, OverseerViewModel::class.java.name)
        }
        val density = LocalDensity.current
        val systemBars = WindowInsets.systemBars
        // Holds the system-bar insets captured at first composition so the resume handler can
        // convert them to padding later.
        val systemBarsWindowInsets = remember { mutableStateOf(systemBars) }
        // Starts at zero dp, the value the spacer check below treats as no inset measured yet.
        val paddingTopDp = remember { mutableStateOf(Dimens.dp0) }

        // On every ON_RESUME, not only the first, the view model is refreshed with
        // VisitType.TenType and the top inset is re-read; writing paddingTopDp recomposes the
        // column.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.refreshVisibility(VisitType.TenType)
                // Converts the insets with the current density, so for example a 24 dp status bar
                // gives a top padding of 24 dp whatever the screen's pixel density.
                val paddingValues = systemBarsWindowInsets.value.asPaddingValues(density)
                val topPadding = paddingValues.calculateTopPadding()
                paddingTopDp.value = topPadding
            }
        }

        Column(
            Modifier
                .fillMaxSize()
                .background(color = colorResource(id = R.color.overseer_color_bg_gray)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The spacer appears only while the recorded top inset is exactly zero, so before the
            // first resume, or on a window whose top bar inset is zero, a 32 dp white strip fills
            // the top instead.
            if (paddingTopDp.value == Dimens.dp0) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimens.dp32)
                        .background(ColorPalette.whiteAlias)
                )
            }

            // Subscribes only to the title property, so the toolbar recomposes when the title
            // changes and not on other state updates.
            val overseerTitle = viewModel.collectAsState(OverseerManagerState::title)

            toolBarWithIcon(overseerTitle.value, showIcon = false)

            // weight(1f) makes the grid area take all the height left under the spacer and
            // toolbar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // Both lists are observed separately; a change to either recomposes the grid.
                val itemData = viewModel.collectAsState(OverseerManagerState::models)
                val gridData = viewModel.collectAsState(OverseerManagerState::sections)
                // Three fixed columns: section cards span all three, while each model tile fills
                // one column, so for example seven models lay out as rows of three, three and one.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp26),
                    modifier = Modifier
                        .fillMaxWidth().background(
                            color = colorResource(id = R.color.overseer_color_bg_gray)
                        )
                        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp15)
                ) {

                    // Sections are emitted before models, so cards always sit above the tiles; the
                    // span lambda returns maxLineSpan, the full row of 3 cells.
                    items(gridData.value,
                        span = {
                            GridItemSpan(maxLineSpan)
                        },
                    ) { data ->
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clip(RoundedCornerShape(Dimens.dp10))
                                .background(Color.White)
                                .paddingHorizontal(Dimens.dp25)
                                .paddingVertical(Dimens.dp20),
                            verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(
                                Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // Title and the optional day selector share one row, pushed to
                                // opposite edges by SpaceBetween.
                                Text(
                                    text = data.title,
                                    style = data.titleStyle,
                                )
                                // The selector is skipped when the list is null or empty; a chosen
                                // item is sent to the view model together with the section's type
                                // converted through VisitType.fromType.
                                if (!data.dayTypeList.isNullOrEmpty()) {
                                    SelectDayTypeCompose(
                                        data.dayTypeList
                                    ) { item ->
                                        viewModel.selectVisitType(item, VisitType.fromType(data.type))
                                    }
                                }
                            }
                            Row(
                                Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // All sub-items of a section go in a single row spread by
                                // SpaceBetween; the index is ignored, so order follows the list.
                                data.subItems.forEachIndexed { _, itemDataSub: OverseerItemDataSub ->
                                    ItemDataContent(data = itemDataSub)
                                }
                            }
                        }
                    }

                    // Every tile reports the same null content type, so the lazy grid treats all
                    // tiles as one kind when reusing compositions.
                    items(itemData.value,
                        contentType = {
                            null
                        }) {
                        // The click modifier comes after the clip but before background and
                        // padding, so the clickable area covers the whole rounded tile including
                        // its padding.
                        VisitRoundItemCompose(
                            iconRes = it.icon,
                            title = it.title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clip(RoundedCornerShape(Dimens.dp15))
                                .click {
                                    // The tile's raw type is matched against each
                                    // OverseerViewType's type value; a type that matches none of
                                    // the six cases does nothing on click.
                                    when (it.type) {
                                        OverseerViewType.SummaryType.type -> {
                                            // Each branch launches from requireActivity(), which
                                            // throws if the fragment is no longer attached when
                                            // the click arrives.
                                            VisitHelpManagerActivity.launch(requireActivity())
                                        }

                                        OverseerViewType.DetailType.type -> {
                                            // DetailType, ChartType and ListType all open
                                            // VisitSupParentActivity and differ only in the
                                            // arguments passed: 2, then 0 with -100, then 0 alone.
                                            VisitSupParentActivity.start(
                                                requireActivity(),
                                                2
                                            )
                                        }

                                        OverseerViewType.ChartType.type -> {
                                            VisitSupParentActivity.start(
                                                requireActivity(),
                                                0,
                                                -100
                                            )
                                        }

                                        OverseerViewType.TableType.type -> {
                                            // The inspection report screen is started with no
                                            // extras through ActivityUtils.
                                            ActivityUtils.startActivity(requireActivity(), OverseerInspectionReportActivity::class.java)
                                        }

                                        OverseerViewType.ListType.type -> {
                                            VisitSupParentActivity.start(
                                                requireActivity(),
                                                0
                                            )
                                        }

                                        OverseerViewType.GridType.type -> {
                                            VisitReviewAppealActivity.launch(requireActivity())
                                        }

                                    }
                                }
                                .background(Color.White)
                                .paddingTop(Dimens.dp15)
                                .paddingBottom(Dimens.dp13)
                        )
                    }
                }
            }
        }
    }

}
