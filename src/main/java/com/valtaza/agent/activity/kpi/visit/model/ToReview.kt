/*
 * Represents a record's review states as singleton subclasses, each with a numeric code, a display
 * label and an optional hint, and of() turns a stored code back into its state.
 */
package com.valtaza.agent.activity.kpi.visit.model

sealed class ToReview( val checkValue: Int =0, val des : String, val tip:String="") {
    companion object {
        fun of(value: Int?): ToReview? {
            return when {
                value == null -> null
                value == Apply.checkValue -> Apply
                value == Reviewed.checkValue -> Reviewed
                value == Success.checkValue -> Success
                value == Fail.checkValue -> Fail
                // Only code 0 gives Unknown; a null code or any code outside 0–4 returns null
                // instead.
                value == Unknown.checkValue -> Unknown
                else -> null
            }
        }
    }

    //申请复核
    object Apply : ToReview (1,"申请单次复核", "申请复核后将不能删除照片")

    //已申请复核
    object Reviewed : ToReview (2,"已申请复核")

    //复核不成功
    object Fail : ToReview (3,"复核不成功")

    //复核成功
    object Success : ToReview (4,"复核成功")

    //未知
    object Unknown : ToReview (0,"")
}
