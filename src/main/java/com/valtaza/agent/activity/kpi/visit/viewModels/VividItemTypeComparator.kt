package com.valtaza.agent.activity.kpi.visit.viewModels

import com.valtaza.agent.activity.kpi.visit.model.Vivid
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType

// Orders vivid items by the index the view model assigns to their item type.
class VividItemTypeComparator(val viewModel: StoreInfoTakePictureViewModel) : Comparator<Vivid> {
    /**
     * itemType is a VivifyItemType ordinal; a type missing from vividTypeIndex gives null, which
     * compareValues sorts first.
     */
    override fun compare(t1: Vivid, t2: Vivid): Int {
        return compareValues(viewModel.vividTypeIndex[VivifyItemType.values()[t1.itemType]],
            viewModel.vividTypeIndex[VivifyItemType.values()[t2.itemType]])
    }

}
