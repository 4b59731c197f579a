/*
 * Immutable state with defaults: hidden, empty title, and no item or config.
 */
package app.visit

import com.valtaza.agent.api.datamodule.VisitItem

data class DelPicture(
    val show: Boolean = false,
    val title: String = "",
    val item: VisitItem? = null,
    val model: SituationsConfig? = null,
)
