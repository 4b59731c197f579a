/*
 * Parcelable entry with icon id, title, description, open flag and the permission strings it
 * covers.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PermissionItemModel(
    val icon: Int = 0,
    val title: String = "",
    val des: String = "",
    val open: Boolean = false,
    val permissions: List<String> = listOf()
) : Parcelable
