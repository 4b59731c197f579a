/*
 * Parcelable parameters for one brand's dealer list: next defaults to 0 and limit defaults to 20
 * unless callers pass other values.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class DealerListParameter(
  val brand: Int,
  val next: Int = 0,
  val keyword: String? = null,
  val limit: Int? = 20,
) : Parcelable
