package com.valtaza.agent.view.fragment

import androidx.lifecycle.Lifecycle
import app.dealer.DealerSalespersonViewModel

// Reloads the view model's data whenever the lifecycle resumes
class ResumeEventHandler(private val viewModel: DealerSalespersonViewModel) : (Lifecycle.Event) -> Unit {
    override fun invoke(event: Lifecycle.Event) {
        when (event) {
            // Only ON_RESUME reloads; every other lifecycle event is ignored, so each return to
            // the screen refreshes data.
            Lifecycle.Event.ON_RESUME -> viewModel.loadData()
            else -> {}
        }
    }
}
