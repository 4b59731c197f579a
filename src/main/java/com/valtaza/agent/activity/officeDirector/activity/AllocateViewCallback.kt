/*
 * Applies each new Allocate state to the screen: the state is stored on the activity first, then
 * its summary items go to the statistics row and its header list to the header layout.
 */
package com.valtaza.agent.activity.officeDirector.activity

import allocation.compose.Allocate
import com.valtaza.agent.activity.officeDirector.activity.compose.ListHeaderLayout
import com.valtaza.agent.activity.officeDirector.activity.compose.RowAllocationStatisticsLayout

class AllocateViewCallback(
    private val activity: AllocateByPackageActivity,
    private val statisticsLayout: RowAllocationStatisticsLayout,
    private val headerLayout: ListHeaderLayout
) : (Allocate) -> Unit {
    override fun invoke(state: Allocate) {
        AllocateByPackageActivity.setAllocateState(activity, state)
        statisticsLayout.setItems(state.summaryItems)
        headerLayout.setList(state.header)
    }
}
