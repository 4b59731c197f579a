package actions

import com.valtaza.agent.modules.SelectItem
import com.valtaza.agent.modules.WepHeaderItem

/** What the rankings screen asks its view model to do. */
sealed class RankAction {
    /** Load the ranking again from its first page. */
    object Refresh : RankAction()

    object LoadMore : RankAction()

    /** The header column at [index] was tapped: sort by it. */
    data class SortHeader(val item: WepHeaderItem, val index: Int) : RankAction()

    /** A date range was chosen. */
    data class SelectDate(val item: SelectItem) : RankAction()
}
