/*
 * Holds the data for an expandable linear block in a visit KPI screen and moves it across an
 * Android Parcel by hand. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so any change to one must be made to the other. Each list is written
 * as its size followed by its items. Each nullable field is first written as an int flag (0 for
 * null, 1 for present), and its value follows only when the flag is 1.
 */
package com.valtaza.agent.activity.kpi.visit.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

/**
 * Description: 线性布局拓展
 */
data class LinearExpansionLayoutModel (

    var title: String//标题

    , var status: Int//状态

    , var photoList: MutableList<LinearExpansionItem> //照片列表
    
    , var collaborativeVisitsList: MutableList<LinearExpansionItem> //协同拜访列表

    , var showSubTitle: Boolean ? = null	//是否显示二级标题

    , var subTitle: String? //子标题

    , var projectType: Int // 项目类型
     
    , var currentModel: Int //模式，编辑查看

    , var noodles : MutableList<ArrangeNoodles>? = null //挂面列表

    , var vivifyList: MutableList<Vivify>? = null //活化拜访

    , var showQualifiedStatus: Boolean? = false
    
    , var coVisitModel: Int = Model.EDIT.ordinal

    , var disID: Int? = null//经销商id

    , var colLabel: String? = ""

    , var colDisID: Int? = null

    , val redAiStatus: Int? = null

    , val redResult: RedModel? = null//红点结果

    , val isCoVisit: Boolean = false//协同拜访状态

) : LayoutModel(), Parcelable {

    /**
     * Arguments are read in the order writeToParcel wrote them, so the order here must not change:
     * title, status, then each list's size followed by its items.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            ArrayList<LinearExpansionItem>().also { photoList->
                for (i in 0 until parcel.readInt()) {
                    // The size int is read once, when the range is built, and then that many items
                    // are read one after another from the same parcel.
                    photoList.add(LinearExpansionItem.CREATOR.createFromParcel(parcel))
                }
            },
            ArrayList<LinearExpansionItem>().also { photoList->
                for (i in 0 until parcel.readInt()) {
                    // This second loop fills collaborativeVisitsList, even though its lambda
                    // parameter is also named photoList.
                    photoList.add(LinearExpansionItem.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readInt().let {
                // A flag of 0 gives null and no value is read. Otherwise the next int is the
                // value: flag 1 then 0 gives false, and flag 1 then 5 gives true.
                if (it == 0) null else parcel.readInt()!=0
            },
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt().takeIf { it != 0 }?.let {
                // When the flag is 0, the list is null and no size int is read. Otherwise the size
                // comes next, followed by that many ArrangeNoodles.
                ArrayList<ArrangeNoodles>().also { noodles ->
                    for (i in 0 until parcel.readInt()) {
                        // The kotlinx.parcelize parcelableCreator supplies the Parcelable.Creator
                        // for ArrangeNoodles.
                        noodles.add(parcelableCreator<ArrangeNoodles>().createFromParcel(parcel))
                    }
                }
            } ?: null,
            parcel.readInt().takeIf { it != 0 }?.let {
                ArrayList<Vivify>().also { vivifyList ->
                    for (i in 0 until parcel.readInt()) {
                        vivifyList.add(parcelableCreator<Vivify>().createFromParcel(parcel))
                    }
                }
            } ?: null,
            parcel.readInt().let {
                // A written null for showQualifiedStatus comes back as null, not as its default of
                // false.
                if (it == 0) null else parcel.readInt()!=0
            },
            parcel.readInt(),
            parcel.readInt().let {
                // This reads disID. The same flag-then-value pattern is used for colDisID and
                // redAiStatus below.
                if (it == 0) null else parcel.readInt()
            },
            parcel.readString(),
            parcel.readInt().let {
                if (it == 0) null else parcel.readInt()
            },
            parcel.readInt().let {
                if (it == 0) null else parcel.readInt()
            },
            parcel.readInt().takeIf { it != 0 }?.let {
                // A non-zero flag means a RedModel follows, and RedModel.CREATOR reads it from the
                // parcel.
                RedModel.CREATOR.createFromParcel(parcel)
            } ?: null,
            parcel.readInt() != 0
    )


    /**
     * Android uses this companion to rebuild instances from a parcel, and it delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LinearExpansionLayoutModel> {
        override fun createFromParcel(parcel: Parcel): LinearExpansionLayoutModel {
            return LinearExpansionLayoutModel(parcel)
        }

        override fun newArray(size: Int): Array<LinearExpansionLayoutModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(status)
        parcel.writeInt(photoList.size)
        photoList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(collaborativeVisitsList.size)
        collaborativeVisitsList.forEach {
            it.writeToParcel(parcel,flags)
        }
        parcel.writeInt(if (showSubTitle == null) 0 else 1)
        // The value is written only when the flag above was 1, which matches the conditional read.
        if (showSubTitle != null) parcel.writeInt(if (showSubTitle!!) 1 else 0)
        parcel.writeString(subTitle)
        parcel.writeInt(projectType)
        parcel.writeInt(currentModel)
        // For a null list, only the 0 flag is written, so the reader must not expect a size.
        parcel.writeInt(if (noodles == null) 0 else 1)
        noodles?.let {
            parcel.writeInt(it.size)
            it.forEach { noodles ->
                noodles.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (vivifyList == null) 0 else 1)
        vivifyList?.let {
            parcel.writeInt(it.size)
                it.forEach { vivify ->
                    vivify.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(if (showQualifiedStatus == null) 0 else 1)
        if (showQualifiedStatus != null) parcel.writeInt(if (showQualifiedStatus!!) 1 else 0)

        // coVisitModel is non-nullable, so it is written without a flag.
        parcel.writeInt(coVisitModel)
        parcel.writeInt(if (disID == null) 0 else 1)
        if (disID!= null) parcel.writeInt(disID!!)

        parcel.writeString(colLabel)

        parcel.writeInt(if (colDisID == null) 0 else 1)
        if (colDisID!= null) parcel.writeInt(colDisID!!)

        parcel.writeInt(if (redAiStatus == null) 0 else 1)
        if (redAiStatus!= null) parcel.writeInt(redAiStatus!!)

        parcel.writeInt(if (redResult == null) 0 else 1)
        if (redResult!= null) redResult.writeToParcel(parcel,flags)

        // isCoVisit is written as 1 or 0, and any non-zero value reads back as true.
        parcel.writeInt(if (isCoVisit) 1 else 0)



    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
