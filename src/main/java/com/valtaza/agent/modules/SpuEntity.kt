/*
 * Mutable record made Parcelable via @Parcelize, so instances can be put into Android bundles or
 * intents.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SpuEntity(
    var gid: Int,
    var name: String,
    var icon: String,
    var sort: Int,
    var is_shelf: Int,
    var min: String,
    var max: String,
    var stock: Int,
    var sku_num: Int
): Parcelable
