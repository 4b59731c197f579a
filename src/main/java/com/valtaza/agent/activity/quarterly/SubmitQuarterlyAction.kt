/*
 * No-argument callback whose every invocation calls submitQuarterly on the view model it was built
 * with.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataViewModel

public class SubmitQuarterlyAction : () -> Unit {
  private final val viewModel: QuarterlyDataViewModel

  public constructor(viewModel: QuarterlyDataViewModel) {
    this.viewModel = viewModel
  }

  public override fun invoke() {
    viewModel.submitQuarterly()
  }
}
