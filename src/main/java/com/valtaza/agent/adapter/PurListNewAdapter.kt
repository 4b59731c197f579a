package com.valtaza.agent.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.PurListNewBean

/**
 * The packages of ChoosePackageNewActivity (PurListNewBean rows, where PurchaseNewAdapter holds
 * NewPurDisBean ones): the name, the goods button and the choose button. [repeatIds] is the
 * screen's list of the pur_repeat ids of the chosen packages; a package not chosen whose pur_id is
 * among them cannot be chosen.
 */
class PurListNewAdapter(private var repeatIds: List<Int>) :
    BaseQuickAdapter<PurListNewBean, BaseViewHolder>(R.layout.item_pur_list_new) {

    init {
        addChildClickViewIds(R.id.img_choose_product, R.id.img_determine_services)
    }

    /** Takes the ids after a package was chosen ([isAdd]) or dropped; the screen redraws the rows. */
    fun updateSelection(ids: List<Int>, isAdd: Boolean) {
        repeatIds = ids
    }

    override fun convert(holder: BaseViewHolder, item: PurListNewBean) {
        holder.setText(R.id.tv_pur_name, item.pur_name)
        holder.getView<View>(R.id.img_determine_services).apply {
            isSelected = item.is_selected == 1
            isEnabled = item.is_selected == 1 || item.pur_id !in repeatIds
        }
    }
}
