/*
 * Parcelable summary of a product with its short name, buy count and title, written and read back
 * in that same field order.
 */
package com.valtaza.agent.order.bean

import android.os.Parcel
import android.os.Parcelable

data class Spu(
  val short_name: String?,
  val buy_num: Int,
  val title: String?
) : Parcelable {
  override fun describeContents() = 0
  /**
   * Keep this order matched to createFromParcel: string, int, string.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(this.short_name)
    parcel.writeInt(this.buy_num)
    parcel.writeString(this.title)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Spu> {
      override fun createFromParcel(parcel: Parcel): Spu {
        return Spu(
          parcel.readString(),
          parcel.readInt(),
          parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<Spu?> = arrayOfNulls(size)
    }
  }
}
