/*
 * Holds one shop's record: integer ids and status, nullable contact, name, signs URL, address and
 * location parts down to street number, coordinates kept as strings, and a nullable ProductReturn.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ShopCardResult(
    val id: Int,
    val alias_id: Int,
    val uid: Int,
    val contact: String?,
    val shop_name: String?,
    val signs_url: String?,
    val address: String?,
    val l_nation: String?,
    val l_province: String?,
    val l_city: String?,
    val l_district: String?,
    val l_town: String?,
    val l_recommend: String?,
    val l_street: String?,
    val l_street_number: String?,
    val l_longitude: String?,
    val l_latitude: String?,
    val status: Int,
    val group_count: ProductReturn?
) : Parcelable
