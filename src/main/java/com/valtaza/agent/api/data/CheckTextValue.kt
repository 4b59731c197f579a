/*
 * Immutable state for a titled, checkable item with a count, an enabled flag and a type, all
 * defaulted.
 */
package com.valtaza.agent.api.data

data class CheckTextValue(val title: String = "",  val checked: Boolean = false,
                          val checkedCount:Int = 0,val isEnable:Boolean = true,val type:Int = 0)
