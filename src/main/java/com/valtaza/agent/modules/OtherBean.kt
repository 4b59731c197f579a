/*
 * Holds five Float fields and a nullable icon; @Parcelize generates the Parcelable code, while
 * Serializable permits Java serialization.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import java.io.Serializable

@Parcelize
data class OtherBean(
    var range: Float,
    var max_price: Float,
    var m_price: Float,
    var f_price: Float,
    var feibi: Float,
    var icon: String?
):Serializable,Parcelable{

}
