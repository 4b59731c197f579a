/*
 * Parcelable item whose fields back the properties ALinearExpansionItem requires. The parcel
 * constructor and writeToParcel must handle fields in identical order. Each nullable Int is stored
 * as a presence flag, 0 or 1, followed by the value only when present.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcel
import android.os.Parcelable

data class LinearExpansionItem(
    var path: String,
    var status: Int = Status.UNKNOWN.ordinal,
    var localPath: String = "",
    var any: CommonData? = null,
    var resourceID: Int? = null,
    // 红钱报警状态
    val redAiStatus: Int? = null
) : ALinearExpansionItem(), Parcelable {
    /**
     * These overrides expose the constructor fields under ALinearExpansionItem's property names.
     */
    override val localUrl: String
        get() = localPath
    override val url: String
        get() = path
    override val qualifiedStatus: Int
        get() = status
    override val localResourceID: Int?
        get() = resourceID
    override val redQualifiedStatus: Int?
        get() = redAiStatus
    /**
     * readString()!! throws if a null string arrives; path and localPath are non-null, so
     * writeToParcel never writes null there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readParcelable(LinearExpansionItem::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(status)
        parcel.writeString(localPath)
        // The constructor reads this nested CommonData back using LinearExpansionItem's class
        // loader.
        parcel.writeParcelable(any, flags)
        // Example: resourceID 5 writes 1 then 5; null writes only 0, and the constructor then
        // skips the second read.
        if(null == resourceID) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(resourceID!!)}
        if(null == redAiStatus) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(redAiStatus!!)}
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LinearExpansionItem> {
        override fun createFromParcel(parcel: Parcel): LinearExpansionItem {
            return LinearExpansionItem(parcel)
        }

        override fun newArray(size: Int): Array<LinearExpansionItem?> {
            return arrayOfNulls(size)
        }
    }


}
