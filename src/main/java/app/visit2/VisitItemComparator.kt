/*
 * Orders VisitNoodles by item in ascending order through compareValues, with any null first.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitNoodles

class VisitItemComparator : Comparator<VisitNoodles> {
    override fun compare(o1: VisitNoodles, o2: VisitNoodles): Int {
        return compareValues(o1.item, o2.item)
    }
}
