/*
 * Holds one shop id as a string, parcelable for passing between Android components.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ShopCardParameter(val shop_id: String) : Parcelable
