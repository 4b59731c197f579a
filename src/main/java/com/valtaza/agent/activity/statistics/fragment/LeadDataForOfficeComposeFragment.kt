/*
 * Compose-based fragment whose layout runs the base layout and then obtains a LeadDataViewModel
 * holding LeadDataForOfficeState through Mavericks.
 */
package com.valtaza.agent.activity.statistics.fragment

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.runtime.Composable
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.compose.BaseComposeFragment
import lead.LeadDataForOfficeState
import lead.LeadDataViewModel

class LeadDataForOfficeComposeFragment : BaseComposeFragment() {

    @ExperimentalLayoutApi
    @Composable
    override fun onComposeLayout() {
        super.onComposeLayout()
        val viewModel = mavericksViewModel<LeadDataViewModel, LeadDataForOfficeState>()
    }
}
