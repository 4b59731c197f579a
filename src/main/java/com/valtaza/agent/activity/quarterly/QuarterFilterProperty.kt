/*
 * Reads the quarter filter model out of a QuarterlyDataState and returns it unchanged.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import com.valtaza.agent.api.data.FilterModel

object QuarterFilterProperty {
    fun get(state: QuarterlyDataState): FilterModel {
        var filterValue: FilterModel = state.quarterFilter
        return filterValue
    }
}
