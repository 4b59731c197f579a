package com.valtaza.agent.activity.officeDirector.activity

import com.valtaza.agent.modules.MergePurDis

import allocation.compose.IndicatorModel

/**
 * Swaps the entry at state.index_v0 for a copy with the new awards, then assigns a rebuilt list. An
 * out-of-range index throws.
 */
class PurUserProUpdater(private val dis: MergePurDis) : (IndicatorModel) -> Unit {
    override fun invoke(state: IndicatorModel) {
        val list = dis.list.toMutableList()
        val userPur = list[state.index_v0]
        val newPur = userPur.copy(award_list = state.list)
        list[state.index_v0] = newPur
        dis.list = list
    }
}
