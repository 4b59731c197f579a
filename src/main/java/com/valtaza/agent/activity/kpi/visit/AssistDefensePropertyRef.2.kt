package com.valtaza.agent.activity.kpi.visit

import app.evvonor.TakePhotoAssetDealerState
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to TakePhotoAssetDealerState.assistDefense; the descriptor Z means boolean.
 */
class AssistDefensePropertyRef :
    PropertyReference1Impl(TakePhotoAssetDealerState::class.java, "assistDefense", "getAssistDefense()Z", 0) {
    companion object {
        @JvmField val INSTANCE: AssistDefensePropertyRef = AssistDefensePropertyRef()
    }

    /**
     * A receiver of any other type throws ClassCastException.
     */
    override fun get(receiver: Any?): Any {
        return (receiver as TakePhotoAssetDealerState).assistDefense
    }
}
