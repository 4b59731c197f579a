/*
 * Callable retry hook that forwards each invocation to viewModel.retry().
 */
package com.valtaza.agent.activity.checkStore

import app.review.state.CheckShopViewModel

class RetryAction(private val viewModel: CheckShopViewModel) : Function0<Unit> {

    override fun invoke() {
        viewModel.retry()
    }

}
