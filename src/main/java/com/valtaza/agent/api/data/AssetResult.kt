/*
 * Holds one asset's review flags as integer codes and turns them into five yes/no check items
 * keyed by the TYPE constants, so a checklist can edit them and copyByCheckList can write the
 * answers back.
 */
package com.valtaza.agent.api.data

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitItem

//终端设备审核结果
data class AssetResult(val asset_id:Int,val asset_code:String?,val is_normal:Int,val is_clean:Int,val is_repair:Int,val is_offline:Int,val is_move:Int,
                       val note:String?,
                       val co_img_list:List<VisitItem>?=null, val img_list: List<VisitItem>?=null,val checks:List<CheckListItem>?=null) {
    /**
     * Each constant is both the item's position in createCheckList and the key copyByCheckList
     * matches on.
     */
    companion object {
        //正常，卫生，维修，下架，位置变更
        const val TYPE_NORMAL = 0
        const val TYPE_CLEAN = 1
        const val TYPE_REPAIR = 2
        const val TYPE_OFFLINE = 3
        const val TYPE_MOVE = 4
    }
    /**
     * Builds the five items in TYPE order, passing enable and the asset code (an empty string when
     * null) to every item.
     */
    fun createCheckList(enable:Boolean=true) : List<CheckListItem> {
        return listOf(
            CheckListItem(TYPE_NORMAL, StringUtils.getString(R.string.is_it_operating_normally), toBool(is_normal),enable,asset_code?:""),
            CheckListItem(TYPE_CLEAN, StringUtils.getString(R.string.is_it_clean_and_hygienic), toBool(is_clean),enable,asset_code?:""),
            CheckListItem(TYPE_REPAIR, StringUtils.getString(R.string.repair_status), toBool(is_repair),enable,asset_code?:""),
            CheckListItem(TYPE_OFFLINE, StringUtils.getString(R.string.is_it_offline), toBool(is_offline),enable,asset_code?:""),
            CheckListItem(TYPE_MOVE, StringUtils.getString(R.string.asset_position_change), toBool(is_move),enable,asset_code?:"")
        )
    }
    fun isChecksEmpty() : Boolean {
        return checks==null || checks.isEmpty()
    }
    private fun toBool(int:Int?) : Boolean? {
        // Only 1 and 0 become true and false; any other code, for example 2, gives null.
        return if(int==1) true else if(int==0) false else null
    }
    /**
     * Items whose index matches no TYPE constant are skipped, a later duplicate index overwrites
     * an earlier one, and the receiver stays unchanged because each step makes a copy.
     */
    fun copyByCheckList(list:List<CheckListItem>) : AssetResult {
        var result = this.copy()
        list.forEach { it->
            when(it.index) {
                TYPE_NORMAL->{result=result.copy(is_normal = it.select.toInt())}
                TYPE_CLEAN->{result=result.copy(is_clean = it.select.toInt())}
                TYPE_REPAIR->{result=result.copy(is_repair = it.select.toInt())}
                TYPE_OFFLINE->{result=result.copy(is_offline = it.select.toInt())}
                TYPE_MOVE->{result=result.copy(is_move = it.select.toInt())}
            }
        }
        return result
    }
}
