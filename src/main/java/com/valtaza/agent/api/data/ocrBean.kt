/*
 * Carries seventeen text values in a mutable data class whose field names keep their capitalized
 * form.
 */
package com.valtaza.agent.api.data

/**
 * Every field is a nullable String except Capital, which is non-null and must always be supplied.
 */
data class ocrBean(
    var Name: String?,
    var Sex: String?,
    var Nation: String?,
    var Birth: String?,
    var Address: String?,
    var IdNum: String?,
    var Authority: String?,
    var ValidDate: String?,
    var AdvancedInfo: String?,
    var RequestId: String?,
    var CardNo: String?,
    var BankInfo: String?,
    var RegNum: String?,
    var Capital: String,
    var Person: String?,
    var Period: String?,
    var SetDate: String?
)
