/*
 * Lists integer ids under oid_arr, with optional content that defaults to null.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class CheckOrderStateReq(var oid_arr: MutableList<Int>,var content: String?=null)
