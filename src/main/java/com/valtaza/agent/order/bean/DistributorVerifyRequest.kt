/*
 * Non-Parcelable data class holding two integers, oid and num.
 */
package com.valtaza.agent.order.bean

data class DistributorVerifyRequest(var oid: Int, var num: Int)
