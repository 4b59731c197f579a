/*
 * Wraps a select callback into a no-argument handler bound to one option.
 */
package app.promoting.ui

import com.valtaza.agent.modules.SomeonePromotingOption

internal fun optionSelectAction(
    onSelect: (SomeonePromotingOption) -> Unit,
    option: SomeonePromotingOption,
): () -> Unit = {
    onSelect.invoke(option)
}
