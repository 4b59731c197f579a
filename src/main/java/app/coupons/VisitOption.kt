/*
 * Defines the two visit options, each with its matching type codes, label, switch description
 * resource and value, and maps a type code back to a selected option.
 */
package app.coupons

import com.valtaza.agent.R
import androidx.annotation.StringRes

sealed class VisitOption(val type: List<Int>, val des: String = "", open val selected: Boolean = false, @param:StringRes val switchDes: Int = 0, val value: Int) {

    companion object {
        /**
         * Types 7 and 81 give a selected Visit, and 4 gives a selected CollaborativeVisits; null
         * or any other code gives null.
         */
        fun fromType(type: Int?): VisitOption? = when {
            type == 7 || type == 81 -> Visit(true)
            type == 4 -> CollaborativeVisits(true)

            else -> null
        }

        fun getAll(): List<VisitOption> = listOf(Visit(), CollaborativeVisits())
    }

    /**
     * The false passed to the base selected is shadowed, because reads of selected use this
     * overriding property.
     */
    data class Visit(override val selected: Boolean = false) : VisitOption(listOf(7, 81), "去拜访", false, switchDes = R.string.go_coupon_des, 4)

    data class CollaborativeVisits(override val selected: Boolean = false) : VisitOption(listOf(4), "去协访", false, switchDes = R.string.go_coupon_back_des, 7)
}
