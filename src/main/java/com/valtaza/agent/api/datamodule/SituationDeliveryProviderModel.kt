/*
 * Moves two image lists, a list of VisitNoodles and two single VisitNoodles values through a
 * Parcel by hand. writeToParcel writes each field in declaration order: first a 0/1 presence flag,
 * then, for lists, a count followed by the elements. Creator.createFromParcel reads the same
 * sequence back into the constructor in the same order. Any change to a field must be made on both
 * sides at the same position, or every later read is shifted.
 */
package com.valtaza.agent.api.datamodule

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class SituationDeliveryProviderModel(
    val c_images_list: List<VisitItem>? = emptyList(),
    val s_images_list: List<VisitItem>? = emptyList(),
    val item_list: List<VisitNoodles>? = emptyList(),
    val item5_list: VisitNoodles? =null,
    val s_item5_list: VisitNoodles? =null,
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // A 0 flag marks null; an empty list writes 1 then 0, so it reads back as an empty
            // list, not null.
            if (c_images_list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The count tells the reader how many elements follow; for example, two images
                // write 1, 2, then each item's data.
                writeInt(c_images_list.size)
                c_images_list.forEach {
                    // Each element writes itself straight into the same parcel with no type tag,
                    // so the reader must already know the element type.
                    it.writeToParcel(parcel, flags)
                }
            }
            if (s_images_list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(s_images_list.size)
                s_images_list.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (item_list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(item_list.size)
                item_list.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            // Single values get only the presence flag, with no count.
            if (item5_list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                item5_list.writeToParcel(parcel, flags)
            }
            if (s_item5_list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                s_item5_list.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returns 0, meaning there are no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
    class Creator : Parcelable.Creator<SituationDeliveryProviderModel> {
        override fun createFromParcel(parcel: Parcel): SituationDeliveryProviderModel {
            // Kotlin evaluates arguments left to right, which keeps these reads in the order the
            // fields were written.
            return SituationDeliveryProviderModel(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val arrayList: MutableList<VisitItem> = mutableListOf()
                    // A zero count leaves the list empty.
                    for (i in 0 until size) {
                        // VisitItem elements are rebuilt through the creator that
                        // kotlinx.parcelize looks up, while VisitNoodles below uses its own
                        // CREATOR.
                        arrayList.add(parcelableCreator<VisitItem>().createFromParcel(parcel))
                    }
                    arrayList
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val arrayList: MutableList<VisitItem> = mutableListOf()
                    for (i in 0 until size) {
                        arrayList.add(parcelableCreator<VisitItem>().createFromParcel(parcel))
                    }
                    arrayList
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val arrayList: MutableList<VisitNoodles> = mutableListOf()
                    for (i in 0 until size) {
                        arrayList.add(VisitNoodles.CREATOR.createFromParcel(parcel))
                    }
                    arrayList
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    VisitNoodles.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    VisitNoodles.CREATOR.createFromParcel(parcel)
                },
                )
        }

        override fun newArray(size: Int): Array<SituationDeliveryProviderModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SituationDeliveryProviderModel> = Creator()
    }
}
