/*
 * Immutable Parcelable bundle of a type code with pwd, pwds and an optional old_pwd that defaults
 * to null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SetPayPwdParameter(val type:Int,val pwd:String,val pwds:String,val old_pwd:String? = null) : Parcelable
