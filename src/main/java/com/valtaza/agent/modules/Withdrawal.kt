/*
 * Carries a single mutable, nullable file path for a withdrawal.
 */
package com.valtaza.agent.modules

data class Withdrawal(
    var FilePath:String?
)
