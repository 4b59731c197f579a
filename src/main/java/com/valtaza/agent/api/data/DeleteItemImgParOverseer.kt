/*
 * Parcelable request that identifies one image to delete by audit_id, item ordinal and image_id.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable

import com.valtaza.agent.activity.kpi.visit.model.ProjectType

import kotlinx.parcelize.Parcelize

@Parcelize
data class DeleteItemImgParOverseer(
  val audit_id: Int,
  val item: Int,
  val image_id: Int,
) : Parcelable {

  /**删除辅助证明材料，直接发ITEM_SDH一样的删除接口**/
  fun isItemComplex(): DeleteItemImgParOverseer {
    // An ITEM_SDH_ASSIST ordinal yields a copy with ITEM_SDH's ordinal, keeping audit_id and
    // image_id; any other item returns this same instance unchanged.
    return if (item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
      this.copy(item = ProjectType.ITEM_SDH.ordinal)
    } else
      this
  }
}
