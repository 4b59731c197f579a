/*
 * Sorts VisitNoodles by item with compareValues, placing a null item ahead of any non-null item.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitNoodles

import kotlin.comparisons.compareValues

internal class NoodlesItemComparator : Comparator<VisitNoodles> {
    override fun compare(o1: VisitNoodles, o2: VisitNoodles): Int {
        return compareValues(o1.item, o2.item)
    }
}
