/*
 * Holds Signed records in two nullable lists, split by flow type.
 */
package com.valtaza.agent.modules

data class SignInfo(
    var flow_type_4: List<Signed>?,
    var flow_type_2: List<Signed>?
)
