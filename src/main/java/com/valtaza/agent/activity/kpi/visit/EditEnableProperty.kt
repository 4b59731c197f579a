/*
 * Wraps the editEnabled getter as a property-reference object that can be passed around as a
 * value.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetState
import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to TakePhotoAssetState.editEnabled
object EditEnableProperty : PropertyReference1Impl(TakePhotoAssetState::class.java, "editEnabled", "getEditEnabled()Z", 0) {
    override fun get(receiver: Any?): Any? {
        // Any receiver that is not a TakePhotoAssetState makes this cast throw.
        return (receiver as TakePhotoAssetState).editEnabled
    }
}
