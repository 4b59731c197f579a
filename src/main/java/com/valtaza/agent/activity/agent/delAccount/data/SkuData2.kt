/*
 * Carries seven parallel groups of values and has no logic of its own: three nd1 number groups,
 * three nd2 amount groups and one nd3 amount group, each with two Float figures, nullable rate,
 * name and rate-text strings, and an icon string.
 */
package com.valtaza.agent.activity.agent.delAccount.data

/**
 * Only the icon fields are var, so they can be replaced after construction; equals and hashCode
 * cover all 42 properties, so changing an icon changes both, which matters while an instance sits
 * in a hash-based collection.
 */
data class SkuData2(
    val nd1_number: Float,
    val nd1_number_finish: Float,
    val nd1_num_rate: String?,
    val nd1_num_name: String?,
    val nd1_num_rate_text: String?,
    var nd1_num_icon: String?,

    val nd1_number1: Float,
    val nd1_number1_finish: Float,
    val nd1_num1_rate: String?,
    val nd1_num1_name: String?,
    val nd1_num1_rate_text: String?,
    var nd1_num1_icon: String?,
    val nd1_number2: Float,
    val nd1_number2_finish: Float,
    val nd1_num2_rate: String?,
    val nd1_num2_name: String?,
    val nd1_num2_rate_text: String?,
    var nd1_num2_icon: String?,


    //money
    val nd2_amount: Float,
    val nd2_amount_finish: Float,
    val nd2_amount_rate: String?,
    val nd2_amount_name: String?,
    val nd2_amount_rate_text: String?,
    var nd2_amount_icon: String?,

    val nd2_amount1: Float,
    val nd2_amount1_finish: Float,
    val nd2_amount1_rate: String?,
    val nd2_amount1_name: String?,
    val nd2_amount1_rate_text: String?,
    var nd2_amount1_icon: String?,


    val nd2_amount2: Float,
    val nd2_amount2_finish: Float,
    val nd2_amount2_rate: String?,
    val nd2_amount2_name: String?,
    val nd2_amount2_rate_text: String?,
    var nd2_amount2_icon: String?,


    val nd3_amount: Float,
    val nd3_amount_finish: Float,
    val nd3_amount_rate: String?,
    val nd3_amount_name: String?,
    val nd3_amount_rate_text: String?,
    var nd3_amount_icon: String?,

    ) {

}
