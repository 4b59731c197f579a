/*
 * Holds three mutable integers, oid, next and limit, with value equality.
 */
package com.valtaza.agent.api.data

data class EditListBean(var oid:Int,var next:Int,var limit:Int)
