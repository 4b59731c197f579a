/*
 * Builds a Compose screen with a toolbar, a pull-to-refresh content area and dialogs for popped
 * system messages, all driven by one OverseerFeaturesViewModel. The view model's state supplies
 * the toolbar title and the latest system message, and each is read through its own property
 * selector. Every resume triggers a reload through the view model. When the latest message is
 * flagged to pop, a dialog type is chosen from the message's type.
 */
package com.valtaza.agent.activity.overseer.leader

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BadgedBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.compose.BaseComposeFragment
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.view.dialog.SystemMsgEvenDialog
import com.valtaza.agent.view.dialog.SystemYearBillDialog
import com.valtaza.agent.activity.SystemMsgActivity
import android.content.Intent
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import com.valtaza.agent.api.data.ItemSystemMsg
import refresh.PullRefreshLayout
import refresh.RefreshState
import app.theme.Dimens
import appeal.ui.toolBarWithActions
import modifier.click
import overseer2.OverseerFeaturesState
import overseer2.OverseerFeaturesViewModel

/**
 * Fragment host whose whole UI comes from onComposeLayout; the dialogs are shown through
 * parentFragmentManager, so the fragment must be attached when a message arrives.
 */
class OverseerFeaturesFragment : BaseComposeFragment() {

    @Composable
    override fun onComposeLayout() {
        super.onComposeLayout()

        // The same view model instance feeds the lifecycle reload, the toolbar, both refresh
        // states, the content and the message effect.
        val viewModel: OverseerFeaturesViewModel = mavericksViewModel()

        // Reload the data every time the screen comes back to the foreground
        OnLifecycleEventChange { event ->
            when (event) {
                // Lifecycle events other than resume fall into the empty branch and change
                // nothing.
                Lifecycle.Event.ON_RESUME -> viewModel.queryByRefreshLayout(1)
                else -> {}
            }
        }


        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.color_EEEEEE)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Selecting only the title property means this read updates when the title changes,
            // independent of other state fields.
            val source = viewModel.collectAsState(OverseerFeaturesState::title)
            toolBarWithActions(
                source.value,
                actions = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Dimens.spacing)
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.run_scan),
                            contentDescription = "",
                            modifier = Modifier.click {
                                // requireActivity throws if the fragment is detached, which cannot
                                // happen while its own view handles the click.
                                EnvelopeScanActivity.start(
                                    requireActivity()
                                )
                            }
                        )
                        // The badge opens the system message list.
                        BadgedBox(badge = { }, modifier = Modifier.click {
                            startActivity(
                                Intent(requireContext(), SystemMsgActivity::class.java)
                            )
                        }) {

                        }
                    }
                }
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(Dimens.spacing),
                contentAlignment = Alignment.TopStart
            ) {

                // remember keyed on the view model keeps both states across recompositions and
                // rebuilds them only for a new view model instance; the pull-down state gets the
                // success stop action and the load-more state the failure stop action.
                val refreshState = remember(viewModel) { RefreshState(viewModel.createSuccessStopAction()) }
                val loadMoreState = remember(viewModel) { RefreshState(viewModel.createFailureStopAction()) }
                PullRefreshLayout(
                    refreshState,
                    loadMoreState,
                    Modifier.matchParentSize()
                ) {
                    // The content object is built from the view model and this fragment, then
                    // invoked at once to emit its UI inside the refresh layout.
                    OverseerFeaturesContent(viewModel, this@OverseerFeaturesFragment)()
                }
            }
        }

        val sysMsg = viewModel.collectAsState(OverseerFeaturesState::lastSystemMsg)

        // Keyed on the message value, so the block reruns only when a different message arrives; a
        // null message or one with is_pop false shows nothing.
        LaunchedEffect(sysMsg.value) {
            sysMsg.value?.takeIf { sysMsg ->
                sysMsg.is_pop
            }?.run {
                // Type 1 shows the year-bill dialog with only pop_icon passed under "_path"; any
                // other type, including a null one, shows the generic dialog with the whole
                // message passed as a parcelable.
                if ((sysMsg.value?.type) == 1) {
                    SystemYearBillDialog().apply {
                        arguments = Bundle().apply { putString("_path", sysMsg.value?.pop_icon) }
                        setOnConfirm { }
                    }.show(parentFragmentManager, this@OverseerFeaturesFragment::class.simpleName)
                } else {
                    SystemMsgEvenDialog().apply {
                        arguments = Bundle().apply { putParcelable("sysMsg", sysMsg.value) }
                        setOnCheckListener { }
                    }.show(parentFragmentManager, this@OverseerFeaturesFragment::class.simpleName)
                }
            }
        }

    }

    /**
     * getSysMsg returns the current value held by the given State.
     */
    companion object {
        /** The system message the message handlers act on. */
        fun getSysMsg(state: State<ItemSystemMsg>): ItemSystemMsg? = state.value
    }
}
