/*
 * Holds year and month entries plus the indices of the entries selected at start, and carries them
 * across Android parcels. writeToParcel writes each list as a count and then its items, followed
 * by both indices, and CREATOR reads them back in the same order. The other methods turn indices
 * into stored values.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class SelectTimeModel(
        val yearList: List<TimeModel> = emptyList(),
        val monthList: List<TimeModel> = emptyList(),
        val startYear: Int = 0,
        val startMonth: Int = 0
) : Parcelable {

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SelectTimeModel> = object : Parcelable.Creator<SelectTimeModel> {
                        override fun createFromParcel(parcel: Parcel): SelectTimeModel {
                                // Each list arrives as its count and then that many TimeModel
                                // records, so reads must follow writeToParcel's order field by
                                // field, or every later value is misread.
                                val yearSize = parcel.readInt()
                                val years = ArrayList<TimeModel>(yearSize)
                                for (i in 0 until yearSize) {
                                        years.add(parcelableCreator<TimeModel>().createFromParcel(parcel))
                                }
                                val monthSize = parcel.readInt()
                                val months = ArrayList<TimeModel>(monthSize)
                                for (i in 0 until monthSize) {
                                        months.add(parcelableCreator<TimeModel>().createFromParcel(parcel))
                                }
                                val start_year = parcel.readInt()
                                val start_month = parcel.readInt()
                                return SelectTimeModel(years, months, start_year, start_month)
                        }

                        override fun newArray(size: Int): Array<SelectTimeModel?> {
                                return arrayOfNulls(size)
                        }


                }
        }

        /**
         * True only when both lists have entries, which is the same check defYearMonth makes
         * before it indexes them.
         */
        fun isEffective() = yearList.isNotEmpty() && monthList.isNotEmpty()

        /**
         * 默认选中时间
         */
        fun defYearMonth(): YearMonth = if (yearList.isNotEmpty() && monthList.isNotEmpty())
                /**
                 * startYear and startMonth are used directly as indices, so they must be below the
                 * list sizes. The default zeros pick the first year and the first month.
                 */
                YearMonth(yearList[startYear].value, monthList[startMonth].value)
        else
                YearMonth()

        /**
         * Gives an empty string past the end. For example, with three years, index 3 gives "" and
         * index 2 gives the last value.
         */
        fun getYear(index: Int): String = if (yearList.isEmpty() || index > yearList.size - 1) "" else yearList[index].value
        fun getMonth(index: Int): String = if (monthList.isEmpty() || index > monthList.size - 1) "" else monthList[index].value
        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
                parcel.run {
                        writeInt(yearList.size)
                        yearList.forEach {
                                it.writeToParcel(this, i)
                        }
                        writeInt(monthList.size)
                        monthList.forEach {
                                it.writeToParcel(this, i)
                        }
                        writeInt(startYear)
                        writeInt(startMonth)
                }
        }
}
