/*
 * Provides property references to assistDefense for two state types. One is a plain Kotlin
 * bound-free reference. The other is a PropertyReference1Impl subclass, exposed through a shared
 * INSTANCE, whose get casts its receiver.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetState
import app.evvonor.TakePhotoAssetDealerState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * 对 TakePhotoAssetState.assistDefense 的属性引用
 */
@Suppress("UNUSED")
object AssistDefensePropertyRef {
    val assistDefenseRef = TakePhotoAssetState::assistDefense
}

class DealerAssistDefensePropertyRef :
    PropertyReference1Impl(TakePhotoAssetDealerState::class.java, "assistDefense", "getAssistDefense()Z", 0) {
    companion object {
        @JvmField val INSTANCE: DealerAssistDefensePropertyRef = DealerAssistDefensePropertyRef()
    }

    override fun get(receiver: Any?): Any {
        // The receiver must be a TakePhotoAssetDealerState; any other type throws
        // ClassCastException.
        return (receiver as TakePhotoAssetDealerState).assistDefense
    }
}
