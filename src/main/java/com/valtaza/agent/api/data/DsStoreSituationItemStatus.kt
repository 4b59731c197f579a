/*
 * Sealed set of singleton statuses, each keyed by an integer code: 1 to 4 for the known ones and
 * the default 0 for 未知. of maps a nullable code back to its object, and ofList returns the known
 * objects in a fixed order.
 */
package com.valtaza.agent.api.data

sealed class DsStoreSituationItemStatus(val item: Int = 0) {
    companion object {


        // Falls back to 未知 when no known status matches
        fun of(item: Int?): DsStoreSituationItemStatus {
            // Compares the input with each object's code in turn, so of(3) returns 堆箱, while null,
            // 0 or 5 fail every check.
            var itemStatus: DsStoreSituationItemStatus = 货架
            if(item == itemStatus.item)
                return  itemStatus

            itemStatus = 冰柜
            if(item == itemStatus.item)
                return itemStatus

            itemStatus = 堆箱
            if(item == itemStatus.item)
                return itemStatus

            itemStatus = 其他
            if(item == itemStatus.item)
                return itemStatus

            itemStatus = 未知
            return itemStatus
        }
        /**
         * Leaves out 未知 and puts 冰柜 before 货架, even though their codes are 2 and 1.
         */
        fun ofList():List<DsStoreSituationItemStatus>{
            return listOf(
                冰柜,
                堆箱,
                货架,
                其他

            )
        }
    }
    object 货架 : DsStoreSituationItemStatus(1)
    object 冰柜 : DsStoreSituationItemStatus(2)
    object 堆箱 : DsStoreSituationItemStatus(3)
    object 其他 : DsStoreSituationItemStatus(4)
    /**
     * Takes the default code 0, so of(0) also reaches 未知, but only through the final branch.
     */
    object 未知 : DsStoreSituationItemStatus()
}
