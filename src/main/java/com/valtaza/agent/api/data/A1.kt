/*
 * Pairs an optional name with a non-null, mutable list of ADBean entries.
 */
package com.valtaza.agent.api.data

data class A1(var name: String?, var value: List<ADBean>)
