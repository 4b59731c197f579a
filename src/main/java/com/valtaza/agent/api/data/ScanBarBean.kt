/*
 * Parcelable pair of nullable SpuNewBean and SkuNewBean values; @Parcelize generates the parceling
 * code.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ScanBarBean(
        var spu: SpuNewBean?,
        var sku: SkuNewBean?
) : Parcelable
