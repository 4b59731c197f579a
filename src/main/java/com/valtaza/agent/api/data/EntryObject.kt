/*
 * Pairs two mutable integers, totalData and addData, with value-based equality.
 */
package com.valtaza.agent.api.data

data class EntryObject(var totalData: Int, var addData: Int)
