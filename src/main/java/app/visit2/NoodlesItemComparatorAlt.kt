/*
 * Compares two VisitNoodles by item alone, ascending, so no other field affects their order.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitNoodles

class NoodlesItemComparatorAlt : Comparator<VisitNoodles> {
    override fun compare(o1: VisitNoodles, o2: VisitNoodles): Int {
        return compareValues(o1.item, o2.item)
    }
}
