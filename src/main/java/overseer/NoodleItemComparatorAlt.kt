/*
 * Orders VisitNoodles by their item values through compareValues, where a null item sorts before
 * any non-null one.
 */
package overseer

import com.valtaza.agent.api.datamodule.VisitNoodles

import kotlin.comparisons.compareValues

internal class NoodleItemComparatorAlt : Comparator<VisitNoodles> {
    override fun compare(o1: VisitNoodles, o2: VisitNoodles): Int {
        return compareValues(o1.item, o2.item)
    }
}
