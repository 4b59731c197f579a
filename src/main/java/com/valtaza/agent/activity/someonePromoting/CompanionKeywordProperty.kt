package com.valtaza.agent.activity.someonePromoting

import app.promoting.ui.SomeonePromotingCreateState

/**
 * Holds the reference SomeonePromotingCreateState::companionKeyword; private, so visible only within this
 * file.
 */
private object CompanionKeywordProperty {
    val instance = SomeonePromotingCreateState::companionKeyword
}
