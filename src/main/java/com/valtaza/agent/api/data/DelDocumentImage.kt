/*
 * State for deleting one visit item's document image.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.api.datamodule.VisitItem

data class DelDocumentImage(
  val show: Boolean = false,
  val index: Int = -1,
  val item: VisitItem? = null,
) {
  /**
   * True only for a non-negative index and a non-null item, so the default instance (index -1,
   * item null) is never effective.
   */
  val isEffective: Boolean
    get() = index >= 0 && item != null
}
