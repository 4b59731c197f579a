/*
 * Carries a dis id and an optional award count across a Parcel. The id is written first, then the
 * count behind a 0/1 presence flag, and CREATOR reads them back in that same order.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class DisRequest(
    //陈列任务id
    var dis_id:Int,
    //核对水箱总数
    var dis_award_num:Int?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dis_id)
        // Copying the mutable property into a local lets the compiler smart-cast it to Int after
        // the null check.
        val awardNum = dis_award_num
        if(awardNum==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(awardNum)
        }
    }
    companion object CREATOR : Parcelable.Creator<DisRequest>{
        override fun createFromParcel(parcel: Parcel): DisRequest {
            return DisRequest(
                parcel.readInt(),
                if(parcel.readInt()==0)null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DisRequest?> {
            return arrayOfNulls(size)
        }
    }
}
