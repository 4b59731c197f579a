/*
 * Property reference that reads confirmText from a CallNumberState receiver; other receiver types
 * fail the cast.
 */
package app.callnumber

import kotlin.jvm.internal.PropertyReference1Impl

object ConfirmTextProperty : PropertyReference1Impl(CallNumberState::class.java, "confirmText", "getConfirmText()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as CallNumberState).confirmText
    }
}
