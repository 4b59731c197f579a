/*
 * Carries optional extended account settings: a payment password, four notice status flags and an
 * avatar.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, and every field defaults to null.
 */
@Parcelize
data class ExtendModel(
        val id: String? = null,
        val pay_pwd: String ?= null,
        val order_notice_status: Int? = null
        , val system_notice_status: Int? = null
        , val other_notice_status: Int? = null,
        val pro_notice_status: Int? = null,
        val avatar: String? = null
) : Parcelable
