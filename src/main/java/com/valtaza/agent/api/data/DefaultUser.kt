/*
 * Parcelable user record with all fields mutable, where sid alone may be null.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class DefaultUser(
  var id: Int,
  var name: String,
  var picture: String,
  var sid: Int?,
  var condition: Int,
) : Parcelable
