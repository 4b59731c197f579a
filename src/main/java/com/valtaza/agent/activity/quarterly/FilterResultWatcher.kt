/*
 * Suspending callback that holds a view model and a State with a nullable QuarterlyFilterResult.
 * Each run reads the state once and may trigger queryTotalData.
 */
package com.valtaza.agent.activity.quarterly

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import app.quarterly.QuarterlyDataViewModel
import com.valtaza.agent.api.data.QuarterlyFilterResult

// Effect body: reloads the totals once a filter result is present.
public class FilterResultWatcher : suspend (CoroutineScope) -> Unit {
  private final val viewModel: QuarterlyDataViewModel

  private final val filterResult: State<QuarterlyFilterResult?>

  public constructor(viewModel: QuarterlyDataViewModel, filterResult: State<QuarterlyFilterResult?>
  ) {
    this.viewModel = viewModel
    this.filterResult = filterResult
  }

  public override suspend fun invoke(scope: CoroutineScope) {
    // The value is read when the callback runs, so a result set after this point is only seen by a
    // later invocation.
    val value: QuarterlyFilterResult? = filterResult.value
    // A null result skips the query. Any non-null result triggers it, with no comparison against
    // an earlier result.
    if ((value != null)) {
        viewModel.queryTotalData()
    }
  }
}
