package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentState

/**
 * Property reference that works as a function reading the sections list from a
 * TerminalVerificationContentState.
 */
val ListAccessor = TerminalVerificationContentState::sections
