/*
 * Wraps a single non-null Int, mbs, with data-class equality, hashing and copy.
 */
package com.valtaza.agent.api.datamodule

data class RelNewTotalBean(
    var mbs:Int
)
