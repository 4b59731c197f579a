/*
 * Carries a number, a count and a code text between Android components as a Parcelable, and builds
 * an alert message from the number when constructed. Fields are written and read back in one fixed
 * order: number, count, codeText.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import app.clipboard.PhoneFormatter

data class CountModel(val number: String = "", val count: Int = 0, val codeText: String = "") :
    Parcelable {
    /**
     * Built once at construction from a string resource and the number passed through
     * PhoneFormatter.mask with 4; it is not written to the parcel but is rebuilt whenever
     * createFromParcel constructs a new instance.
     */
    val message: String = StringUtils.getString(
        R.string.abr_captcha_code_alert, PhoneFormatter.mask(number, 4)
    )

    fun isComplete(): Boolean {
        // The count plays no part here; only the two strings must be non-empty.
        return number.isNotEmpty() && codeText.isNotEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(number)
        out.writeInt(count)
        out.writeString(codeText)
    }

    companion object CREATOR : Parcelable.Creator<CountModel> {
        override fun createFromParcel(parcel: Parcel): CountModel {
            return CountModel(parcel.readString()!!, parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CountModel?> {
            return arrayOfNulls(size)
        }
    }
}
