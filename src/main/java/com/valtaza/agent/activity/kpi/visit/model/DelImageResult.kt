/*
 * Carries the result of deleting an image, made of two optional StoreSituation sections plus an
 * is_vivid flag, and moves it across a Parcel. writeToParcel and CREATOR must keep the same order:
 * a presence int before each StoreSituation, then is_vivid. Changing one side without the other
 * would misread every later field.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @ClassName DelImageResult
 * @Desc 删除图片的返回结果
 */
data class DelImageResult(
    val items: StoreSituation?,
    val vivid: StoreSituation?,
    val is_vivid: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DelImageResult> =
            object : Parcelable.Creator<DelImageResult> {
                override fun createFromParcel(parcel: Parcel): DelImageResult {
                    return DelImageResult(
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            StoreSituation.CREATOR.createFromParcel(parcel)
                        },
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            StoreSituation.CREATOR.createFromParcel(parcel)
                        },
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<DelImageResult?> {
                    return arrayOfNulls(size)
                }
            }
    }

    fun isItemsEmpty() = items == null
    fun isVividEmpty() = vivid == null
    /**
     * True only when both sections are null; is_vivid plays no part in the result.
     */
    fun isEmpty(): Boolean {
        return isItemsEmpty() && isVividEmpty()
    }
    /**
     * Only the value 1 counts as vivid; 0, 2 or any other value gives false.
     */
    fun isActionVivid() = is_vivid == 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (items == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            items.writeToParcel(out, flags)
        }
        if (vivid == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            vivid.writeToParcel(out, flags)
        }
        out.writeInt(is_vivid)
    }
}
