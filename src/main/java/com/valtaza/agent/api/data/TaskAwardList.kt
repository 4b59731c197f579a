/*
 * Data class carrying three nullable, mutable strings: p_no, name, status_text.
 */
package com.valtaza.agent.api.data

data class TaskAwardList(
        var p_no: String?,
        var name: String?,
        var status_text: String?
)
