/*
 * Identifies an image to delete by visit, item and image id, and parcels the three ints in
 * constructor order.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @ClassName DeleteItemImgPar
 * @Desc 删除图片的参数
 */
data class DeleteItemImgPar(
    val visit_id: Int,
    val item: Int,
    val image_id: Int,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteItemImgPar> =
            object : Parcelable.Creator<DeleteItemImgPar> {
                // Reads the ints in the same order writeToParcel writes them: visit_id, item,
                // image_id.
                override fun createFromParcel(parcel: Parcel): DeleteItemImgPar {
                    return DeleteItemImgPar(parcel.readInt(), parcel.readInt(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<DeleteItemImgPar?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    // 若项目是ITEM_SDH_ASSIST，转换为ITEM_SDH
    fun isItemComplex(): DeleteItemImgPar =
        if (item == ProjectType.ITEM_SDH_ASSIST.ordinal) {
            // item holds a ProjectType ordinal, so reordering the enum constants changes which
            // values match here; the returned copy keeps visit_id and image_id unchanged.
            copy(item = ProjectType.ITEM_SDH.ordinal)
        } else {
            this
        }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(visit_id)
        out.writeInt(item)
        out.writeInt(image_id)
    }
}
