/*
 * Carries one SKU line of an order as a Parcelable so it can be passed between Android components.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same sequence, because
 * a Parcel stores values by position, not by name. The nullable nested attribute list gets extra
 * markers so that null and non-null lists read back correctly.
 */
package com.valtaza.agent.order.bean

import android.os.Parcel
import android.os.Parcelable

data class Sku(
  val attr_str: List<List<String>?>?,
  val buy_num: Int,
  val buy_price: Double,
  val create_time: String?,
  val d_id: Int,
  val gid: Int,
  val icon: String?,
  val short_name: String?,
  val id: Int,
  val oid: Int,
  val p_no: String?,
  val s_no: String?,
  val sku_id: Int,
  val title: String?
) : Parcelable {
  override fun describeContents() = 0
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Writes flag 1, then the row count, then each row; for example [["a","b"], null] becomes 1,
    // 2, a two-string list, then the null-list marker that createStringArrayList reads back as
    // null; a null outer list writes only 0.
    attr_str?.let { list ->
      parcel.writeInt(1)
      parcel.writeInt(list.size) // List一批的大小
      for (row in list) {
        parcel.writeStringList(row) // 写一维
      }
    } ?: parcel.writeInt(0)
    // The scalar fields after the list must stay in exactly the order of the reads in
    // createFromParcel, or every later value is read from the wrong position.
    parcel.writeInt(this.buy_num)
    parcel.writeDouble(this.buy_price)
    parcel.writeString(this.create_time)
    parcel.writeInt(this.d_id)
    parcel.writeInt(this.gid)
    parcel.writeString(this.icon)
    parcel.writeString(this.short_name)
    parcel.writeInt(this.id)
    parcel.writeInt(this.oid)
    parcel.writeString(this.p_no)
    parcel.writeString(this.s_no)
    parcel.writeInt(this.sku_id)
    parcel.writeString(this.title)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Sku> {
      override fun createFromParcel(parcel: Parcel): Sku {

        return Sku(
          // 0 marks a null list; otherwise the size follows
          parcel.readInt()
            .takeIf { it != 0 }
            ?.let {
              List(parcel.readInt()) { parcel.createStringArrayList() }
            },
          parcel.readInt(),
          parcel.readDouble(),
          parcel.readString(),
          parcel.readInt(),
          parcel.readInt(),
          parcel.readString(),
          parcel.readString(),
          parcel.readInt(),
          parcel.readInt(),
          parcel.readString(),
          parcel.readString(),
          parcel.readInt(),
          parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<Sku?> = arrayOfNulls(size)
    }
  }
}
