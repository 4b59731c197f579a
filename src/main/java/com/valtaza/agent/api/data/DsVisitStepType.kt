/*
 * Maps integer step codes to four singleton subtypes, each keeping its code in type.
 */
package com.valtaza.agent.api.data

sealed class DsVisitStepType(val type: Int = 0) {
    object 进店签到 : DsVisitStepType(1)
    object 线下订单 : DsVisitStepType(2)
    object 店情拍照 : DsVisitStepType(3)
    object 离店签退 : DsVisitStepType(4)

    companion object {
        /**
         * Codes 2, 3 and 4 return their own objects, while null, 1 or any other value falls back
         * to 进店签到.
         */
        fun of(type: Int?): DsVisitStepType {
            return when (type) {
                线下订单.type -> {
                    线下订单
                }
                店情拍照.type-> {
                    店情拍照
                }
                离店签退.type -> {
                    离店签退
                }
                else -> {
                    进店签到
                }
            }
        }
    }
}
