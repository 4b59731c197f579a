/*
 * Builds a fresh list of six vivify item types in a fixed order, with JQ first and TOOLS last.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType

object VivifyItemTypeListFactory : () -> List<VivifyItemType> {

    override fun invoke(): List<VivifyItemType> {
        return listOf(VivifyItemType.JQ, VivifyItemType.BZQ, VivifyItemType.DTJQ, VivifyItemType.HB, VivifyItemType.WD, VivifyItemType.TOOLS)
    }
}
