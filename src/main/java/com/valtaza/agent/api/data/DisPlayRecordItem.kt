/*
 * Carries one display record and moves it across a Parcel by hand. writeToParcel writes every
 * field in constructor order, and CREATOR.createFromParcel reads them back in exactly that order,
 * so the two must always change together. Each nullable int, the date list and the image is
 * preceded by a 0/1 presence flag, while the nullable strings rely on writeString's own null
 * handling.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DisPlayRecordItem(
    val id: Int,
    val start_date: String?,
    val end_date: String?,
    val check_status: Int?,
    val recheck_status: Int?,
    val apply_status: Int,
    var is_apply: Int,
    //是否已经按周期结束
    var week: Int,
    val completed_num: Int,
    val need_num: Int,
    val date_list: List<DateListBean>?,
    var reason: String?,
    val img:CheckImg?
): ParentObject(),Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(start_date)
        parcel.writeString(end_date)
        // A lone 0 stands for null, and a 1 is followed by the value, so createFromParcel must
        // read the flag before it reads any int.
        if(check_status==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(check_status)
        }
        if(recheck_status==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(recheck_status)
        }
        parcel.writeInt(apply_status)
        parcel.writeInt(is_apply)
        parcel.writeInt(week)
        parcel.writeInt(completed_num)
        parcel.writeInt(need_num)
        // The list is written as flag, count, then each DateListBean's own fields; for 3 entries
        // that is 1, 3 and three nested records.
        if(date_list==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(date_list.size)
            date_list.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        parcel.writeString(reason)
        // The image goes through CheckImg's own writeToParcel and comes back through the parcelize
        // creator for CheckImg, so both sides depend on CheckImg's layout.
        if(img==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            img.writeToParcel(parcel,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<DisPlayRecordItem> {
        override fun createFromParcel(parcel: Parcel): DisPlayRecordItem {
            return DisPlayRecordItem(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt()==0)null else parcel.readInt(),
                if(parcel.readInt()==0)null else parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if(parcel.readInt()==0)null else{
                    // The count is read once, as the range bound, before any element, which
                    // matches the size written right after the flag.
                    mutableListOf<DateListBean>().apply {
                        for (i in 0 until parcel.readInt()){
                            this.add(parcelableCreator<DateListBean>().createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString(),
                if(parcel.readInt()==0)null else parcelableCreator<CheckImg>().createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<DisPlayRecordItem?> {
            return arrayOfNulls(size)
        }
    }
}
