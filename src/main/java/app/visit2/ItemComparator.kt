/*
 * Orders VisitNoodles by item via compareValues, which ranks null before non-null values.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitNoodles

class ItemComparator : Comparator<VisitNoodles> {
    override fun compare(o1: VisitNoodles, o2: VisitNoodles): Int {
        return compareValues(o1.item, o2.item)
    }
}
