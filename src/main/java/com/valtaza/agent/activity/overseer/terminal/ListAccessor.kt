package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentState

/**
 * Property reference that works as a function reading list from a
 * TerminalVerificationContentState.
 */
val ListAccessor = TerminalVerificationContentState::list
