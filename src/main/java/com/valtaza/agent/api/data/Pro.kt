/*
 * Holds one record with its timing strings, status codes and three optional nested lists, and
 * turns it into an Android Parcel and back by hand. writeToParcel and createFromParcel must match
 * field for field in the same order, because a Parcel has no field names. Each nullable Int and
 * each list starts with a 0/1 presence flag, and lists also carry their size. Nested items are
 * written and read by their own parceling code.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.R
import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.StringUtils

/**
 * Only pro_id and title are non-null, so they are the only fields written with no presence flag in
 * front.
 */
data class Pro(
    val pro_id: Int = 0,
    val fdealer_id: Int? = null,
    val title: String = "",
    val file_url: String? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val exp_time: String? = null,
    val status: Int? = null,
    val settle_type: Int? = null,
    val type: Int? = null,
    val pro_status: Int? = null,
    val uid: String? = null,
    val pur_list: List<FeeReceiptPur>? = null,
    val dis_list: List<FeeReceiptDis>? = null,
    val sign_image_list: List<FeeReceiptImage>? = null,
    val signature: String? = null
) : Parcelable {
    // Formats start_time and end_time with the app's time range string resource
    fun timeRangeDes(): String {
        return StringUtils.getString(R.string.time_range, start_time, end_time)
    }

    /**
     * Returning 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pro_id)
        // A nullable Int is written as 1 and then its value, or as a lone 0 when null; for example
        // fdealer_id=7 writes 1,7, and null writes 0.
        if (fdealer_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fdealer_id)
        }
        // writeString accepts null for the nullable strings that follow, and reading gives back
        // null for them.
        parcel.writeString(title)
        parcel.writeString(file_url)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeString(exp_time)
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        }
        if (settle_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(settle_type!!)
        }
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type!!)
        }
        if (pro_status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pro_status!!)
        }
        parcel.writeString(uid)
        // A list is written as a flag, then its size, then each element in order; two items write
        // 1,2 and then both items' fields, and an empty list writes 1,0, which reads back as an
        // empty list rather than null.
        if (pur_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pur_list!!.size)
            pur_list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (dis_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dis_list!!.size)
            dis_list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (sign_image_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sign_image_list!!.size)
            sign_image_list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // Signature comes last; a new field must go in the same place in both this method and
        // createFromParcel.
        parcel.writeString(signature)
    }

    companion object CREATOR : Parcelable.Creator<Pro> {
        override fun createFromParcel(parcel: Parcel): Pro {
            val pro_id = parcel.readInt()
            // Reading the flag first decides whether a second readInt happens, which mirrors the
            // two writeInt calls made for a non-null value.
            val fdealer_id: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            // The !! holds because writeToParcel always writes the non-null title here.
            val title = parcel.readString()!!
            val file_url = parcel.readString()
            val start_time = parcel.readString()
            val end_time = parcel.readString()
            val exp_time = parcel.readString()
            val status = if (parcel.readInt() == 0) null else parcel.readInt()
            val settle_type = if (parcel.readInt() == 0) null else parcel.readInt()
            val type = if (parcel.readInt() == 0) null else parcel.readInt()
            val pro_status = if (parcel.readInt() == 0) null else parcel.readInt()
            val uid = parcel.readString()
            // The size read here sets how many element reads follow; a wrong count would shift
            // every later field.
            val pur_list = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = arrayListOf<FeeReceiptPur>()
                repeat(size) {
                    list.add(FeeReceiptPur.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val dis_list = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = arrayListOf<FeeReceiptDis>()
                repeat(size) {
                    list.add(FeeReceiptDis.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val sign_image_list = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = arrayListOf<FeeReceiptImage>()
                repeat(size) {
                    // parcelableCreator fetches FeeReceiptImage's creator, which reads what its
                    // writeToParcel wrote above.
                    list.add(parcelableCreator<FeeReceiptImage>().createFromParcel(parcel))
                }
                list
            }
            val signature = parcel.readString()
            return Pro(
                pro_id,
                fdealer_id,
                title,
                file_url,
                start_time,
                end_time,
                exp_time,
                status,
                settle_type,
                type,
                pro_status,
                uid,
                pur_list,
                dis_list,
                sign_image_list,
                signature
            )
        }

        /**
         * The array starts filled with nulls, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<Pro?> {
            return arrayOfNulls(size)
        }
    }
}
