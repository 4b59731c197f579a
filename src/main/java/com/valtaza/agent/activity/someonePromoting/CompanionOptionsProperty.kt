package com.valtaza.agent.activity.someonePromoting

import app.promoting.ui.PromotingCreateState

/**
 * Holds the reference PromotingCreateState::companionOptions; private, so visible only within this
 * file.
 */
private object CompanionOptionsProperty {
    val instance = PromotingCreateState::companionOptions
}
