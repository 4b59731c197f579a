package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetState
import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to TakePhotoAssetState.loading
object LoadingProperty : PropertyReference1Impl(TakePhotoAssetState::class.java, "loading", "getLoading()Z", 0) {
    /**
     * Any receiver other than a TakePhotoAssetState, including null, throws. The result is boxed
     * as Any?.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as TakePhotoAssetState).loading
    }
}
