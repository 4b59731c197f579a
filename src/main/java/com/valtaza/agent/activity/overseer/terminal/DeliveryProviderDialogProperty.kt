/*
 * Acts as a read-only property reference to deliveryProviderDialog on
 * TerminalVerificationContentState, naming its owner class, property name and JVM getter
 * signature.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentState
import kotlin.jvm.internal.PropertyReference1Impl

object DeliveryProviderDialogProperty :
    PropertyReference1Impl(
        TerminalVerificationContentState::class.java,
        "deliveryProviderDialog",
        "getDeliveryProviderDialog()Lapp/billdetails/DialogResult;",
        0
    ) {
    /**
     * Casts the receiver unchecked, so anything other than a TerminalVerificationContentState
     * throws ClassCastException.
     */
    override fun get(p: Any?): Any? = (p as TerminalVerificationContentState).deliveryProviderDialog
}
