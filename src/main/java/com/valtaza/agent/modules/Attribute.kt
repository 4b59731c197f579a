/*
 * Holds a titled list of name strings, made Parcelable by the @Parcelize plugin.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Attribute(var title: String, var name_arr: List<String>) : Parcelable
