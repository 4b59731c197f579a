/*
 * Orders upload SPU records by sku_no exactly as SkuNoComparator does, with nulls first through
 * compareValues.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu

class SkuNoComparatorCopy : Comparator<UpLoadImgDeliveryProviderAISpu> {
    override fun compare(o1: UpLoadImgDeliveryProviderAISpu, o2: UpLoadImgDeliveryProviderAISpu): Int {
        return compareValues(o1.sku_no, o2.sku_no)
    }
}
