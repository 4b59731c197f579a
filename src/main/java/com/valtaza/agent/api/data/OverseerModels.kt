/*
 * Converts nullable text to ValueType through toIntOrNull, and ValueType to a Boolean or to text.
 */
package com.valtaza.agent.api.data

fun String?.toValueType(): ValueType {
    return ValueType.of((this ?: "").toIntOrNull())
}

fun ValueType.orBool(): Boolean {
    return this == ValueType.YES
}

fun ValueType.orString(): String {
    return this.type.toString()
}
