/*
 * Tests a string against the getRegexD pattern, with the companion keeping one shared instance.
 */
package com.valtaza.agent.activity.virtualOrder

import app.util.getRegexD

class AmountValidator : (String) -> Boolean {
    override fun invoke(input: String): Boolean {
        return getRegexD().matches(input)
    }

    companion object {
        val VALID_INPUT_MATCHER = AmountValidator()
    }
}
