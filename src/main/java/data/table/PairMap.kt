/*
 * Carries a code, an integer type and an optional message across Android Parcels, with equality
 * and hashing over all three fields.
 */
package data.table

import android.os.Parcel
import android.os.Parcelable

class PairMap(
        var code: String,
        var type: Int,
        var msg: String?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PairMap> = PairMapCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written as code, then type, then msg. PairMapCreator reads them back in exactly
     * this order, so a change here must be matched there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        out.writeInt(type)
        out.writeString(msg)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PairMap) return false

        if (code != other.code) return false
        if (type != other.type) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + type
        result = 31 * result + (msg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PairMap(code=$code, type=$type, msg=$msg)"
    }

    class PairMapCreator : Parcelable.Creator<PairMap> {
        /**
         * readString()!! throws if this slot holds null. writeToParcel puts the non-null code
         * here, so parcels written by PairMap pass this check.
         */
        override fun createFromParcel(parcel: Parcel): PairMap {
            return PairMap(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<PairMap?> {
            return arrayOfNulls(size)
        }
    }
}
