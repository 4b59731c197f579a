/*
 * Maps integer codes to singleton values. BG and SIGN reuse YES's code 1, so the helpers check
 * only the codes of YES and NO.
 */
package com.valtaza.agent.api.data

sealed class ValueType private constructor(val type: Int) {
    object YES : ValueType(1)
    object NO : ValueType(0)
    object BG : ValueType(1)
    object DX : ValueType(2)
    object OTHER : ValueType(3)

    object SIGN : ValueType(1)
    object NOT_SIGN : ValueType(2)

    companion object {
        fun of(type: Int? = null): ValueType {
            val yes = YES
            // Any other code, or null, gives NO, so of(2) returns NO and not DX.
            return if (type != null && type == yes.type) yes else NO
        }

        fun isNo(type: Int?): Boolean {
            val no = NO
            // Null gives false here, although of(null) returns NO.
            return type != null && no.type == type
        }

        fun isYes(type: Int?): Boolean {
            val yes = YES
            return type != null && yes.type == type

        }
    }
}
