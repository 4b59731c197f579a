/*
 * Holds a year and a month as plain strings and formats them through a localized string resource.
 * It is Parcelable so it can travel in an Android Parcel, and writeToParcel and createFromParcel
 * must keep the same field order: year first, then month.
 */
package com.valtaza.agent.modules

import android.os.Parcel
import android.os.Parcelable

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

data class YearMonth(val year: String="", val month: String="") : Parcelable {
    /**
     * Returns an empty string unless both parts are set, so a half-filled value never renders.
     */
    fun format() = if (year.isNotEmpty() && month.isNotEmpty()) {
        StringUtils.getString(R.string.year_month, year, month)
    } else {
        ""
    }

    // Strips the localized year/month suffixes, leaving only the numbers
    fun formatReplace(): YearMonth{
        return copy(year.replace(StringUtils.getString(R.string.year),""), month.replace(StringUtils.getString(R.string.month), ""))
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(year)
        parcel.writeString(month)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<YearMonth> {
        override fun createFromParcel(parcel: Parcel): YearMonth {
            // Reads the year, then the month, in the order they were written; a null string read
            // throws here.
            return YearMonth(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<YearMonth?> {
            return arrayOfNulls(size)
        }
    }
}
