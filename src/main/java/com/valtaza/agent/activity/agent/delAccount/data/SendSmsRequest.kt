/*
 * Holds a nullable mobile; @Keep stops code shrinking from removing or renaming it.
 */
package com.valtaza.agent.activity.agent.delAccount.data

import androidx.annotation.Keep

@Keep
data class SendSmsRequest(
    var mobile: String?,
)
