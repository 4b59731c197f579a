/*
 * Wraps one non-null code string; @Keep keeps the class intact when code is shrunk.
 */
package com.valtaza.agent.activity.agent.delAccount.data

import androidx.annotation.Keep

@Keep
data class DeregisterRequest(
    var code: String,
)
