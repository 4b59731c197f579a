/*
 * Holds one shop's visit data from the API, works out whether a visit is running and which visit
 * modes can be chosen, and packs itself into an Android Parcel so it can be passed between
 * components. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the
 * same order. Each nullable Int or collection is written as a 0/1 presence flag, followed by its
 * value only when the flag is 1. Lists are written as a size followed by each element's own parcel
 * form; maps are written as a size followed by key/value pairs.
 */
package com.valtaza.agent.api.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The -100 defaults on the ids mean "no id": every check below tests for > 0, so a default id
 * counts as no running visit or task.
 */
data class ShopStepBean(
    val visit_id: Int = -100,//打开门店的id
    val shop_id: Int = -100,//门店id
    val b_uid: Int? = -100,//商户id
    val name: String? = "",//商户名称
    val shop_name: String = "",//门店名称
    val contact: String = "",//联系人
    val mobile: String = "",//联系人电话
    val address: String = "",//地址
    val addr: String = "",//省市区门牌号
    val lat: String? = "",//纬度
    val lng: String? = "",//经度
    val store_type: Int? = 0,//门店类别
    val step: List<StepShopList>? = emptyList(),//门店流程
    val co_visit_id: Int? = -100,
    val step_list: MutableList<VisitStepModel>?,//流程
    val is_cancel: Int?,
    val show_assets: Int = 0,
    val channel: Int? = null,  // 渠道
    val can_mit_visit: Int? = 0,  // 是否可以人在让利（MIT拜访）
    val default_visit_mode: Int? = 0,  // 默认拜访模式
    val can_normal_visit: Int? = 0,  // 是否可以普通拜访
    val can_people_promo: Int? = 0,  // 是否可以人员推广
    val visit_mode: Int = 0,  // 当前正在执行的模式：0普通/1人在让利拜访，2人员推广
    val exec_id: Int? = 0,  // 推广执行记录ID，>0表示有未完成的推广任务
    val is_own_shop: Int? = null,  // 是否自有门店
    val has_box_code: Int? = null,  // 是否已绑定碟码
    val team: Map<String, Any?>? = null,  // 组队联系人信息
    val promo: Map<String, Any?>? = null,  // 推广员信息
    val bind_uid: Int? = null,  // 绑定的商户ID
    val bind_name: String? = null,  // 绑定的商户名称
) : Parcelable {
    /**
     * 判断该门店是否有正在执行的拜访
     */
    val hasRunningVisit: Boolean
        get() = when (visit_mode) {
            // With the default visit_id of -100 this gives false, so a shop whose visit_id was
            // never filled has no running visit.
            0, 1 -> visit_id > 0  // 普通模式/人在让利拜访：检查 visit_id
            // A null exec_id counts as 0. For example, visit_mode 2 with exec_id 37 gives true;
            // any visit_mode other than 0, 1 or 2 gives false.
            2 -> (exec_id ?: 0) > 0  // 人员推广：检查 exec_id
            else -> false
        }

    /**
     * 获取可选择的拜访模式列表
     */
    fun getAvailableVisitModes(): List<Int> {
        // Unlike hasRunningVisit, this checks both ids whatever visit_mode is. For example,
        // visit_id 5 with visit_mode 2 and exec_id 0 still returns an empty list.
        return if ((visit_id > 0) ||
            ((exec_id ?: 0) > 0)
        ) {
            // 有正在执行的任务时，不需要选择模式
            emptyList()
        } else {
            // The order is fixed at MIT (1), normal (0), promotion (2), and a flag only counts
            // when it is exactly 1; null or any other value leaves that mode out. For example,
            // can_mit_visit=1, can_normal_visit=1 and can_people_promo=0 give [1, 0].
            listOfNotNull(
                if (can_mit_visit == 1) 1 else null,      // MIT拜访
                if (can_normal_visit == 1) 0 else null,   // 普通拜访
                if (can_people_promo == 1) 2 else null,   // 人员推广
            )
        }
    }

    /**
     * Only the exact value 1 returns true; 0, 2 or any other number return false.
     */
    fun isShowAssets() = show_assets == 1
    fun isRequestCancel():Boolean{
        return is_cancel == 1
    }

    /**
     * Any field added to the class must be written here and read in createFromParcel at the same
     * position, or every later read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(visit_id)
        parcel.writeInt(shop_id)
        // The flag int lets the reader tell a null from a real value, because writeInt cannot
        // carry a null.
        if (b_uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(b_uid)
        }
        // writeString accepts null, so the nullable strings (name, lat, lng, bind_name) need no
        // separate flag.
        parcel.writeString(name)
        parcel.writeString(shop_name)
        parcel.writeString(contact)
        parcel.writeString(mobile)
        parcel.writeString(address)
        parcel.writeString(addr)
        parcel.writeString(lat)
        parcel.writeString(lng)
        if (store_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(store_type)
        }
        if (step == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(step.size)
            // Each element writes its own fields through StepShopList.writeToParcel, which must
            // match StepShopList.createFromParcel on the reading side.
            step.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (co_visit_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(co_visit_id)
        }
        if (step_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(step_list.size)
            step_list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (is_cancel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(is_cancel)
        }
        // show_assets and visit_mode are non-null Ints, so they are written with no presence flag,
        // and the reader must not expect one.
        parcel.writeInt(show_assets)
        if (channel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(channel)
        }
        if (can_mit_visit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(can_mit_visit)
        }
        if (default_visit_mode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(default_visit_mode)
        }
        if (can_normal_visit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(can_normal_visit)
        }
        if (can_people_promo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(can_people_promo)
        }
        parcel.writeInt(visit_mode)
        if (exec_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(exec_id)
        }
        if (is_own_shop == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(is_own_shop)
        }
        if (has_box_code == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(has_box_code)
        }
        if (team == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(team.size)
            // Values go through Parcel.writeValue, which accepts only the value types Parcel
            // supports and throws for any other type in the map.
            team.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeValue(value)
            }
        }
        if (promo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(promo.size)
            promo.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeValue(value)
            }
        }
        if (bind_uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bind_uid)
        }
        parcel.writeString(bind_name)
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR; naming the companion object
     * CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<ShopStepBean> {
        override fun createFromParcel(parcel: Parcel): ShopStepBean {
            val visitId = parcel.readInt()
            val shopId = parcel.readInt()
            // Reads the presence flag first; the value int follows only when the flag is not 0.
            val buid = if (parcel.readInt() == 0) null else parcel.readInt()
            val name = parcel.readString()
            // shop_name, contact, mobile, address and addr are non-null in the constructor, so the
            // read value is asserted non-null with !!.
            val shopName = parcel.readString()!!
            val contact = parcel.readString()!!
            val mobile = parcel.readString()!!
            val address = parcel.readString()!!
            val addr = parcel.readString()!!
            val lat = parcel.readString()
            val lng = parcel.readString()
            val storeType = if (parcel.readInt() == 0) null else parcel.readInt()
            // The element count comes first, then that many StepShopList records, in the same
            // order they were written.
            val step = if (parcel.readInt() == 0) null else {
                val tempStepSize = parcel.readInt()
                val tempStepList = mutableListOf<StepShopList>()
                for (i in 0 until tempStepSize) {
                    val stepVisit = StepShopList.createFromParcel(parcel)
                    tempStepList.add(stepVisit)
                }
                tempStepList
            }
            val coVisitId = if (parcel.readInt() == 0) null else parcel.readInt()
            // Rebuilt as a mutable list to match the MutableList type of step_list.
            val stepList = if (parcel.readInt() == 0) null else {
                val tempStepSize = parcel.readInt()
                val tempStepList = mutableListOf<VisitStepModel>()
                for (i in 0 until tempStepSize) {
                    val stepVisit = VisitStepModel.createFromParcel(parcel)
                    tempStepList.add(stepVisit)
                }
                tempStepList
            }
            val isCancel = if (parcel.readInt() == 0) null else parcel.readInt()
            val showAssets = parcel.readInt()
            val channel = if (parcel.readInt() == 0) null else parcel.readInt()
            val canMitVisit = if (parcel.readInt() == 0) null else parcel.readInt()
            val defaultVisitMode = if (parcel.readInt() == 0) null else parcel.readInt()
            val canNormalVisit = if (parcel.readInt() == 0) null else parcel.readInt()
            val canPeoplePromo = if (parcel.readInt() == 0) null else parcel.readInt()
            val visitMode = parcel.readInt()
            val execId = if (parcel.readInt() == 0) null else parcel.readInt()
            val isOwnShop = if (parcel.readInt() == 0) null else parcel.readInt()
            val hasBoxCode = if (parcel.readInt() == 0) null else parcel.readInt()
            val team = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val map = mutableMapOf<String, Any?>()
                for (i in 0 until size) {
                    val key = parcel.readString()
                    // The class's own class loader is passed so readValue can find the classes of
                    // any Parcelable values stored in the map.
                    val value = parcel.readValue(ShopStepBean::class.java.classLoader)
                    // Keys were written from non-null map keys, and this check only lets the
                    // nullable readString result go into the map.
                    if (key != null) map[key] = value
                }
                map
            }
            val promo = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val map = mutableMapOf<String, Any?>()
                for (i in 0 until size) {
                    val key = parcel.readString()
                    val value = parcel.readValue(ShopStepBean::class.java.classLoader)
                    if (key != null) map[key] = value
                }
                map
            }
            val bindUid = if (parcel.readInt() == 0) null else parcel.readInt()
            val bindName = parcel.readString()
            // The arguments are positional, so they must follow the constructor's declaration
            // order; swapping two values of the same type would compile and silently mix up
            // fields.
            return ShopStepBean(
                visitId, shopId, buid, name, shopName, contact, mobile, address, addr, lat, lng,
                storeType, step, coVisitId, stepList, isCancel, showAssets,
                channel, canMitVisit, defaultVisitMode, canNormalVisit, canPeoplePromo,
                visitMode, execId, isOwnShop, hasBoxCode, team, promo, bindUid, bindName,
            )
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires for
         * typed arrays.
         */
        override fun newArray(size: Int): Array<ShopStepBean?> {
            return arrayOfNulls(size)
        }
    }
}
