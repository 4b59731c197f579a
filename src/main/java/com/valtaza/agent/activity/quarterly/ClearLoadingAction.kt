/*
 * No-argument callback that holds one QuarterlyDataViewModel and calls its onResume each time it
 * is invoked.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataViewModel

public class ClearLoadingAction : () -> Unit {
  private final val viewModel: QuarterlyDataViewModel

  public constructor(viewModel: QuarterlyDataViewModel) {
    this.viewModel = viewModel
  }

  public override fun invoke() {
    viewModel.onResume()
  }
}
