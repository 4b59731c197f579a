/*
 * Result, reason and check time strings, each nullable and null by default.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class CheckResult(var result: String?=null,var reason: String?=null,var check_time: String?=null)
