/*
 * Bundles the values sent to sign out of a shop visit, all as non-null strings.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SignOutPar(var visit_id: String, var shop_id: String, var note: String, var lat: String, var lng: String, var address: String) : Parcelable
