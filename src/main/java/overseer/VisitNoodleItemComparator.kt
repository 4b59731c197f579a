/*
 * Compares VisitNoodles by item using compareValues; two null items are equal, and a null item
 * sorts first.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitNoodles

import kotlin.comparisons.compareValues

internal class VisitNoodleItemComparator : Comparator<VisitNoodles> {
    override fun compare(o1: VisitNoodles, o2: VisitNoodles): Int {
        return compareValues(o1.item, o2.item)
    }
}
