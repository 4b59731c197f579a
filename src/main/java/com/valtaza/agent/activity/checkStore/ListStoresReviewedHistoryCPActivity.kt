/*
 * Shows a history of reviewed stores as a scrolling list of cards, backed by a Mavericks
 * StoreHistoryViewModel. The activity's compose entry point builds a view model context by hand,
 * preferring a hosting fragment and otherwise the activity. It then fetches the view model from
 * that context and calls queryByRefreshLayout on every resume. The list and loading flags are read
 * from StoreHistoryState. Each PendingStoreHistory becomes one card from ItemCompose, with the
 * name and ID, an optional note, the reviewer, the review time and a pass or refuse badge.
 */
package com.valtaza.agent.activity.checkStore

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import com.valtaza.agent.R
import com.valtaza.agent.api.data.PendingStoreHistory
import com.valtaza.agent.api.data.SpecialStoreStatus
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import app.review.state.StoreHistoryState
import app.review.state.StoreHistoryViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.util.CommonUtils.orDefault

class ListStoresReviewedHistoryCPActivity : AbBaseComposeActivity() {

    /**
     * The opt-in is needed for the Mavericks helpers marked InternalMavericksApi that are used
     * below: extractActivityFromContext, findFragmentFromView and MavericksViewModelProvider.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {
        val owner = LocalLifecycleOwner.current
        val context = androidx.compose.ui.platform.LocalContext.current
        // Fails fast when the Compose context does not unwrap to an activity, because both view
        // model context types below need one.
        val activity = extractActivityFromContext(context) ?: throw IllegalStateException("Composable is not hosted in a ComponentActivity!")
        // The current lifecycle owner has to supply both the ViewModel store and the saved-state
        // registry; if either cast fails, composition throws instead of building a context.
        val viewModelStoreOwner = owner as? androidx.lifecycle.ViewModelStoreOwner
            ?: throw IllegalStateException("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistryOwner = owner as? androidx.savedstate.SavedStateRegistryOwner
            ?: throw IllegalStateException("LifecycleOwner must be a SavedStateRegistryOwner!")

        val disposableRegistry = savedStateRegistryOwner.savedStateRegistry
        val localView = androidx.compose.ui.platform.LocalView.current
        // Remembered on the owner, activity, store owner and registry, so the context is rebuilt
        // only when one of them changes, not on every recomposition.
        val viewModelContext = androidx.compose.runtime.remember(owner, activity, viewModelStoreOwner, disposableRegistry) {
            // Use the hosting fragment when there is one, otherwise the activity.
            val hasFragmentHost = when (owner) {
                is Fragment -> owner
                is ComponentActivity -> null
                else -> findFragmentFromView(localView)
            }
            if (hasFragmentHost != null) {
                // Initial arguments come from the fragment's arguments bundle under EXTRA_ARG; a
                // missing bundle or key gives null args.
                FragmentViewModelContext(
                    activity = activity,
                    args = hasFragmentHost.arguments?.get(EXTRA_ARG),
                    fragment = hasFragmentHost
                )
            } else {
                // With no fragment, the arguments come from the activity's intent extras under the
                // same EXTRA_ARG key.
                ActivityViewModelContext(
                    activity = activity,
                    args = activity.intent.extras?.get(EXTRA_ARG),
                    owner = viewModelStoreOwner,
                    savedStateRegistry = disposableRegistry
                )
            }
        }

        // The class name is the store key, so repeated lookups through the same store owner
        // resolve to the same view model rather than a new one.
        val viewModel = androidx.compose.runtime.remember(StoreHistoryViewModel::class, viewModelContext) {
            MavericksViewModelProvider.get(
                StoreHistoryViewModel::class.java,
                StoreHistoryState::class.java,
                viewModelContext,
                StoreHistoryViewModel::class.java.name
            )
        }

        // Only ON_RESUME triggers the query, so the first display and every return to this screen
        // both call queryByRefreshLayout; other lifecycle events are ignored.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.queryByRefreshLayout()
            }
        }
        // navigationBarsPadding keeps the list clear of the system navigation bar.
        androidx.compose.material.Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            backgroundColor = ColorPalette.pageBg
        ) {

            androidx.compose.foundation.layout.Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(Dimens.dp10)
            ) {
                // Collecting just the list property means changes to other state fields, such as
                // loading, do not push a new list value here.
                val list: State<List<PendingStoreHistory>> = viewModel.collectAsState(
                    StoreHistoryState::list
                )
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Items carry no key, so rows are matched by position when the list changes.
                    items(list.value) { it1 ->
                        (ItemCompose(model = it1))
                    }
                }

            }
        }
        // The dialog's visibility follows StoreHistoryState.loading; the trailing lambda is
        // deliberately empty.
        LoadingDialog(
            unwrapBoolean(
                viewModel.collectAsState(
                    StoreHistoryState::loading
                )
            )
        ) {
        }


    }

    companion object {
        /**
         * Reading value inside composition subscribes the caller to the state, so the dialog
         * recomposes whenever loading flips.
         */
        fun unwrapBoolean(blck: State<Boolean>): Boolean {
            return blck.value
        }

