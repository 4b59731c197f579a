/*
 * Holds a scan result with two nullable ids, two required ints and three nullable counts, and
 * makes it Parcelable by hand. writeToParcel and createFromParcel must handle the fields in the
 * same order: uid, shop_id, mark, count, hx_count, yd_count, offline_count. Any change to that
 * order or to a field's flag must be made in both places.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

data class JxsScanQr2Result(val uid:Int?, val shop_id:Int?, val mark:Int, val count:Int, val hx_count:Int?, val yd_count:Int?, val offline_count:Int?):
    Parcelable {

  /**
   * Returns 0 because only plain ints are written, with no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  // Each nullable field is written as a presence flag (0/1) followed by its value when present
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if(uid == null)parcel.writeInt(0) else parcel.writeInt(1)
    if(uid != null)parcel.writeInt(uid)
    if(shop_id == null)parcel.writeInt(0) else parcel.writeInt(1)
    if(shop_id != null)parcel.writeInt(shop_id)
    // mark and count are non-null, so they are written with no presence flag.
    parcel.writeInt(mark)
    parcel.writeInt(count)
	if(hx_count == null)parcel.writeInt(0) else parcel.writeInt(1)
    if(hx_count != null)parcel.writeInt(hx_count)
    if(yd_count == null)parcel.writeInt(0) else parcel.writeInt(1)
    if(yd_count != null)parcel.writeInt(yd_count)
    if(offline_count == null)parcel.writeInt(0) else parcel.writeInt(1)
    if(offline_count != null)parcel.writeInt(offline_count)
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which is where Android looks for it when
     * unparceling.
     */
    @JvmField val CREATOR = object : Parcelable.Creator<JxsScanQr2Result> {
      override fun createFromParcel(parcel: Parcel): JxsScanQr2Result {
        // Each read follows the writes: a flag of 0 gives null and reads no value, while any other
        // flag reads the next int. For example, the ints 1 then 42 give 42.
        return JxsScanQr2Result(
            if(parcel.readInt() == 0)null else parcel.readInt(),
			if(parcel.readInt() == 0)null else parcel.readInt(),
			parcel.readInt(),
			parcel.readInt(),
			if(parcel.readInt() == 0)null else parcel.readInt(),
            if(parcel.readInt() == 0)null else parcel.readInt(),
            if(parcel.readInt() == 0)null else parcel.readInt()
        )
      }

      override fun newArray(size: Int): Array<JxsScanQr2Result?> {
        return arrayOfNulls(size)
      }
    }
  }
}
