/*
 * Maps sign status filter codes and list indexes to fixed status objects, each carrying a display
 * label read from string resources.
 */
package com.valtaza.agent.api.data

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

sealed class SignStatus(val filter: Int?, val filterDes: String) {

    companion object {
        /**
         * Matches on filter code; a null code yields All, because All is tested before Unknown,
         * which also has null.
         */
        fun of(filter: Int?): SignStatus {
            return when(filter) {
                All.filter -> All
                NotDistributed.filter -> NotDistributed
                DidNotMake.filter -> DidNotMake
                ToBeSigned.filter -> ToBeSigned
                Completed.filter -> Completed
                Expired.filter -> Expired
                else -> Unknown
            }
        }

        /**
         * Indexes 0 to 5 follow declaration order; any other index, null included, yields Unknown.
         */
        fun ofByIndex(index: Int?): SignStatus {
            return when(index) {
                0 -> All
                1 -> NotDistributed
                2 -> DidNotMake
                3 -> ToBeSigned
                4 -> Completed
                5 -> Expired
                else -> Unknown
            }
        }
    }

    object All: SignStatus(null, StringUtils.getString(R.string.all))
    object NotDistributed: SignStatus(-2, StringUtils.getString(R.string.not_distributed))
    object DidNotMake: SignStatus(-1, StringUtils.getString(R.string.string_did_not_make))
    object ToBeSigned: SignStatus(0, StringUtils.getString(R.string.to_be_signed))
    object Completed: SignStatus(1, StringUtils.getString(R.string.completed))
    object Expired: SignStatus(2, StringUtils.getString(R.string.string_expired))
    /**
     * Unknown has an empty label, for codes or indexes that match nothing.
     */
    object Unknown: SignStatus(null, "")
}
