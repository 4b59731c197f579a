/*
 * Holds one order row as an immutable Parcelable value that can travel in an Android Bundle or
 * Intent.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * The trailing fields have defaults, so constructors may omit them; change any field through
 * copy().
 */
@Parcelize
data class VerifyConfirmOrder(
    val id : Int,
    val order_no : String,
    val goods_name : String,
    val f_uid : Int?,
    val uid : Int,
    val name : String?,
    val num : Int,
    val s_num : Int,
    val unit : String?,
    val status : Int?,
    val type : Int,
    val brand : Int,
    val brand_name : String,
    val selected : Boolean = false,
    val orderSuccess : Int? = null,
    val failDes : String? = null ,
    val collapse : Boolean? = false,
    val s_numEdit : String? = "",
    val maxNumber : Int? = 0
) : Parcelable
