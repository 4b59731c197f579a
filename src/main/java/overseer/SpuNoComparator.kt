/*
 * Orders UpLoadImgDeliveryProviderAISpu entries by spu_no via compareValues, with a null spu_no
 * sorting before any non-null value.
 */
package overseer

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu

import kotlin.comparisons.compareValues

internal class SpuNoComparator : Comparator<UpLoadImgDeliveryProviderAISpu> {
    override fun compare(o1: UpLoadImgDeliveryProviderAISpu, o2: UpLoadImgDeliveryProviderAISpu): Int {
        return compareValues(o1.spu_no, o2.spu_no)
    }
}
