/*
 * Sorts VisitNoodles ascending by item; entries with equal items compare as zero.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.VisitNoodles

class NoodlesItemComparator : Comparator<VisitNoodles> {
    override fun compare(o1: VisitNoodles, o2: VisitNoodles): Int {
        return compareValues(o1.item, o2.item)
    }
}
