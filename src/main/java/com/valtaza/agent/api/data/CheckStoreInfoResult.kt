/*
 * Carries a store's check record between Android components as a Parcelable. The record holds shop
 * fields, a second set of fields with a 2 suffix, and optional check info. writeToParcel flattens
 * the fields in a fixed sequence, and CREATOR.createFromParcel reads them back in that same
 * sequence, so the two must always be edited together. Nullable Int and object fields are preceded
 * by a 0/1 presence flag, while nullable strings rely on the parcel's own null support.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

/**
 * The order of the constructor parameters is the order in which createFromParcel passes its
 * values, so inserting or reordering a field means changing both the writer and the reader at the
 * same position.
 */
data class CheckStoreInfoResult(
    var id: Int,
    var shop_id: Int,
    var mobile: String,
    var shop_name: String,
    var picture: String,
    var address: String,
    var name: String,
    var shop_type: Int,
    var open_status: Int?,
    var cash_status: Int,
    var fee_status: Int,
    var grade: Int,
    var contact: String,
    var lat: String,
    var lng: String,
    var check_status: Int,
    var is_blacklist: Int,
    var shop_data: ShopDataBean,


    var paper_id: Int,
    var name2: String,
    var picture2: String,
    var contact2: String,
    var address2: String,
    var bind_name: String,
    var bind_status: Int,
    var province2: String,
    var city2: String,
    var area2: String,
    var town2: String,
    var addr2: String,
    var lat2: String?,
    var lng2: String?,

    var store_type: Int?,
    val check_info: CheckInfo? = null

) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(shop_id)
        parcel.writeString(mobile)
        parcel.writeString(shop_name)
        parcel.writeString(picture)
        parcel.writeString(address)
        parcel.writeString(name)
        parcel.writeInt(shop_type)
        // A null value is written as a lone 0, and a present value as 1 followed by the value. For
        // example, open_status = 3 writes 1, 3, while null writes only 0, and the reader consumes
        // the second int only when the flag is non-zero.
        if (open_status == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(open_status!!)
        }
        parcel.writeInt(cash_status)
        parcel.writeInt(fee_status)
        parcel.writeInt(grade)
        parcel.writeString(contact)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeInt(check_status)
        parcel.writeInt(is_blacklist)
        // shop_data is non-null, so it is written inline with no presence flag. The reader must
        // read ShopDataBean at this exact position.
        shop_data.writeToParcel(parcel,flags)


        parcel.writeInt(paper_id)
        parcel.writeString(name2)
        parcel.writeString(picture2)
        parcel.writeString(contact2)
        parcel.writeString(address2)

        parcel.writeString(bind_name)
        parcel.writeInt(bind_status)
        parcel.writeString(province2)
        parcel.writeString(city2)
        parcel.writeString(area2)
        parcel.writeString(town2)
        parcel.writeString(addr2)
        // lat2 and lng2 may be null; writeString and readString carry null directly, so these need
        // no flag, unlike the nullable Ints.
        parcel.writeString(lat2)
        parcel.writeString(lng2)
        if (store_type == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(store_type!!)
        }
        // The flag precedes CheckInfo's own fields, and the reader calls CheckInfo.CREATOR only
        // when it sees 1.
        if (check_info == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            check_info.writeToParcel(parcel, flags)
        }

    }

    companion object CREATOR : Parcelable.Creator<CheckStoreInfoResult> {
        /**
         * Values are read positionally; one missing or extra read shifts every later field. The
         * non-null strings are asserted with !!, which holds because the writer only stores
         * non-null values there.
         */
        override fun createFromParcel(parcel: Parcel): CheckStoreInfoResult {
            return CheckStoreInfoResult(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt()== 0)null else parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcelableCreator<ShopDataBean>().createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()== 0)null else parcel.readInt(),
                if (parcel.readInt()== 0)null else CheckInfo.CREATOR.createFromParcel(parcel)
        )

        }

        /**
         * Returns an all-null array that the framework fills with unparcelled instances.
         */
        override fun newArray(size: Int): Array<CheckStoreInfoResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
