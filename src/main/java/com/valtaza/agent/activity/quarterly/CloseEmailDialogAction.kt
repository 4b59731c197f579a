/*
 * No-argument callback bound to one QuarterlyDataViewModel; each invocation forwards straight to
 * toggleFlag and passes no argument.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataViewModel

public class CloseEmailDialogAction : () -> Unit {
  private final val viewModel: QuarterlyDataViewModel

  public constructor(viewModel: QuarterlyDataViewModel) {
    this.viewModel = viewModel
  }

  public override fun invoke() {
    viewModel.toggleFlag()
  }
}
