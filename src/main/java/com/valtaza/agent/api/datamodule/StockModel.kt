/*
 * Groups stock items under one spu, and @Keep stops code shrinking from renaming or removing the
 * class.
 */
package com.valtaza.agent.api.datamodule

import androidx.annotation.Keep

@Keep
data class StockModel(
    val spu: String = "",
    val list: List<StockItemModel> = emptyList()
) {
    /**
     * Both derived properties call String extensions on spu each time they are read.
     */
    val iconBySpu: Int
        get() = spu.iconBySpu()

    val nameBySpu: String
        get() = spu.nameBySpu()
}
