/*
 * Flattens a scanned order, with its amounts, payment codes, SKU list and UI state flags, into an
 * Android Parcel and rebuilds it from one. writeToParcel emits the fields in constructor order,
 * putting a presence flag before each nullable Int, Boolean and list field and using plain
 * writeString for strings. Creator.createFromParcel reads them back by position, so the two
 * methods share one layout and must change together. SKU items are nested inline through their own
 * writeToParcel and CREATOR.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class VerifyListScantOrderInfo(
    val id: Int? = null,
    val out_trade_no: String? = null,
    val buy_num: Int? = null,
    val sku_num: Int? = null,
    val c_amount: String? = null,
    val p_amount: String? = null,
    val b_amount: String? = null,
    val r_amount: String? = null,
    val d_amount: String? = null,
    val dp_amount: String? = null,
    val pay_type: Int? = null,
    val pay_status: Int? = null,
    val b_sname: String? = null,
    val sku_list: List<VerifyListScantSkuItem>? = null,
    val collapse: Boolean? = true,
    val select: Boolean? = false,
    val orderSuccess: Int? = -1,
    val failDes: String? = null,
    val max_count: String? = null,
    val verify_count: String? = null
) : Parcelable {

    /**
     * Each write here must sit in the same position as its read in createFromParcel, because
     * adding, removing or reordering a field on one side shifts every later read. For example, id
     * = 5 writes 1 then 5, while a null id writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Nullable values are written as a presence flag followed by the value
            if (id == null) this.writeInt(0) else { this.writeInt(1); this.writeInt(id) }
            // writeString records null itself, so string fields need no presence flag.
            this.writeString(out_trade_no)
            if (buy_num == null) this.writeInt(0) else { this.writeInt(1); this.writeInt(buy_num) }
            if (sku_num == null) this.writeInt(0) else { this.writeInt(1); this.writeInt(sku_num) }
            this.writeString(c_amount)
            this.writeString(p_amount)
            this.writeString(b_amount)
            this.writeString(r_amount)
            this.writeString(d_amount)
            this.writeString(dp_amount)
            if (pay_type == null) this.writeInt(0) else { this.writeInt(1); this.writeInt(pay_type) }
            if (pay_status == null) this.writeInt(0) else { this.writeInt(1); this.writeInt(pay_status) }
            this.writeString(b_sname)
            // The list is written as flag, size, then each item's fields inline with no type
            // marker, so the reader must already know the items are VerifyListScantSkuItem.
            if (sku_list == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(sku_list.size)
                sku_list.forEach { it.writeToParcel(parcel, flags) }
            }
            // Booleans go out as a flag and then 1 or 0: collapse = true writes 1, 1, and a null
            // collapse writes 0.
            if (collapse == null) this.writeInt(0) else { this.writeInt(1); this.writeInt(if (collapse) 1 else 0) }
            if (select == null) this.writeInt(0) else { this.writeInt(1); this.writeInt(if (select) 1 else 0) }
            // A null flag comes back as null, not as the -1 default, because the default applies
            // only when the argument is omitted, and createFromParcel always passes one.
            if (orderSuccess == null) this.writeInt(0) else { this.writeInt(1); this.writeInt(orderSuccess) }
            this.writeString(failDes)
            this.writeString(max_count)
            this.writeString(verify_count)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VerifyListScantOrderInfo> {
        /**
         * Kotlin evaluates arguments left to right, so each read consumes the parcel in
         * constructor parameter order, and that order is what ties this method to writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): VerifyListScantOrderInfo {
            return VerifyListScantOrderInfo(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                    ArrayList<VerifyListScantSkuItem>(count).apply {
                        // The size read just before serves as both the capacity and the loop
                        // count, and each item reads its own fields from the current parcel
                        // position.
                        repeat(count) { add(VerifyListScantSkuItem.CREATOR.createFromParcel(parcel)) }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VerifyListScantOrderInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyListScantOrderInfo> = Creator()
    }
}
