package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference for the Boolean loading flag; the receiver must be a
 * StoreInfoTakePictureState.
 */
object LoadingProperty : PropertyReference1Impl(StoreInfoTakePictureState::class.java, "loading", "getLoading()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as StoreInfoTakePictureState).loading
    }
}
