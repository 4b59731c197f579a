/*
 * Parcelable record; @Parcelize generates the code that writes it to and reads it from a Parcel.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SystemMsgEven(var id:Int,var title:String?,var describe:String?):Parcelable
