/*
 * Describes a goods item alongside a second set of r_ prefixed fields and an integer type, and
 * makes it Parcelable. The thirteen constructor fields go through a Parcel in a fixed order that
 * writeToParcel and createFromParcel must share. Only name, s_icon and r_s_icon may be null.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class GoodsRepListBean(
    var id: Int,
    var pur_id: Int,
    var name: String?,
    var s_no: String,
    var p_no: String,
    var price: String,
    var s_icon: String?,
    var r_name: String,
    var r_s_no: String,
    var r_p_no: String,
    var r_s_icon: String?,
    var r_price: String,
    var type: Int
):Parcelable {
    // 替换商品的线下名称与数量（分配页展示 "off_name×num"）；不随 Parcel 传递
    var off_name: String? = null
    var num: Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoodsRepListBean> {
            override fun createFromParcel(parcel: Parcel): GoodsRepListBean {
                // Reads the values in exactly the order writeToParcel writes them. Each !! throws
                // a NullPointerException if a non-null String field arrives as null, for example
                // from a Parcel written by other code.
                return GoodsRepListBean(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt())
            }

            override fun newArray(size: Int): Array<GoodsRepListBean?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Changing, adding or reordering a write here needs the same change in createFromParcel. Since
     * off_name and num are not written, a copy read back gets null and 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.id);                          //写出id
        parcel.writeInt(this.pur_id);
        parcel.writeString(this.name);
        parcel.writeString(this.s_no);
        parcel.writeString(this.p_no);
        parcel.writeString(this.price);
        parcel.writeString(this.s_icon);

        parcel.writeString(this.r_name);
        parcel.writeString(this.r_s_no);
        parcel.writeString(this.r_p_no);
        parcel.writeString(this.r_s_icon);
        parcel.writeString(this.r_price);
        parcel.writeInt(this.type);
    }

}
