/*
 * Parcelable pair of an optional SpuGood and its SkuGood list.
 */
package com.valtaza.agent.activity.newStore.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GoodEdit(var spu: SpuGood? = null, var sku: MutableList<SkuGood> = mutableListOf()) : Parcelable {
    fun isNdStart(): Boolean {
        sku.forEach {
            // Returns true at the first matching SKU; an empty list yields false.
            if(it.isNdStart()) return true
        }
        return false
    }
}
