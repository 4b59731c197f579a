/*
 * Property reference that reads cancelText from a CallNumberState receiver; other receiver types
 * fail the cast.
 */
package app.callnumber

import kotlin.jvm.internal.PropertyReference1Impl

object CancelTextProperty : PropertyReference1Impl(CallNumberState::class.java, "cancelText", "getCancelText()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as CallNumberState).cancelText
    }
}
