/*
 * Holds a nullable create_time string alongside required next and limit integers.
 */
package com.valtaza.agent.api.data

data class WithdrawListBean(

	var create_time: String?,

	var next: Int,

	var limit: Int
)
