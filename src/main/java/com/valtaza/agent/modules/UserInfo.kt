/*
 * Holds one user record of contact, location, integer operate_* and condition values, plus an
 * optional ExtendModel, and moves it across Android Parcels by hand. writeToParcel writes the
 * fields in constructor order, and CREATOR.createFromParcel reads them back in that same order
 * straight into the constructor, so the two lists must always change together. Each of the two
 * optional values, extend and level, is preceded by an int marker of 0 or 1. isSetPayment only
 * reads extend and changes nothing.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class UserInfo(
    var id: Int,
    var name: String?,
    var short_name: String?,
    var contact: String?,
    var mobile: String?,
    var address: String?,
    var province: String?,
    var city: String?,
    var area: String?,
    var town: String?,
    var addr: String?,
    var lat: String?,
    var lng: String?,
    var picture: String?,
    var condition: Int,
    var condition_zm: Int,
    var p_name: String?,
    var operate_transfer: Int,
    var operate_prize: Int,
    var operate_bottom: Int,
    var operate_paper: Int,
    var operate_ls: Int,
    var operate_act: Int,
    var operate_province: Int,
    val operate_order: Int,
    var operate_verify: Int,
    val extend: ExtendModel? = null,
    val fdealer_name: String?,
    val office_name: String?,
    val office_id: Int,
    val region_id: Int,
    val region: String?,
    val level: Int? = null

) : Parcelable {

    /**
     * Returns true only when extend is present and its pay_pwd is non-empty; a null extend, or a
     * null or empty pay_pwd, gives false.
     */
    fun isSetPayment(): Boolean {
        return extend?.pay_pwd?.isNotEmpty() == true
    }

    /**
     * Inserting, removing or reordering a write here must be mirrored in createFromParcel, or
     * every later value is read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(short_name)
        parcel.writeString(contact)
        parcel.writeString(mobile)
        parcel.writeString(address)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(area)
        parcel.writeString(town)
        parcel.writeString(addr)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(picture)
        parcel.writeInt(condition)
        parcel.writeInt(condition_zm)
        parcel.writeString(p_name)
        parcel.writeInt(operate_transfer)
        parcel.writeInt(operate_prize)
        parcel.writeInt(operate_bottom)
        parcel.writeInt(operate_paper)
        parcel.writeInt(operate_ls)
        parcel.writeInt(operate_act)
        parcel.writeInt(operate_province)
        parcel.writeInt(operate_order)
        parcel.writeInt(operate_verify)
        // A marker tells the reader whether ExtendModel data follows: null writes only 0, while
        // non-null writes 1 and then extend's own fields.
        if (extend==null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            extend.writeToParcel(parcel, flags)
        }

        parcel.writeString(fdealer_name)
        parcel.writeString(office_name)
        parcel.writeInt(office_id)
        parcel.writeInt(region_id)
        parcel.writeString(region)
        // Level uses the same marker scheme: null becomes the single int 0, while level 5 becomes
        // 1 then 5. This lets a real level of 0 round-trip as 0 rather than null.
        if (level==null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(level)
        }
    }

    /**
     * Zero flags that no special contents, such as file descriptors, are carried.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        /**
         * Constructor arguments are evaluated left to right, and each call consumes the next value
         * from the parcel. The marker ints decide whether ExtendModel is rebuilt through
         * parcelize's creator and whether level is read at all.
         */
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if(parcel.readInt()==0) null else parcelableCreator<ExtendModel>().createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt()==0) null else parcel.readInt(),
            )
        }

        /**
         * Gives a null-filled array of the requested size for unmarshalling typed arrays.
         */
        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
