/*
 * Holds one purchase-index record for a user and carries it across Android Parcels by hand. The
 * record includes counts, rates, award data and nested lists. writeToParcel flattens the fields in
 * a fixed order. Each nullable number or float is preceded by a 1/0 presence flag, strings go
 * through writeString, and each list writes a flag, its size, then each element's own
 * writeToParcel. Creator.createFromParcel reads the values back in exactly that order and passes
 * them by position to the constructor, so the writer, the reader and the constructor's parameter
 * order must change together.
 */
package com.valtaza.agent.modules

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.valtaza.agent.api.data.AwardGoodsList
import com.valtaza.agent.api.data.MITListBean

import java.util.ArrayList

/**
 * Every property is nullable. Most counters default to null, the fields grouped for the index
 * screen default to 0 or 0f, type_name defaults to an empty string, and t_type defaults to 2.
 * Every instance builds its superclass with product = 1.
 */
@Suppress("Unused")
data class PurUserPro(
    var pur_id: Int? = null, // 同指标
    var pur_name: String? = null, // 同指标
    var t_type: Int? = 2, // 指标类型
    var s_type: String? = null,
    var dis_min_num: Int? = null, // 指标周期
    var need_num: Int? = null, // 多少家用户
    var pur_award_num: Int? = null, // 能拿几次奖励
    var pur_num: Int? = null,// 同指标
    var pur_allotted_num: Int? = null,// 同指标
    var pur_signed_num: Int? = null,
    var pur_completed_num: Int? = null,
    var user_pur_num: Int? = null,// 分配到该用户的任务指标
    var user_pur_allotted_num: Int? = null,// 已派发
    var user_pur_completed_num: Int? = null,// 已完成
    var dis_list: List<DisUserPro>? = null,
    var goods_list: List<IconItem>? = null,
    var award_goods: AwardGoodsList? = null,
    var goods_rep_list: List<RepGoods>? = null,
    // for index
    var user_pur_allotted_num_change: Int? = 0,// 待派发
    var pur_pending_num: Int? = 0,// 待签约
    var pur_pending_num_change: Int? = 0,// 剩余家数
    var pur_signed_rate: Float? = 0f,// 已签约 = pur_signed_num
    var pur_completed_rate: Float? = 0f,// 进度百分比 = pur_completed_num

    var shop_num: Int? = 0,// 签约小店家数
    var award_type: Int? = null,// 0:商品，1:物品
    var goods: List<Goods>? = null,
    var award_standard_type: Int? = 0, // 奖励是标准还是高标准
    var dis: DisIndex? = null,

    var type_id: Int? = 0,
    var type_name: String? = "",

    var mit_list: List<MITListBean>? = null,
    var buy_num: Int? = 0,

    val zm_new_num: Int? = null,
    val zm_new_name: String? = null,
    val award_list: List<Award>? = null,
    val award_goods_list: List<AwardGoods>? = null,
) : Purchase(product = 1) {
    // True only when t_type is exactly 2. Because t_type defaults to 2, an instance built without
    // that argument counts as multi-product. A null t_type, such as one read back behind a 0 flag,
    // gives false.
    fun isMultiProductMultiIndex() = t_type == 2

    // Fields are written in declaration order with no version marker. Any field added, removed or
    // reordered here must be mirrored at the same position in createFromParcel, or every later
    // read shifts and decodes the wrong values.
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // Presence-flag pattern: a 1 followed by the value, or a lone 0 for null. For example,
        // pur_id = 7 puts the ints 1, 7 into the parcel, while null puts just 0.
        pur_id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // Strings carry no flag because writeString records a null itself and readString returns
        // it.
        parcel.writeString(pur_name)

        t_type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(s_type)

        dis_min_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        need_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        pur_award_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        pur_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        pur_allotted_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        pur_signed_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        pur_completed_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        user_pur_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        user_pur_allotted_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        user_pur_completed_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // Lists write flag 1, then the element count, then each element in order. An empty list
        // writes 1, 0 and comes back as an empty list, while null writes only 0 and comes back as
        // null. Two entries give 1, 2, followed by both elements' data.
        dis_list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        goods_list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        // A single nested object writes the flag and then its own fields, with no count.
        award_goods?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        goods_rep_list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        user_pur_allotted_num_change?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        pur_pending_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        pur_pending_num_change?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // Rates are floats written after an int flag, so the reader must switch to readFloat for
        // these two values.
        pur_signed_rate?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)

        pur_completed_rate?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)

        shop_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        award_type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        goods?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        award_standard_type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // Same single-object layout as award_goods; the reader rebuilds it with DisIndex.CREATOR.
        dis?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        type_id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(type_name)

        mit_list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        buy_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        zm_new_num?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // zm_new_name sits between zm_new_num and award_list, and the reader takes it at that same
        // position.
        parcel.writeString(zm_new_name)

        award_list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)

        award_goods_list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    // Reads the parcel in the same order writeToParcel wrote it. The values are kept in locals and
    // handed to the constructor only once all of them are read.
    class Creator : Parcelable.Creator<PurUserPro> {
        override fun createFromParcel(parcel: android.os.Parcel): PurUserPro {
            // The condition's readInt consumes the flag, and the second readInt runs only for a
            // nonzero flag to consume the value. Any nonzero flag counts as present, not only 1.
            val pur_id = if (parcel.readInt() == 0) null else parcel.readInt()
            val pur_name = parcel.readString()
            val t_type = if (parcel.readInt() == 0) null else parcel.readInt()
            val s_type = parcel.readString()
            val dis_min_num = if (parcel.readInt() == 0) null else parcel.readInt()
            val need_num = if (parcel.readInt() == 0) null else parcel.readInt()
            val pur_award_num = if (parcel.readInt() == 0) null else parcel.readInt()
            val pur_num = if (parcel.readInt() == 0) null else parcel.readInt()
            val pur_allotted_num = if (parcel.readInt() == 0) null else parcel.readInt()
            val pur_signed_num = if (parcel.readInt() == 0) null else parcel.readInt()
            val pur_completed_num = if (parcel.readInt() == 0) null else parcel.readInt()
            val user_pur_num = if (parcel.readInt() == 0) null else parcel.readInt()
            val user_pur_allotted_num = if (parcel.readInt() == 0) null else parcel.readInt()
            val user_pur_completed_num = if (parcel.readInt() == 0) null else parcel.readInt()
            // Declared without an initializer and assigned in each branch, so it can stay a val
            // while holding either null or a growable list.
            val dis_list: MutableList<DisUserPro>?
            if (parcel.readInt() == 0) {
                dis_list = null
            } else {
                dis_list = arrayListOf()
                // The count is read before the loop, and a count of 0 yields an empty list.
                // Elements are read back to back with no separator, so each creator must consume
                // exactly what that element's writeToParcel produced.
                parcel.readInt().let {
                    for (i in 0 until it) {
                        run {
                            dis_list.add(DisUserPro.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }
            val goods_list: MutableList<IconItem>?
            if (parcel.readInt() == 0) {
                goods_list = null
            } else {
                goods_list = arrayListOf()
                parcel.readInt().let {
                    for (i in 0 until it) {
                        run {
                            // These elements are rebuilt through kotlinx.parcelize's
                            // parcelableCreator instead of a CREATOR field. It still has to read
                            // the layout that IconItem's writeToParcel call wrote above.
                            goods_list.add(parcelableCreator<IconItem>().createFromParcel(parcel))
                        }
                    }
                }
            }
            // The flag decides whether AwardGoodsList.CREATOR reads a nested object. A 0 flag
            // leaves award_goods null and reads nothing more.
            val award_goods = if (parcel.readInt() == 0) null else
                    AwardGoodsList.CREATOR.createFromParcel(parcel)
            val goods_rep_list = if (parcel.readInt() == 0) null
            else ArrayList<RepGoods>().apply {
                parcel.readInt().let {
                    for (i in 0 until it) {
                        run {
                            add(RepGoods.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }

            // The fields grouped for the index screen keep their flags on read. A null written out
            // comes back as null, not as the 0 or 0f constructor default.
            val user_pur_allotted_num_change = if (parcel.readInt() == 0) null
            else parcel.readInt()
            val pur_pending_num = if (parcel.readInt() == 0) null
            else parcel.readInt()
            val pur_pending_num_change = if (parcel.readInt() == 0) null
            else parcel.readInt()
            // Reads a float to match the writeFloat call in writeToParcel.
            val pur_signed_rate = if (parcel.readInt() == 0) null
            else parcel.readFloat()
            val pur_completed_rate = if (parcel.readInt() == 0) null
            else parcel.readFloat()
            val shop_num = if (parcel.readInt() == 0) null
            else parcel.readInt()
            val award_type = if (parcel.readInt() == 0) null else parcel.readInt()
            val goods = if (parcel.readInt() == 0) null
            else ArrayList<Goods>().apply {
                parcel.readInt().let {
                    for (i in 0 until it) {
                        run {
                            add(Goods.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }
            val award_standard_type = if (parcel.readInt() == 0) null else parcel.readInt()
            val dis = if (parcel.readInt() == 0) null
            else DisIndex.CREATOR.createFromParcel(parcel)
            val type_id = if (parcel.readInt() == 0) null
            else parcel.readInt()

            val type_name = parcel.readString()

            // Same layout as the other lists, with elements rebuilt by MITListBean.CREATOR.
            val mit_list = if (parcel.readInt() == 0) null
            else ArrayList<MITListBean>().apply {
                parcel.readInt().let {
                    for (i in 0 until it) {
                        run {
                            add(MITListBean.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }

            val buy_num = if (parcel.readInt() == 0) null
            else parcel.readInt()

            val zm_new_num = if (parcel.readInt() == 0) null
            else parcel.readInt()

            val zm_new_name = parcel.readString()

            val award_list = if (parcel.readInt() == 0) null
            else ArrayList<Award>().apply {
                parcel.readInt().let {
                    for (i in 0 until it) {
                        run {
                            // Uses parcelableCreator like goods_list, so Award's writeToParcel and
                            // its parcelize creator must agree on layout.
                            add(parcelableCreator<Award>().createFromParcel(parcel))
                        }
                    }
                }
            }

            val award_goods_list = if (parcel.readInt() == 0) null
            else ArrayList<AwardGoods>().apply {
                parcel.readInt().let {
                    for (i in 0 until it) {
                        run {
                            add(parcelableCreator<AwardGoods>().createFromParcel(parcel))
                        }
                    }
                }
            }

            // Arguments are passed by position, so this list must follow the constructor's
            // parameter order exactly. Swapping two Int fields would compile and silently mix up
            // their values.
            return PurUserPro(
                pur_id,
                pur_name,
                t_type,
                s_type,
                dis_min_num,
                need_num,
                pur_award_num,
                pur_num,
                pur_allotted_num,
                pur_signed_num,
                pur_completed_num,
                user_pur_num,
                user_pur_allotted_num,
                user_pur_completed_num,
                dis_list,
                goods_list,
                award_goods,
                goods_rep_list,
                user_pur_allotted_num_change,
                pur_pending_num,
                pur_pending_num_change,
                pur_signed_rate,
                pur_completed_rate,
                shop_num,
                award_type,
                goods,
                award_standard_type,
                dis,
                type_id,
                type_name,
                mit_list,
                buy_num,
                zm_new_num,
                zm_new_name,
                award_list,
                award_goods_list
            )
        }

        /**
         * Required by Parcelable.Creator for typed arrays. It returns an array of the requested
         * size filled with nulls.
         */
        override fun newArray(size: Int): Array<PurUserPro?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PurUserPro> = Creator()
    }


}
