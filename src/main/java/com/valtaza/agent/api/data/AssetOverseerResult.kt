/*
 * Holds one asset's inspection record: five 0/1 flags, an optional note, two optional image lists
 * and optional check points. createCheckList turns the five flags into CheckListItem rows, and
 * copyByCheckList reads edited rows back into a new record. The TYPE_ constants are the row index
 * that links each row to its flag, so both methods depend on them matching.
 */
package com.valtaza.agent.api.data

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitItem

data class AssetOverseerResult(
    val asset_id: Int,
    val asset_code: String?,//资产编号
    val is_normal: Int,//	是否正常：1 是，0 否 必填
    val is_clean: Int,//	是否干净卫生 1 是，0 否 必填

    val is_repair: Int,//	是否需要维修，1 是，0 否 必填
    val is_offline: Int,//	是否离线：1 是，0 否 必填
    val is_move: Int,//是否位置发生改变：1 是，0 否 必填
    val note: String?,//备注 选填
    val visit_img_list: List<VisitItem>? = null,//	图片列表
    val img_list: List<VisitItem>? = null,//	图片列表

    val checks: List<CheckListItem>? = null,//检测点列表
) {

    companion object {

        /**
         * Each value is the CheckListItem index for one flag, used by both createCheckList and
         * copyByCheckList.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_CLEAN = 1
        const val TYPE_REPAIR = 2
        const val TYPE_OFFLINE = 3
        const val TYPE_MOVE = 4
    }

    /**
     * Maps 1 to true and 0 to false; any other value, such as 2 or -1, becomes null.
     */
    private fun Int?.toBool(): Boolean? {
        return when (this) {
            1 -> true
            0 -> false
            else -> null
        }
    }

    /**
     * Always returns five rows in TYPE order; enable goes to every row, and a null asset_code
     * becomes an empty string.
     */
    fun createCheckList(enable: Boolean = true): List<CheckListItem> {
        return listOf(
            CheckListItem(
                TYPE_NORMAL,
                StringUtils.getString(R.string.is_it_operating_normally),
                is_normal.toBool(),
                enable,asset_code = asset_code ?: "",
            ),
            CheckListItem(
                TYPE_CLEAN,
                StringUtils.getString(R.string.is_it_clean_and_hygienic),
                is_clean.toBool(),
                enable,asset_code = asset_code ?: "",
            ),
            CheckListItem(
                TYPE_REPAIR,
                StringUtils.getString(R.string.repair_status),
                is_repair.toBool(),
                enable,asset_code = asset_code ?: "",
            ),
            CheckListItem(
                TYPE_OFFLINE,
                StringUtils.getString(R.string.is_it_offline),
                is_offline.toBool(),
                enable,asset_code = asset_code ?: "",
            ),
            CheckListItem(
                TYPE_MOVE,
                StringUtils.getString(R.string.asset_position_change),
                is_move.toBool(),
                enable,asset_code = asset_code ?: "",
            ),
        )
    }

    fun copyByCheckList(list: List<CheckListItem>): AssetOverseerResult {
        // Works on a copy so the receiver is left unchanged; each matching row replaces one flag
        // in turn.
        var newResult = this.copy()
        list.forEach {
            // Rows with an unknown index are skipped, and if two rows share an index the later one
            // wins.
            when (it.index) {
                TYPE_NORMAL -> newResult = newResult.copy(is_normal = it.select.toInt())
                TYPE_CLEAN -> newResult = newResult.copy(is_clean = it.select.toInt())
                TYPE_REPAIR -> newResult = newResult.copy(is_repair = it.select.toInt())
                TYPE_OFFLINE -> newResult = newResult.copy(is_offline = it.select.toInt())
                TYPE_MOVE -> newResult = newResult.copy(is_move = it.select.toInt())
            }
        }

        return newResult
    }


    /**
     * True when checks is null or has no items.
     */
    val isChecksEmpty:Boolean
        get() {
            return ( checks == null || checks.isEmpty())
        }
}