        /**
         * Same key for fragment arguments and intent extras, so both hosting paths read arguments
         * the same way.
         */
        private const val EXTRA_ARG = "mavericks:arg"
    }

    /**
     * In the default modifier, clip comes before background, so the white fill takes the rounded
     * shape3 outline; a caller passing its own modifier loses both.
     */
    @Composable
    fun ItemCompose(
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .clip(ShapeTheme.shape3)
            .background(ColorPalette.whiteAlias),
        model: PendingStoreHistory
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Padding is start 10, top 15, end 15, bottom 10, giving the top-end badge some room
            // at the right edge.
            androidx.compose.foundation.layout.Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dimens.dp10, Dimens.dp15, Dimens.dp15, Dimens.dp10),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp5),
                horizontalAlignment = Alignment.Start
            ) {
                // A null shop_name leaves the text starting directly with "(ID:", and the ID part
                // is always present.
                Text(
                    text = "${model.shop_name ?: ""}(ID:${orDefault(model.shop_id)})",
                    style = TextStyle(
                        color = ColorPalette.textTitle,
                        fontSize = TextSizes.title,
                        fontWeight = FontWeight.Bold
                    )
                )
                // Shared by the labels and by the reviewer and time values; only the note's value
                // uses textContent instead.
                val style = TextStyle(
                    color = ColorPalette.textLabel,
                    fontSize = TextSizes.body,
                    fontWeight = FontWeight.Normal
                )
                // A null or empty note removes the whole note row, label included, so it takes no
                // space in the spacedBy column.
                if (!model.note.isNullOrEmpty()) {
                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(Dimens.dp3)
                    ) {
                        Text(
                            text = stringResource(R.string.label_review_note),
                            style = style
                        )
                        Text(
                            text = model.note,
                            style = TextStyle(
                                color = ColorPalette.textContent,
                                fontSize = TextSizes.body,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                }
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp3)
                ) {
                    Text(
                        text = stringResource(R.string.label_reviewer),
                        style = style
                    )
                    // A null y_name shows the reviewer label with an empty value rather than
                    // hiding the row.
                    Text(
                        text = model.y_name ?: "",
                        style = style
                    )
                }

                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp3)
                ) {
                    Text(
                        text = stringResource(R.string.label_review_time),
                        style = style
                    )
                    // check_time is shown as it arrives, with no formatting; null becomes an empty
                    // string.
                    Text(
                        text = model.check_time ?: "",
                        style = style
                    )
                }
            }
            // Status badge in the top end corner; nothing for other statuses
            Image(
                painter = when (model.check_status) {
                    // When check_status equals CheckRefuse.type, the card shows the un_pass image.
                    SpecialStoreStatus.CheckRefuse.type -> {
                        painterResource(R.mipmap.un_pass)
                    }

                    SpecialStoreStatus.CheckPass.type -> {
                        androidx.compose.ui.res.painterResource(R.mipmap.icon_passed)
                    }

                    else -> {
                        // For any other status the when yields null, and return@Box leaves the Box
                        // content before Image is emitted. No badge is drawn, and since Image is
                        // the last child nothing else is skipped.
                        null
                    }
                } ?: return@Box, contentDescription = "",
                modifier = Modifier
                    .align(Alignment.TopEnd)
            )
        }
    }

}
