/*
 * Reloads the check-shop list through queryByRefreshLayout on each resume, and every other
 * lifecycle event is ignored.
 */
package com.valtaza.agent.activity.checkStore

import androidx.lifecycle.Lifecycle
import app.review.state.CheckShopViewModel

class LifecycleResumeObserver(private val viewModel: CheckShopViewModel) :
    (Lifecycle.Event) -> Unit {
    override fun invoke(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> viewModel.queryByRefreshLayout()
            else -> {}
        }
    }
}
