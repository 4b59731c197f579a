package com.valtaza.agent.activity.someonePromoting

import app.promoting.ui.PromotingCreateState

/**
 * Holds the reference PromotingCreateState::companionKeyword; private, so visible only within this
 * file.
 */
private object CompanionKeywordProperty {
    val instance = PromotingCreateState::companionKeyword
}
