/*
 * Holds four mutable integer rule values plus an optional integer list, type_must.
 */
package com.valtaza.agent.api.data

data class DisRuleBean(
        var is_alone:Int,
        var type_repeat:Int,
        var type_min_num:Int,
        var type_max_num:Int,
        var type_must:ArrayList<Int>?)
