/*
 * Loads a product's details and its SKU options from StoreRepository and submits three kinds of
 * store orders, publishing each outcome through its own SingleLiveEvent. Each request subscribes
 * with a success callback and an error callback. A response code of "1" means success: the loosely
 * typed payload is turned back into JSON and parsed into the matching model. Both SKU loaders
 * write the same skuOptionsEvent, and getSkuAttrIds and buildAttributeGroups read its current
 * value, so they return null until a load has set it.
 */
package com.valtaza.agent.activity.newStore.modle

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.ProArrBean
import com.valtaza.agent.api.data.SkuArrRequest
import com.valtaza.agent.api.data.StoreOrderBean
import com.valtaza.agent.modules.Attribute
import com.valtaza.agent.modules.GoodInfoReset
import com.valtaza.agent.modules.SkuOptionsReset
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import sku.AttributeGroup
import sku.AttributeOption
import app.repository.StoreRepository

class ProductDetailsViewModel : ViewModel() {
    private val repository = StoreRepository.getLazyInstance()
    private val goodInfoEvent = SingleLiveEvent<GoodInfoReset?>()
    private val skuOptionsEvent = SingleLiveEvent<SkuOptionsReset?>()
    /**
     * The three order events are kept apart so each order flow is observed on its own channel. On
     * codes "0" and "2" each one carries a wrapper whose data is null.
     */
    private val createOrderEvent = SingleLiveEvent<ResponWrap<StoreOrderBean>>()
    private val createSkuOrderEvent = SingleLiveEvent<ResponWrap<StoreOrderBean>>()
    private val createProOrderEvent = SingleLiveEvent<ResponWrap<StoreOrderBean>>()

    fun getGoodInfoEvent(): SingleLiveEvent<GoodInfoReset?> = goodInfoEvent
    fun getSkuOptionsEvent(): SingleLiveEvent<SkuOptionsReset?> = skuOptionsEvent

    fun loadGoodInfo(gid: Int, sid: Int) {
        repository.getGoodsDetail(gid, sid).subscribe(
            { res ->
                when (res.code) {
                    "1" -> {
                        // res.data is serialised back to JSON and then parsed as GoodInfoReset,
                        // which turns the untyped payload into the model.
                        val result = GsonUtils.fromJson<GoodInfoReset>(
                            GsonUtils.toJson(
                                res.data
                            ), GoodInfoReset::class.java
                        )
                        goodInfoEvent.value = result
                    }
                    "0" -> {
                        ToastUtils.showShort(res.msg)
                    }
                    else -> {

                    }
                }
            },
            {
                // A transport error is only printed and goodInfoEvent stays unchanged, unlike the
                // order methods, which still fire their event.
                it.printStackTrace()
            }
        )
    }

    /**
     * 加载店铺 SKU 选项
     */
    fun loadSkuOptions(gid: String, shop_id: Int?) {
        // Uses the shop-scoped endpoint. The result lands in the same skuOptionsEvent that
        // loadSkuOptionsByUser fills, so the last response to arrive wins.
        repository.getOfflineSkuOptions(gid, shop_id).subscribe(
            { res ->
                if (res.code == "1") {
                    val result = GsonUtils.fromJson<SkuOptionsReset>(
                        GsonUtils.toJson(res.data),
                        SkuOptionsReset::class.java
                    )
                    skuOptionsEvent.value = result
                } else if (res.code == "0") {
                    // Null is posted on failure so observers can clear stale options. After that,
                    // getSkuAttrIds and buildAttributeGroups return null.
                    skuOptionsEvent.value = null
                    ToastUtils.showShort(res.msg)
                }
            },
            { it.printStackTrace() }
        )
    }

    /**
     * b_uid and shop_id default to null, so callers can pass either one, both or neither.
     */
    fun loadSkuOptionsByUser(gid: String, b_uid: Int? = null,shop_id: Int?=null) {
        repository.getSkuOptions(gid, b_uid,shop_id).subscribe(
            { res: ResponWrap<Any> ->
                if (res.code == "1") {
                    val result = GsonUtils.fromJson<SkuOptionsReset>(
                        GsonUtils.toJson(res.data),
                        SkuOptionsReset::class.java
                    )
                    skuOptionsEvent.value = result
                } else if (res.code == "0") {
                    skuOptionsEvent.value = null
                    ToastUtils.showShort(res.msg)
                }
            },
            { it.printStackTrace() }
        )
    }

    fun getSkuAttrIds(): List<String>? {
        // Returns one attr_i per SKU, in sku_list order.
        return skuOptionsEvent.value?.sku_list?.map { it.attr_i }
    }

    fun buildAttributeGroups(): List<AttributeGroup>? {
        val value = skuOptionsEvent.value
        val data = value?.attr_list
        val skuData = value?.sku_list
        // groupIndex is the position of the attribute in attr_list. For example, a second group
        // with name_arr ["S","M"] yields options (1,0,"S") and (1,1,"M").
        return data?.mapIndexed { groupIndex: Int, attr: Attribute ->
            val options = ArrayList<AttributeOption>()
            for(i in attr.name_arr.indices){
                // 按选项下标取对应 SKU 的编号，取不到时为空
                var codename = ""
                // The option index i is applied to sku_list whatever the group is, so the i-th
                // option of every group gets the i-th SKU's p_no. If there are 3 SKUs and 5 names,
                // get(3) throws IndexOutOfBoundsException, which is caught here, so options 3 and
                // 4 keep "".
                try{
                    codename = skuData?.get(i)?.p_no ?: ""
                }catch (e:Exception){
                    e.printStackTrace()
                }
                options.add(
                    AttributeOption(groupIndex,i, attr.name_arr[i], codename = codename)
                )
            }

            // The group keeps its own index, so each option's first argument can be matched back
            // to its group.
            AttributeGroup(attr.title, groupIndex, options)
        }
    }


