/*
 * Copies a record of counts, a name, an optional picture and three lists into an Android Parcel
 * and rebuilds it from one, with the nested UserProResetDis doing the same for its own fields.
 * Each writeToParcel writes values in a fixed sequence, and the matching private constructor reads
 * them back in exactly that sequence, so the two must change together. Lists are written as a
 * count followed by each element's own parcel form. In UserProResetDis, nullable values get a
 * presence flag first, and its dis_list may hold further UserProResetDis items that are parcelled
 * the same way.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.valtaza.agent.api.data.AwardGoodsList

/**
 * As a data class, equals and hashCode cover every constructor property, including the three
 * lists, so two instances match only when their list contents match too.
 */
data class UserProReset(
    var pro_id:Int,
    var uid:Int,
    var office_id:Int,
    var name:String,
    var picture:String?,
    var shop_num:Int,
    var scan_num:Int,
    var pur_num:Int,
    var pur_allotted_num:Int,
    var pur_completed_num:Int,
    val pur_dis_list:List<MergePurDis>,
    var pur_list: List<PurUserPro>,
    val dis_list: List<UserProResetDis>,
):Parcelable{

    /**
     * Returning 0 reports that no file descriptors or other special objects are written into the
     * parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is the wire layout: ten scalar fields, then pur_dis_list, pur_list and
     * dis_list, each as a count followed by its items. Any field added or moved here must be added
     * or moved identically in the private Parcel constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(pro_id)
            writeInt(uid)
            writeInt(office_id)
            writeString(name)
            writeString(picture)
            writeInt(shop_num)
            writeInt(scan_num)
            writeInt(pur_num)
            writeInt(pur_allotted_num)
            writeInt(pur_completed_num)
            // Reading the property once into a local keeps the size written and the items looped
            // over tied to the same list.
            val _pur_dis_list = pur_dis_list
            // An empty list writes only 0; on reading, the loop then runs zero times and yields an
            // empty ArrayList, never null.
            writeInt(_pur_dis_list.size)
            for (_item in _pur_dis_list) {
                _item.writeToParcel(out, flags)
            }
            val _pur_list = pur_list
            writeInt(_pur_list.size)
            for (_item in _pur_list) {
                _item.writeToParcel(out, flags)
            }
            val _dis_list = dis_list
            writeInt(_dis_list.size)
            for (_item in _dis_list) {
                _item.writeToParcel(out, flags)
            }
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when it rebuilds this type from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserProReset> {
        override fun createFromParcel(parcel: Parcel): UserProReset {
            return UserProReset(parcel)
        }

        override fun newArray(size: Int): Array<UserProReset?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in the same order writeToParcel writes. name uses !! because the field is non-null, so
     * a null string at that position throws instead of building the object, while picture keeps a
     * null as null.
     */
    private constructor(parcel: Parcel) : this(
        pro_id = parcel.readInt(),
        uid = parcel.readInt(),
        office_id = parcel.readInt(),
        name = parcel.readString()!!,
        picture = parcel.readString(),
        shop_num = parcel.readInt(),
        scan_num = parcel.readInt(),
        pur_num = parcel.readInt(),
        pur_allotted_num = parcel.readInt(),
        pur_completed_num = parcel.readInt(),
        pur_dis_list = kotlin.run {
            val _pur_dis_list = ArrayList<MergePurDis>()

            val _pur_dis_list_size = parcel.readInt()
            for (_in in 0 until _pur_dis_list_size) {
                // parcelableCreator from kotlinx.parcelize obtains the creator for MergePurDis by
                // its reified type, and each call consumes exactly one element's worth of parcel
                // data.
                _pur_dis_list.add(parcelableCreator<MergePurDis>().createFromParcel(parcel))
            }
            _pur_dis_list
        },
        pur_list = kotlin.run {
            val _pur_list = ArrayList<PurUserPro>()

            val _pur_list_size = parcel.readInt()
            for (_in in 0 until _pur_list_size) {
                // Relies on PurUserPro's creator reading back exactly what
                // PurUserPro.writeToParcel wrote, or every later field would be read from the
                // wrong position.
                _pur_list.add(PurUserPro.CREATOR.createFromParcel(parcel))
            }
            _pur_list
        },
        dis_list = kotlin.run {
            val _dis_list = ArrayList<UserProResetDis>()

            val _dis_list_size = parcel.readInt()
            for (_in in 0 until _dis_list_size) {
                _dis_list.add(UserProResetDis.CREATOR.createFromParcel(parcel))
            }
            _dis_list
        },
    )


    /**
     * Every property has a default, so it can be built with no arguments. It passes 1 to Purchase
     * and supplies its own parcel layout through writeToParcel and the private constructor below.
     */
    data class UserProResetDis (
        var dis_id:Int=0,
        var dis_name:String="",
        var dis_label:String="",
        var s_type:String?=null,
        var dis_num:Int=0,
        var dis_award_num:Int=0,
        var dis_allotted_num:Int=0,
        var dis_completed_num:Int=0,
        var dis_pending_num:Int=0,
        var dis_signed_num:Int=0,
        var user_dis_num:Int=0,
        var user_dis_allotted_num:Int=0,
        var user_dis_completed_num:Int=0,
        var goods_list: List<IconItem>?=null,
        var award_goods: AwardGoodsList?=null,
        var user_dis_allotted_num_change:Int=0,
        var dis_pending_num_change:Int=0,
        var dis_signed_rate:Float=0F,
        var dis_completed_rate:Float=0F,
        var shop_num:Int=0,
        var type_name:String?=null,
        var dis_award_type:Int=0,
        val dis_list: List<UserProResetDis>?=null,
        val type_id: Int?=null,
    ): Purchase(1) {

        // Nullable values are prefixed with a flag: 0 means null and nothing follows, 1 means a
        // value follows. For example, a goods_list of two items writes 1, 2, item, item, while a
        // null goods_list writes just 0.
        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeInt(dis_id)
                writeString(dis_name)
                writeString(dis_label)
                writeString(s_type)
                writeInt(dis_num)
                writeInt(dis_award_num)
                writeInt(dis_allotted_num)
                writeInt(dis_completed_num)
                writeInt(dis_pending_num)
                writeInt(dis_signed_num)
                writeInt(user_dis_num)
                writeInt(user_dis_allotted_num)
                writeInt(user_dis_completed_num)
                val _goods_list = goods_list
                if (_goods_list == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(_goods_list.size)
                    for (_item in _goods_list) {
                        _item.writeToParcel(out, flags)
                    }
                }
                val _award_goods = award_goods
                if (_award_goods == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    // award_goods writes its own fields after the flag; AwardGoodsList.CREATOR
                    // must read them back in step.
                    _award_goods.writeToParcel(out, flags)
                }
                writeInt(user_dis_allotted_num_change)
                writeInt(dis_pending_num_change)
                // The rates are written with writeFloat and read with readFloat, so their exact
                // values survive the round trip.
                writeFloat(dis_signed_rate)
                writeFloat(dis_completed_rate)
                writeInt(shop_num)
                writeString(type_name)
                writeInt(dis_award_type)
                // Children are parcelled by this same method, so each nesting level has the same
                // layout. The recursion ends only where a child's dis_list is null or empty.
                val _dis_list = dis_list
                if (_dis_list == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(_dis_list.size)
                    for (_item in _dis_list) {
                        _item.writeToParcel(out, flags)
                    }
                }
                // type_id is nullable, so the flag keeps a null distinct from a stored 0.
                val _type_id = type_id
                if (_type_id == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(_type_id)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<UserProResetDis> {
            override fun createFromParcel(parcel: Parcel): UserProResetDis {
                return UserProResetDis(parcel)
            }

            override fun newArray(size: Int): Array<UserProResetDis?> {
                return arrayOfNulls(size)
            }
        }

        // Mirrors writeToParcel step by step. dis_name and dis_label use !!, so a null string at
        // either position throws during reading.
        private constructor(parcel: Parcel) : this(
            dis_id = parcel.readInt(),
            dis_name = parcel.readString()!!,
            dis_label = parcel.readString()!!,
            s_type = parcel.readString(),
            dis_num = parcel.readInt(),
            dis_award_num = parcel.readInt(),
            dis_allotted_num = parcel.readInt(),
            dis_completed_num = parcel.readInt(),
            dis_pending_num = parcel.readInt(),
            dis_signed_num = parcel.readInt(),
            user_dis_num = parcel.readInt(),
            user_dis_allotted_num = parcel.readInt(),
            user_dis_completed_num = parcel.readInt(),
            goods_list = if (parcel.readInt() == 0) {
                // Only a flag of 0 gives null; any other value is taken as present, and the next
                // int is read as the list size.
                null
            } else {
                val _goods_list = ArrayList<IconItem>()

                val _goods_list_size = parcel.readInt()
                for (_i in 0 until _goods_list_size) {
                    _goods_list.add(parcelableCreator<IconItem>().createFromParcel(parcel))
                }
                _goods_list
            },
            award_goods = if (parcel.readInt() == 0) {
                null
            } else {
                // Reached only when the flag was nonzero, matching the single object written after
                // flag 1.
                AwardGoodsList.CREATOR.createFromParcel(parcel)
            },
            user_dis_allotted_num_change = parcel.readInt(),
            dis_pending_num_change = parcel.readInt(),
            dis_signed_rate = parcel.readFloat(),
            dis_completed_rate = parcel.readFloat(),
            shop_num = parcel.readInt(),
            type_name = parcel.readString(),
            dis_award_type = parcel.readInt(),
            dis_list = if (parcel.readInt() == 0) {
                null
            } else {
                val _dis_list = ArrayList<UserProResetDis>()

                val _dis_list_size = parcel.readInt()
                for (_i in 0 until _dis_list_size) {
                    // Calls back into this same creator for each child, consuming that child's
                    // whole subtree before the next sibling is read.
                    _dis_list.add(UserProResetDis.CREATOR.createFromParcel(parcel))
                }
                _dis_list
            },
            type_id = if (parcel.readInt() == 0) {
                null
            } else {
                // The second readInt is the stored value itself, read only after a nonzero
                // presence flag.
                parcel.readInt()
            },
        )

    }

}
