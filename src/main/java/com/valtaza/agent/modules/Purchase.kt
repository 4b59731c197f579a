package com.valtaza.agent.modules

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the purchase and display package lists. Its type picks the row's layout in the
 * multi-type adapters (1 a package row, 2 a display row, the heads pass their own).
 */
abstract class Purchase(product: Int) : MultiItemEntity, Parcelable {
    open var type: Int = product

    override val itemType: Int
        get() = type

    override fun describeContents(): Int = 0
}
