/*
 * Item result states; @Keep stops code shrinking from renaming or removing these constants.
 */
package com.valtaza.agent.api.datamodule

import androidx.annotation.Keep

@Keep
enum class QualifiedState {
    NG, PASS, UNKNOWN
}
