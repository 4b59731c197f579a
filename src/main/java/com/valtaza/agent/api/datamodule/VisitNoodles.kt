/*
 * Holds one visit item's category code, its images, a dis_id/dis_label pair and an spu list, and
 * moves them across Android Parcels by hand. writeToParcel and the private Parcel constructor must
 * use the same field order: item_images, item, dis_id, dis_label, spu_list. A nullable list is
 * written as a presence flag, then its size, then its elements. getItemDes turns the numeric item
 * code into a localized label.
 */
package com.valtaza.agent.api.datamodule

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

data class VisitNoodles(
    val item_images: List<VisitItem>? = listOf(),
    val item: Int = -100,
    val dis_id: Int? = -100,
    val dis_label: String? = "",
    val spu_list: List<UpLoadImgDeliveryProviderAISpu>? = listOf()
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcelableCreator<VisitItem>().createFromParcel(parcel) },
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            parcelableCreator<UpLoadImgDeliveryProviderAISpu>().createFromParcel(parcel)
        }
    ) {
    }

    /**
     * Maps the item code to a string resource. For example, item 2 returns the freezer string,
     * while the default -100 or any code outside 1–5 returns the unknown string.
     */
    fun getItemDes(): String {
        return when (item) {
            1 -> StringUtils.getString(R.string.shelves)
            2 -> StringUtils.getString(R.string.freezer)
            3 -> StringUtils.getString(R.string.stacker_box)
            4 -> StringUtils.getString(R.string.other)
            5 -> StringUtils.getString(R.string.vivify)
            else -> StringUtils.getString(R.string.unknown)
        }
    }

    /**
     * The write order here must match the read order in the private constructor exactly, or every
     * later field is read from the wrong position. An empty list still writes flag 1 and then size
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (item_images == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(item_images.size)
            for (image in item_images) {
                image.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(item)
        if (dis_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dis_id)
        }
        // writeString encodes null itself, so dis_label needs no presence flag.
        parcel.writeString(dis_label)
        if (spu_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(spu_list.size)
            for (spu in spu_list) {
                spu.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework uses CREATOR to rebuild instances, and createFromParcel hands the Parcel to
     * the private constructor.
     */
    companion object CREATOR : Parcelable.Creator<VisitNoodles> {
        override fun createFromParcel(parcel: Parcel): VisitNoodles {
            return VisitNoodles(parcel)
        }

        override fun newArray(size: Int): Array<VisitNoodles?> {
            return arrayOfNulls(size)
        }
    }

}
