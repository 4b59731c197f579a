/*
 * Serves as a disposable effect body: entering the effect sends a refresh action to the view
 * model, and leaving it runs the empty OnDisposeResult.
 */
package com.valtaza.agent.compose.activity

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import actions.RankAction

class DisposableEffectHandler(private val activity: WepRankingsActivity) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        activity.viewModel.onAction(RankAction.Refresh)
        return OnDisposeResult()
    }
}
