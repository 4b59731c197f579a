/*
 * One-argument callback that passes each String it receives, unchanged, to the view model's
 * setText.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataViewModel

public class EmailInputAction : (String) -> Unit {
  private final val viewModel: QuarterlyDataViewModel

  public constructor(viewModel: QuarterlyDataViewModel) {
    this.viewModel = viewModel
  }

  public override fun invoke(text: String) {
    viewModel.setText(text)
  }
}
