/*
 * Property reference that reads message from a CallNumberState receiver; other receiver types fail
 * the cast.
 */
package app.callnumber

import kotlin.jvm.internal.PropertyReference1Impl

object MsgProperty : PropertyReference1Impl(CallNumberState::class.java, "message", "getMessage()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as CallNumberState).message
    }
}
