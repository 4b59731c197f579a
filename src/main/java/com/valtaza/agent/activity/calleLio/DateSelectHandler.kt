/*
 * Adapts a two-argument date callback to a single-string lambda, ignoring the tag.
 */
package com.valtaza.agent.activity.calleLio

internal class DateSelectHandler(private val onSelect: (String) -> Unit) {
    fun onDateSelected(selectedDate: String, tag: String){
        onSelect(selectedDate)
    }
}
