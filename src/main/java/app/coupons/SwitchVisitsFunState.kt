/*
 * Selection state for visit options, starting with all options unselected; hasSelectedItem is true
 * once any option is selected.
 */
package app.coupons

import app.mvi.ScreenState

data class SwitchVisitsFunState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<VisitOption> = VisitOption.getAll(),
) : ScreenState{
    val hasSelectedItem = list.any { it.selected }
}
