package com.valtaza.agent.activity.someonePromoting

import app.promoting.ui.SomeonePromotingCreateState

/**
 * Holds the reference SomeonePromotingCreateState::companionOptions; private, so visible only within this
 * file.
 */
private object CompanionOptionsProperty {
    val instance = SomeonePromotingCreateState::companionOptions
}
