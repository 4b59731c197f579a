/*
 * Orders OrderDataEntityList items ascending by roa; compareValues ranks nulls before any value.
 */
package com.valtaza.agent.activity.statistics.fragment

import com.valtaza.agent.api.datamodule.OrderDataEntityList

class RoaComparator<T> : Comparator<OrderDataEntityList> {
    override fun compare(o1: OrderDataEntityList, o2: OrderDataEntityList): Int {
        return compareValues(o1.roa, o2.roa)

    }

}
