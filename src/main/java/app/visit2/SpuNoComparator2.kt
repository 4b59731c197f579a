/*
 * Orders SPU entries by spu_no ascending via compareValues, where a null spu_no sorts before any
 * value.
 */
package app.visit2

import com.valtaza.agent.api.datamodule.UpLoadImgDeliveryProviderAISpu

class SpuNoComparator2 : Comparator<UpLoadImgDeliveryProviderAISpu> {
    override fun compare(o1: UpLoadImgDeliveryProviderAISpu, o2: UpLoadImgDeliveryProviderAISpu): Int {
        return compareValues(o1.spu_no, o2.spu_no)
    }
}
