/*
 * No-argument callback bound to one CheckTextValue. Invoking it passes that value's type to the
 * view model's toggleType.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataViewModel
import com.valtaza.agent.api.data.CheckTextValue

public class SelectCheckTypeAction : () -> Unit {
  private final val viewModel: QuarterlyDataViewModel

  /**
   * This value is fixed at construction, so every invocation of an instance toggles the same type.
   */
  private final val value: CheckTextValue

  public constructor(
    viewModel: QuarterlyDataViewModel,
    value: CheckTextValue,
  ) {
    this.viewModel = viewModel
    this.value = value
  }

  public override fun invoke() {
    viewModel.toggleType(value.type)
  }
}
