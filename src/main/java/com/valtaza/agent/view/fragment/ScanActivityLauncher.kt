package com.valtaza.agent.view.fragment

import com.valtaza.agent.activity.NewScantCodeActivity

// Opens the code scanner screen
class ScanActivityLauncher(private val fragment: DealerSalespersonFragment) : () -> Unit {
    override fun invoke() {
        // requireActivity throws IllegalStateException if the fragment is not attached when this
        // runs.
        NewScantCodeActivity.launch(fragment.requireActivity(), 0)
    }
}
