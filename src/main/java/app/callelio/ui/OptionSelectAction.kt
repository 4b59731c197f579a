/*
 * Binds one option to a select callback, so invoking it calls onSelect with that option.
 */
package app.callelio.ui

import com.valtaza.agent.modules.CalleLioOption

class OptionSelectAction(private val onSelect: (CalleLioOption) -> Unit, private val option: CalleLioOption) : () -> Unit {
    override fun invoke() {
        onSelect(option)
    }
}
