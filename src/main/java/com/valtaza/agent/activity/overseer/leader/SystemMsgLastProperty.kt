package com.valtaza.agent.activity.overseer.leader

import overseer2.OverseerFeaturesState

class SystemMsgLastProperty {
    companion object{
        /**
         * Unbound property reference: call it with an OverseerFeaturesState to read lastSystemMsg.
         */
        val instance = OverseerFeaturesState::lastSystemMsg
    }
}
