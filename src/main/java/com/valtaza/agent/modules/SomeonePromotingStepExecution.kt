/*
 * Holds one execution record: its ids, shop, uid and name, date, status, summary, and paired
 * sign-in and sign-out data. Every field is nullable and defaults to null, so a partial record can
 * still be built.
 */
package com.valtaza.agent.modules

/**
 * Sign-in and sign-out each hold a time, an image, latitude and longitude as strings, an address
 * and an integer distance.
 */
data class SomeonePromotingStepExecution(
    val exec_id: Int? = null,
    val promo_id: Int? = null,
    val shop_id: Int? = null,
    val shop_name: String? = null,
    val uid: Int? = null,
    val name: String? = null,
    val exec_date: String? = null,
    val status: Int? = null,
    val sign_in_time: String? = null,
    val sign_in_img: String? = null,
    val sign_in_lat: String? = null,
    val sign_in_lng: String? = null,
    val sign_in_address: String? = null,
    val sign_in_distance: Int? = null,
    val sign_out_time: String? = null,
    val sign_out_img: String? = null,
    val sign_out_lat: String? = null,
    val sign_out_lng: String? = null,
    val sign_out_address: String? = null,
    val sign_out_distance: Int? = null,
    val summary: String? = null,
)
