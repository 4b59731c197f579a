package com.valtaza.agent.activity.officeDirector.fragments

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.utils.PrefsCache
import app.util.CommonUtils

/**
 * The purchase packages of one service type, as PurchaseElementAdapter nests them: the package
 * name and its counts on the item_pro_package row, the same row DisPackageAdapter binds for
 * display packages. completionStatus rows only show figures, so the execute button stays hidden.
 */
class PurchasePackageAdapter(private val completionStatus: Boolean = false) :
    BaseQuickAdapter<PurUserPro, BaseViewHolder>(R.layout.item_pro_package) {
    private val roleType: Int = PrefsCache.getRoleType()
    private var allottedMode: Boolean = false

    fun setAllottedMode(allottedMode: Boolean) {
        this.allottedMode = allottedMode
    }

    // Roles 0 and 4 read the user_* counters, as in DisPackageAdapter.
    private fun isUserRole(): Boolean = roleType == 0 || roleType == 4

    override fun convert(holder: BaseViewHolder, item: PurUserPro) {
        holder.setText(R.id.itemProPackHead, item.pur_name.orEmpty())
        if (!allottedMode) {
            holder.setGone(R.id.itemProPackCount, false)
                .setGone(R.id.itemProPackNum, true)
                .setText(R.id.itemProPackNumTotal, (if (isUserRole()) item.user_pur_num else item.pur_num).toString())
                .setText(R.id.itemProPackNumAssigned, (if (isUserRole()) item.user_pur_allotted_num else item.pur_signed_num).toString())
                .setText(R.id.itemProPackNumFinish, (if (isUserRole()) item.user_pur_completed_num else item.pur_completed_num).toString())
        } else {
            val total = item.pur_num ?: 0
            val allotted = item.pur_allotted_num ?: 0
            holder.setGone(R.id.itemProPackCount, true)
                .setGone(R.id.itemProPackNum, false)
                .setText(R.id.itemProPackTotal, (total - allotted).toString())
                .setText(R.id.itemProPackAssigned, allotted.toString())
                .setText(R.id.itemProPackFinish, (item.pur_signed_num ?: 0).toString())
                .setText(R.id.itemProPackNum2, total.toString())
        }
        holder.setGone(
            R.id.itemProPackExecute,
            completionStatus || (!CommonUtils.isPendingStatus() && !allottedMode)
        )
        holder.setText(
            R.id.itemProPackExecutetxt,
            StringUtils.getString(if (!allottedMode) R.string.isp1003 else R.string.isp1005)
        )
    }
}
