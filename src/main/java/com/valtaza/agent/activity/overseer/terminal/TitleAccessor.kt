/*
 * Function-like property reference reading the title from a TerminalVerificationContentState.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.overseer.TerminalVerificationContentState

val TitleAccessor = TerminalVerificationContentState::title
