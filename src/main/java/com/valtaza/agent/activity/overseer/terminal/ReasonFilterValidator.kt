package com.valtaza.agent.activity.overseer.terminal

import app.overseer.OptionItem

// Any text is accepted when the option has no filter pattern.
internal class ReasonFilterValidator(private val item: OptionItem) : (String) -> Boolean {
  override fun invoke(text: String): Boolean {
    // A null regex gives null, and null != false is true.
    return item.reasonFilterRegex?.matches(text) != false
  }
}
