/*
 * Maps integer codes to three fixed singleton states, each holding its code and a label.
 */
package com.valtaza.agent.api.data

/**
 * Being sealed, these three objects are the only subtypes, so a when over them needs no else
 * branch.
 */
sealed class SpecialStoreStatus(val type: Int, val des: String) {

    object CheckIng : SpecialStoreStatus(1, "审核中")

    object CheckRefuse : SpecialStoreStatus(2, "拒绝")

    object CheckPass : SpecialStoreStatus(3, "通过")

    companion object {
        /**
         * Any code outside 1..3, such as 0 or 7, yields CheckIng.
         */
        fun of(type: Int): SpecialStoreStatus {
            return when (type) {
                1 -> CheckIng
                2 -> CheckRefuse
                3 -> CheckPass
                else -> CheckIng
            }
        }
    }
}
