/*
 * Carries one non-null act_name string, which data-class equality compares alone.
 */
package com.valtaza.agent.api.data

data class TkActListBean(
    val act_name: String
)
