/*
 * Suspending callback that holds a view model and a Compose State with the filter index. Each run
 * reads the current index once and may ask the view model to query totals.
 */
package com.valtaza.agent.activity.quarterly

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import app.quarterly.QuarterlyDataViewModel

// Effect body: reloads the totals whenever a valid filter index is selected.
public class FilterIndexWatcher : suspend (CoroutineScope) -> Unit {
  private final val viewModel: QuarterlyDataViewModel

  private final val filterIndex: State<Int>

  public constructor(viewModel: QuarterlyDataViewModel, filterIndex: State<Int>) {
    this.viewModel = viewModel
    this.filterIndex = filterIndex
  }

  public override suspend fun invoke(scope: CoroutineScope) {
    val value: Int = filterIndex.value
    // Negative indexes skip the query, so -1 does nothing while 0 or higher calls queryTotalData.
    if ((value >= 0)) {
        viewModel.queryTotalData()
    }
  }
}
