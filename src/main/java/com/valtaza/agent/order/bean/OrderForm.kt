/*
 * Holds one order record as a Kotlin data class and moves it between Android components through a
 * hand-written Parcelable implementation. writeToParcel emits each constructor property in
 * declaration order. The Parcel constructor reads them back in that same order with matching read
 * calls, so both lists must be edited together whenever a property is added, removed or reordered.
 * Nullable Int values and the follow_hr list carry a leading presence flag, while strings and
 * sku_img rely on Parcel's own null handling. The CREATOR companion object is what Android uses to
 * rebuild instances, and it only forwards to the Parcel constructor.
 */
package com.valtaza.agent.order.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including mutable
 * ones such as isCheckState and itemButtonType. Changing those values therefore changes equality
 * and hash results, so avoid mutating an instance while it sits in a hash-based collection.
 * Defaults such as b_amount = 0.00 only apply to direct Kotlin calls, because the Parcel
 * constructor passes every argument positionally.
 */
data class OrderForm(
    val o_type: Int,
    val address: String?,
    val b_address: String?,
    val b_city: String?,
    val b_district: String?,
    val b_img: String?,
    val b_latitude: String?,
    val b_longitude: String?,
    val b_mobile: String?,
    val b_name: String?,
    val b_province: String?,
    val b_sid: Int,
    val b_sname: String?,
    val b_time: String?,
    val b_town: String?,
    val b_uid: Int,
    val buy_num: Int,
    val c_amount: Double,
    val cancel_status: Int,
    val city: String?,
    val condition: Int?,
    val create_time: String,
    val d_mobile: String?,
    val d_name: String?,
    val d_uid: Int,
    val district: String?,
    val dy_time: String?,
    val f_amount: Float,
    val id: Int,
    val img: String?,
    val latitude: String?,
    val longitude: String?,
    val mark: Int,
    val mobile: String?,
    val name: String?,
    val note: String?,
    val out_trade_no: String?,
    val p_amount: Double,
    val province: String?,
    val r_amount: Double,
    val r_city: String?,
    val r_district: String?,
    val r_img: String?,
    val r_latitude: String?,
    val r_longitude: String?,
    val r_mobile: String?,
    val r_name: String?,
    val r_province: String?,
    val r_time: String?,
    val r_town: String?,
    val r_uid: Int,
    val rev_status: Int,
    val rev_time: String?,
    val sid: Int,
    val sku_num: Int,
    var sku_img: List<String>?,
    val sname: String?,
    val spu_num: Int,
    val status: Int,
    val total_amount: Double,
    val town: String?,
    val type: Int,
    val type_time: String?,
    val uid: Int,
    val y_img: String?,
    val y_mobile: String?,
    val y_name: String?,
    val y_time: String?,
    val y_uid: Int,
    val z_img: String?,
    val z_mobile: String?,
    val z_name: String?,
    val z_time: String?,
    val z_uid: Int,
    val pay_type: Int,
    var pay_time: String?,
    var itemButtonType: String?,
    var dp_amount: Double,
    val d_amount: Double,

    var b_amount: Double = 0.00,

    var avg_price: String? = null,
    var pro_title: String?,
    var cancel_time: String?,
    var cancel_cause: String?,
    var photo: String?,
    var rec_status: Int = 0,
    var pay_status: Int = 0,
    var coupon_type: Int,
    var mkt_type: Int,

    val dis_amount: Float,
    val audit_name: String?,
    val audit_time: String?,
    val audit_text: String?,

    var isCheckState: Boolean = false,
    val relation_id: Int?,
    val follow_hr: List<HRFlowShop>? = null,
) : Parcelable {
    // Rebuilds an instance by reading values positionally. Each read must have the same type and
    // position as the matching write in writeToParcel, otherwise every later field shifts and is
    // read from the wrong bytes. create_time is forced non-null with !!, so a parcel carrying a
    // null at that position throws NullPointerException. condition reads a flag first: a written
    // pair 1, 7 yields 7, while a lone 0 yields null without consuming a further value.
    constructor(parcel: Parcel) : this(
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
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readDouble(),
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
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            // Builds follow_hr only when its presence flag is non-zero. The next Int is the
            // element count, and each element is decoded with HRFlowShop's parcelize creator,
            // mirroring the per-element writeToParcel calls. For example, a stream of 1, 2
            // followed by two shop payloads gives a two-item list, while a lone 0 gives null.
            ArrayList<HRFlowShop>().run {
                // A count of 0 produces an empty list rather than null, so an empty follow_hr
                // comes back empty after the round trip.
                repeat(parcel.readInt()) {
                    add(
                        parcelableCreator<HRFlowShop>().createFromParcel(
                            parcel
                        )
                    )
                }
                return@run this
            }
        } else null
    )

    // Writes fields in exactly the order the Parcel constructor reads them. flags is passed on
    // unchanged to each HRFlowShop element.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(o_type)
        parcel.writeString(address)
        parcel.writeString(b_address)
        parcel.writeString(b_city)
        parcel.writeString(b_district)
        parcel.writeString(b_img)
        parcel.writeString(b_latitude)
        parcel.writeString(b_longitude)
        parcel.writeString(b_mobile)
        parcel.writeString(b_name)
        parcel.writeString(b_province)
        parcel.writeInt(b_sid)
        parcel.writeString(b_sname)
        parcel.writeString(b_time)
        parcel.writeString(b_town)
        parcel.writeInt(b_uid)
        parcel.writeInt(buy_num)
        parcel.writeDouble(c_amount)
        parcel.writeInt(cancel_status)
        parcel.writeString(city)
        // condition is framed as a flag followed by the value: 5 is written as 1, 5, and null as a
        // single 0, matching the conditional read at this position.
        condition.let {
            if (it != null) {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } else {
                parcel.writeInt(0)
            }
        }
        // create_time is non-null in the type, which is what allows the reader to apply !! at this
        // position.
        parcel.writeString(create_time)
        parcel.writeString(d_mobile)
        parcel.writeString(d_name)
        parcel.writeInt(d_uid)
        parcel.writeString(district)
        parcel.writeString(dy_time)
        parcel.writeFloat(f_amount)
        parcel.writeInt(id)
        parcel.writeString(img)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeInt(mark)
        parcel.writeString(mobile)
        parcel.writeString(name)
        parcel.writeString(note)
        parcel.writeString(out_trade_no)
        parcel.writeDouble(p_amount)
        parcel.writeString(province)
        parcel.writeDouble(r_amount)
        parcel.writeString(r_city)
        parcel.writeString(r_district)
        parcel.writeString(r_img)
        parcel.writeString(r_latitude)
        parcel.writeString(r_longitude)
        parcel.writeString(r_mobile)
        parcel.writeString(r_name)
        parcel.writeString(r_province)
        parcel.writeString(r_time)
        parcel.writeString(r_town)
        parcel.writeInt(r_uid)
        parcel.writeInt(rev_status)
        parcel.writeString(rev_time)
        parcel.writeInt(sid)
        parcel.writeInt(sku_num)
        // writeStringList and createStringArrayList are a matched pair in Parcel. A null sku_img
        // is read back as null, and a list comes back as a new ArrayList.
        parcel.writeStringList(sku_img)
        parcel.writeString(sname)
        parcel.writeInt(spu_num)
        parcel.writeInt(status)
        parcel.writeDouble(total_amount)
        parcel.writeString(town)
        parcel.writeInt(type)
        parcel.writeString(type_time)
        parcel.writeInt(uid)
        parcel.writeString(y_img)
        parcel.writeString(y_mobile)
        parcel.writeString(y_name)
        parcel.writeString(y_time)
        parcel.writeInt(y_uid)
        parcel.writeString(z_img)
        parcel.writeString(z_mobile)
        parcel.writeString(z_name)
        parcel.writeString(z_time)
        parcel.writeInt(z_uid)
        parcel.writeInt(pay_type)
        parcel.writeString(pay_time)
        parcel.writeString(itemButtonType)
        // b_amount has a default, but it is still written explicitly after dp_amount and d_amount,
        // so the reader receives the actual current value.
        parcel.writeDouble(dp_amount)
        parcel.writeDouble(d_amount)
        parcel.writeDouble(b_amount)
        parcel.writeString(avg_price)
        parcel.writeString(pro_title)
        parcel.writeString(cancel_time)
        parcel.writeString(cancel_cause)
        parcel.writeString(photo)
        parcel.writeInt(rec_status)
        parcel.writeInt(pay_status)
        parcel.writeInt(coupon_type)
        parcel.writeInt(mkt_type)
        parcel.writeFloat(dis_amount)
        parcel.writeString(audit_name)
        parcel.writeString(audit_time)
        parcel.writeString(audit_text)
        // The Boolean travels as an Int, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (isCheckState) 1 else 0)
        // relation_id uses the same flag framing as condition. The let block ends with writeInt,
        // which returns Unit rather than null, so the run branch executes only when relation_id
        // itself is null.
        relation_id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        // follow_hr is written as flag 1, the element count, then each element's own writeToParcel
        // output in list order; null becomes a single 0. The reader relies on this count to know
        // how many elements to decode.
        follow_hr?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (s in it) {
                s.writeToParcel(parcel, flags)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    // Returns 0, declaring no file descriptors among the written contents.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up a static CREATOR field on Parcelable classes, and naming the companion
    // object CREATOR exposes it under that name.
    companion object CREATOR : Parcelable.Creator<OrderForm> {
        override fun createFromParcel(parcel: Parcel): OrderForm {
            return OrderForm(parcel)
        }

        /**
         * Returns a null-filled array of the requested size, which the framework then populates
         * when unparcelling arrays of OrderForm.
         */
        override fun newArray(size: Int): Array<OrderForm?> {
            return arrayOfNulls(size)
        }
    }
}
