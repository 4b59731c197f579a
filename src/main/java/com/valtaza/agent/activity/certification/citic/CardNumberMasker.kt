/*
 * Regex replacement function that keeps captured group 1 and turns each character of group 2 into
 * an asterisk, so "62" plus "1234" becomes "62****".
 */
package com.valtaza.agent.activity.certification.citic

import kotlin.text.MatchResult

private object CardNumberMasker : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        val prefix = match.groupValues[1]
        val digits = match.groupValues[2]
        return prefix + "*".repeat(digits.length)
    }
}
