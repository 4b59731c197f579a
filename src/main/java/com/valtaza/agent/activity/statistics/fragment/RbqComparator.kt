/*
 * Orders OrderDataEntityList items ascending by rbq; compareValues ranks nulls before any value.
 */
package com.valtaza.agent.activity.statistics.fragment

import com.valtaza.agent.api.datamodule.OrderDataEntityList

class RbqComparator<T> : Comparator<OrderDataEntityList> {
    override fun compare(o1: OrderDataEntityList, o2: OrderDataEntityList): Int {
        return compareValues(o1.rbq, o2.rbq)

    }

}
