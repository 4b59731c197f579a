/*
 * Carries the details for placing an order in an activity and lets Android pass them between
 * components as a Parcelable. The details are the order method, product data, shop and order-party
 * names and addresses, task id, amount, dealer info and order type. writeToParcel writes the
 * fields in declaration order. The Parcel constructor, reached through CREATOR.createFromParcel,
 * reads them back in exactly that order. Nullable numbers and nested objects are framed with an
 * int presence flag, while strings rely on Parcel's own null handling.
 */
package com.valtaza.agent.api.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.valtaza.agent.modules.SkuAttribute

data class JoinActingBean(
    var place_order_type: Int?,             //下单方式
    var sku_attribute: SkuAttribute?,       //商品数据
    var acting_shop_name: String?,          //活动的店铺名称
    var order_party_name: String?,          //下单方名称
    var order_party_address: String?,       //下单方地址
    var order_details_address: String?,     //下单详情地址

    var pro_task_id: Int?,                  //默认经销商的任务id
    var cash_all_price: Int?,               //金额
    var acting_dis_or_shop: Int?,           //经销商提货or店铺活动
    var default_dis_user: DefaultUser?,     //默认经销商信息
    var acting_order_type: Int?,             //活动订单类型

) : Parcelable {
    // Nullable values are preceded by a 0/1 presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else SkuAttribute.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcelableCreator<DefaultUser>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    /**
     * Writing order must stay in lockstep with the secondary constructor's reads. Adding, removing
     * or reordering a field on one side only shifts every later read onto the wrong values. For
     * example, place_order_type = 3 writes 1 then 3, while null writes a lone 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        place_order_type.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        // Nested objects get the same flag, then write their own fields inline, and the
        // constructor decodes them with the matching creator.
        sku_attribute.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // No flag here: writeString records a null itself, and readString returns it as null.
        parcel.writeString(acting_shop_name)
        parcel.writeString(order_party_name)
        parcel.writeString(order_party_address)
        parcel.writeString(order_details_address)
        pro_task_id.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        cash_all_price.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        acting_dis_or_shop.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        default_dis_user.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        acting_order_type.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and it simply delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<JoinActingBean> {
        override fun createFromParcel(parcel: Parcel): JoinActingBean {
            return JoinActingBean(parcel)
        }

        override fun newArray(size: Int): Array<JoinActingBean?> {
            return arrayOfNulls(size)
        }
    }
}
