/*
 * Holds a titled set of photo items plus nested lists of Vivid entries, and moves them through an
 * Android Parcel by hand. writeToParcel writes the four scalar fields, then the photo list as a
 * count followed by each item, then the outer Vivid list count with each inner list's count and
 * items. Creator reads the same fields in that same order, so any change to one side must be made
 * to the other.
 */
package com.valtaza.agent.activity.kpi.visit.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

data class AnimationsLayoutModel(
    var title: String,
    var currentModel: Int,
    var maxCount: Int,
    var projectType: Int,
    var listPhoto: MutableList<LinearExpansionItem>,
    var mVivifyList: MutableList<MutableList<Vivid>> = ArrayList()
) : LayoutModel() {
    class Creator : Parcelable.Creator<AnimationsLayoutModel> {
        override fun createFromParcel(parcel: Parcel): AnimationsLayoutModel {
            // The !! throws if null is read here; writeString is given the non-null title, so the
            // two sides match.
            val title = parcel.readString()!!
            val currentModel = parcel.readInt()
            val maxCount = parcel.readInt()
            val projectType = parcel.readInt()
            // This is the count written before the photo items, so the loop reads exactly that
            // many items and leaves the parcel positioned at the Vivid data.
            val photoSize = parcel.readInt()
            val listPhoto = ArrayList<LinearExpansionItem>(photoSize)
            for (i in 0 until photoSize) {
                LinearExpansionItem.CREATOR.createFromParcel(parcel)
                    .let { listPhoto.add(it) }
            }

            val vivifyListSize = parcel.readInt()
            val vivifyList = ArrayList<MutableList<Vivid>>(vivifyListSize)

            for (i in 0 until vivifyListSize) {
                val size = parcel.readInt()
                val vividList = ArrayList<Vivid>(size)
                for (j in 0 until size) {
                    // LinearExpansionItem is rebuilt through its own CREATOR, while Vivid uses the
                    // creator found by kotlinx.parcelize.
                    parcelableCreator<Vivid>().createFromParcel(parcel).let { vividList.add(it) }
                }
                vivifyList.add(vividList)
            }

            return AnimationsLayoutModel(
                title, currentModel, maxCount, projectType, listPhoto, vivifyList
            )
        }

        override fun newArray(size: Int): Array<AnimationsLayoutModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnimationsLayoutModel> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(currentModel)
        parcel.writeInt(maxCount)
        parcel.writeInt(projectType)
        parcel.writeInt(listPhoto.size)
        for (i in listPhoto) {
            i.writeToParcel(parcel, flags)
        }

        // For example, [[a, b], []] is written as 2, then 2, a, b, then 0.
        parcel.writeInt(mVivifyList.size)
        for (i in mVivifyList) {
            parcel.writeInt(i.size)
            for (j in i) {
                j.writeToParcel(parcel, flags)
            }
        }


    }
}
