/*
 * Property reference that reads relationNum from a CallNumberState receiver; other receiver types
 * fail the cast.
 */
package app.callnumber

import kotlin.jvm.internal.PropertyReference1Impl

object NumberProperty : PropertyReference1Impl(CallNumberState::class.java, "relationNum", "getRelationNum()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as CallNumberState).relationNum
    }
}