    fun getCreateOrderEvent(): SingleLiveEvent<ResponWrap<StoreOrderBean>> = createOrderEvent

    fun createOrder(
        uid: Int?,
        sid: Int?,
        b_uid: String,
        sku_arr: List<SkuArrRequest>,
        dy_time: String,
        note: String,
        longitude: Float?,
        latitude: Float?,
        address: String,
        pro_id: Int?,
        pay_type: Int?,
        d_amount: Int?,
        pro_arr: List<ProArrBean>?,
        visit_id: Int?
    ) {
        // The arguments are passed on in the same order they are received. The repository
        // signature must match this order.
        repository.createStoreOrder(
            uid,
            sid,
            b_uid,
            sku_arr,
            dy_time,
            note,
            longitude,
            latitude,
            address,
            pro_id,
            pay_type,
            d_amount,
            pro_arr,
            visit_id
        ).subscribe(
            { res: ResponWrap<Any> ->
                when (res.code) {
                    "1" -> {
                        // A successful payload is parsed into StoreOrderBean and wrapped again
                        // with the original code and msg.
                        val result =
                            GsonUtils.fromJson(GsonUtils.toJson(res.data), StoreOrderBean::class.java)
                        createOrderEvent.value = ResponWrap(result, res.code, res.msg)
                    }
                    "0", "2" -> {
                        // Codes "0" and "2" both give a wrapper with null data, so observers must
                        // tell them apart by code. Any other code emits nothing.
                        createOrderEvent.value = ResponWrap(null, res.code, res.msg)
                    }
                }
            },
            {
                // On a transport error the event is fired through call() without a ResponWrap, so
                // observers are notified even though there is no response code.
                createOrderEvent.call()
                it.printStackTrace()
            }
        )
    }


    fun getCreateSkuOrderEvent(): SingleLiveEvent<ResponWrap<StoreOrderBean>> = createSkuOrderEvent

    fun createSkuOrder(
        sid: Int,
        b_uid: String,
        sku_arr: List<SkuArrRequest>,
        dy_time: String,
        note: String?,
        c_amount: Double?,
        longitude: Float?,
        latitude: Float?,
        address: String?,
        pro_id: Int?,
        visit_id: Int?,
        pro_arr: List<ProArrBean>?,
    ) {
        // The sid-based order goes through createVisit, which, unlike createOrder, also takes
        // c_amount. The response is handled the same way as in createOrder.
        repository.createVisit(
            sid,
            b_uid,
            sku_arr,
            dy_time,
            note,
            c_amount,
            longitude,
            latitude,
            address,
            pro_id,
            visit_id,
            pro_arr
        ).subscribe(
            { res: ResponWrap<Any> ->
                when (res.code) {
                    "1" -> {
                        val result =
                            GsonUtils.fromJson(GsonUtils.toJson(res.data), StoreOrderBean::class.java)
                        createSkuOrderEvent.value = ResponWrap(result, res.code, res.msg)
                    }
                    "0", "2" -> {
                        createSkuOrderEvent.value = ResponWrap(null, res.code, res.msg)
                    }
                }
            },
            {
                // As in createOrder, a transport error fires the event without a response wrapper.
                createSkuOrderEvent.call()
                it.printStackTrace()
            }
        )
    }


    fun getCreateProOrderEvent(): SingleLiveEvent<ResponWrap<StoreOrderBean>> = createProOrderEvent

    fun createProOrder(
        uid: Int,
        b_uid: String,
        sku_arr: List<SkuArrRequest>,
        dy_time: String,
        note: String?,
        c_amount: Double?,
        longitude: Float?,
        latitude: Float?,
        address: String?,
        pro_id: Int?,
        visit_id: Int?
    ) {
        // The uid-based order goes through createOfflineOrder, which sends no sid or pro_arr. The
        // response handling matches the other order methods.
        repository.createOfflineOrder(
            uid,
            b_uid,
            sku_arr,
            dy_time,
            note,
            c_amount,
            longitude,
            latitude,
            address,
            pro_id,
            visit_id
        ).subscribe(
            { res: ResponWrap<Any> ->
                when (res.code) {
                    "1" -> {
                        val result =
                            GsonUtils.fromJson(GsonUtils.toJson(res.data), StoreOrderBean::class.java)
                        createProOrderEvent.value = ResponWrap(result, res.code, res.msg)
                    }
                    "0", "2" -> {
                        createProOrderEvent.value = ResponWrap(null, res.code, res.msg)
                    }
                }
            },
            {
                // As in createOrder, a transport error fires the event without a response wrapper.
                createProOrderEvent.call()
                it.printStackTrace()
            }
        )
    }
}
