package com.valtaza.agent.activity.kpi.visit

import app.evvonor.StoreInfoTakePictureState

/**
 * This reads assistDefense from the given state and keeps no state of its own.
 */
object AssistDefenseProperty { fun get(state: StoreInfoTakePictureState): Boolean { return state.assistDefense } }
