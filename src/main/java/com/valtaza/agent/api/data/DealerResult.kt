/*
 * Parcelable page of dealers that carries next and limit, with a list that stays null when none is
 * given.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class DealerResult(
  val list: List<Dealer>? = null,
  val next: Int,
  val limit: Int,
) : Parcelable
