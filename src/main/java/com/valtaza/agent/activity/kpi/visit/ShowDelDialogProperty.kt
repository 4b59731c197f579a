/*
 * A property reference that reads showDelDialog, a DelPicture value, from
 * StoreInfoTakePictureState. get casts its receiver, so a receiver of another type throws
 * ClassCastException.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureState
import kotlin.jvm.internal.PropertyReference1Impl

object ShowDelDialogProperty :
    PropertyReference1Impl(StoreInfoTakePictureState::class.java, "showDelDialog", "getShowDelDialog()Lcom/valtaza/agent/activity/kpi/visit/storeInfoTake/DelPicture;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as StoreInfoTakePictureState).showDelDialog
    }
}
