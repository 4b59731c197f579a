/*
 * Holds one optional VisitItem in its image field, null by default.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.api.datamodule.VisitItem

data class DsSendImageResult(
    val image: VisitItem? = null,
)
