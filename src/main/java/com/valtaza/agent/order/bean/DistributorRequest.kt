/*
 * Plain, non-Parcelable data class holding an oid, a uid and an optional note.
 */
package com.valtaza.agent.order.bean

data class DistributorRequest(var oid: Int, var uid: Int, var note: String?)
