/*
 * Mutable pair of an Int oid and an optional note string.
 */
package com.valtaza.agent.api.data

data class RelationNotArr(var oid: Int, var note: String?)
