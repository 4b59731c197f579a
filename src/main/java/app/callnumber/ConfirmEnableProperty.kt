/*
 * Property reference returning CallNumberState's enable flag, boxed, from a receiver cast to that
 * type.
 */
package app.callnumber

import kotlin.jvm.internal.PropertyReference1Impl

object ConfirmEnableProperty : PropertyReference1Impl(CallNumberState::class.java, "enable", "getEnable()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as CallNumberState).enable
    }
}
