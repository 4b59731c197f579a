/*
 * Parcelable pair of one SpuEntity and a mutable SkuEntity list.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductReset (
    var spu: SpuEntity,
    var sku: MutableList<SkuEntity>
):Parcelable
