/*
 * Sorts upload SPU records by spu_no in ascending order; compareValues places any null before
 * every non-null value.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu

class SpuNoComparator : Comparator<UpLoadImgDeliveryProviderAISpu> {
    override fun compare(o1: UpLoadImgDeliveryProviderAISpu, o2: UpLoadImgDeliveryProviderAISpu): Int {
        return compareValues(o1.spu_no, o2.spu_no)
    }
}
