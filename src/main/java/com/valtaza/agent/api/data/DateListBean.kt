/*
 * Carries a record with an id, statuses, picture, date text and an optional image list across
 * Android Parcels. writeToParcel writes the fields in a fixed order and CREATOR reads them back in
 * that same order. The list is encoded as a presence flag, then a count, then each ImgListBean's
 * own parcel data.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class DateListBean(
    var uid: Int,
    var name: String?,
    val apply_status: Int,
    var status: Int,
    var picture: String?,
    var date: String?,
    var img_list: MutableList<ImgListBean>?
) : Parcelable,
    ParentObject() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateListBean> = object : Parcelable.Creator<DateListBean> {
            override fun createFromParcel(input: Parcel): DateListBean {
                return DateListBean(
                    uid = input.readInt(),
                    name = input.readString(),
                    apply_status = input.readInt(),
                    status = input.readInt(),
                    picture = input.readString(),
                    date = input.readString(),
                    img_list = if (input.readInt() == 0) null else {
                        val len = input.readInt()
                        MutableList(len) {
                            // Each item must consume exactly what its own writeToParcel produced,
                            // or every later read shifts.
                            parcelableCreator<ImgListBean>().createFromParcel(input)
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<out DateListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Parcelable
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes must mirror createFromParcel field for field. Changing the order on one side only
     * corrupts every value after it.
     */
    override fun writeToParcel(output: Parcel, flag: Int) {
        output.writeInt(uid)
        output.writeString(name)
        output.writeInt(apply_status)
        output.writeInt(status)
        output.writeString(picture)
        output.writeString(date)
        if (img_list == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            // img_list is a var, so it cannot be smart-cast after the null check and needs !!
            // here.
            output.writeInt(img_list!!.size)
            for (item in img_list!!) {
                item.writeToParcel(output, flag)
            }
        }
    }
}
