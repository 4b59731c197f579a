/*
 * Parcelable title and description pair; both default to empty strings.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NoticeDes (val title:String = "",
                      val des:String = ""): Parcelable
