/*
 * Holds one non-null Int, mbs, shaped like RelNewTotalBean but kept as a distinct type.
 */
package com.valtaza.agent.api.datamodule

data class RelTotalBean(
    var mbs:Int
)
