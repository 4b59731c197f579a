package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to deliveryProviderDialog; the signature string must match the getter's JVM
 * descriptor exactly.
 */
object DeliveryProviderDialogProperty :
    PropertyReference1Impl(
        TerminalVerificationContentState::class.java,
        "deliveryProviderDialog",
        "getDeliveryProviderDialog()Lcom/valtaza/agent/activity/virtualOrder/BaseDialogResult;",
        0
    ) {
    override fun get(p: Any) = (p as TerminalVerificationContentState).deliveryProviderDialog
}
