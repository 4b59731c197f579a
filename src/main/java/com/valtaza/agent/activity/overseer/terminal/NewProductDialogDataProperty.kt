/*
 * Read-only property reference to newProductDialogData on TerminalVerificationContentState,
 * described by owner class, property name and JVM getter signature.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentState
import kotlin.jvm.internal.PropertyReference1Impl

object NewProductDialogDataProperty : PropertyReference1Impl(
        TerminalVerificationContentState::class.java,
        "newProductDialogData",
        "getNewProductDialogData()Lapp/billdetails/DialogResult;",
        0
    ) {
    /**
     * Casts the receiver unchecked and reads the dialog result directly.
     */
    override fun get(p: Any?): Any? = (p as TerminalVerificationContentState).newProductDialogData

}
