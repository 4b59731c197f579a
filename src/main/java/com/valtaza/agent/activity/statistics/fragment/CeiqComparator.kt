/*
 * Orders OrderDataEntityList items by ceiq through compareValues, so null values sort first.
 */
package com.valtaza.agent.activity.statistics.fragment

import com.valtaza.agent.api.datamodule.OrderDataEntityList

class CeiqComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        // Any argument of another type fails this cast with ClassCastException.
        o1 as OrderDataEntityList
        o2 as OrderDataEntityList
        return compareValues(o1.ceiq, o2.ceiq)
    }
}
