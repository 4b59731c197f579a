/*
 * Wraps SpHelper key-value storage in static-style accessors, one fixed key per setting: each
 * setter hands its value to SpHelper.put, and each getter reads the key back, either through
 * getOrDefault with a default or through get with a nullable result. Some keys are shared, so a
 * write through one accessor is seen by others: "shop_over_time" by shopOverTime and
 * getTimeOffsetMillis, "coupon" by getCoupon and getProductType, "shop_sid" by getShopSid and
 * getStoreId, and the "salesman_*" filter keys by their function pairs and matching properties.
 * Most alias methods near the end only forward to getUser, getLoginBean, getStoreId or
 * getCiticInfo. No call order is enforced, so a getter read before its setter runs falls back to
 * its default.
 */
package com.valtaza.agent.utils

import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.api.data.InfoCertificationBean
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.modules.LoginBean
import app.util.AppConstants.Companion.WATERMARK
import storage.SpHelper

// PrefsCache：应用级全局本地存储快捷方式
class PrefsCache {
    /**
     * Every accessor lives in the companion, so callers use PrefsCache.getUser() without creating
     * an object, or go through the instance property, which returns this same companion.
     */
    companion object {

        /**
         * Backs every role-style alias below, from getUserType and getRankType through
         * getSavedInt. Changing the "user" key or this default of 2 therefore changes all of them
         * at once. A caller passing def overrides the default for that read only.
         */
        fun getUser(def: Int = 2): Int = SpHelper.getOrDefault("user", def)
        /**
         * The span parseWithOffset adds to server times: the served over_time as shopOverTime stores
         * it, in ms; unset, one day (offsetHours' default 24).
         */
        fun getTimeOffsetMillis(def: Long = 86400000L): Long = SpHelper.getOrDefault("shop_over_time", def)
        /**
         * Shares the "tabPosition" key with setOrderTabIndex, so the order tab index and the tab
         * position are one stored number, which reads as 0 until written.
         */
        fun getTabPosition(def: Int = 0): Int = SpHelper.getOrDefault("tabPosition", def)
        /**
         * Writes the key behind getUser and every alias that forwards to it.
         */
        fun setUser(value: Int) {
            SpHelper.put("user", value)
        }
        fun setTabPosition(value: Int) {
            SpHelper.put("tabPosition", value)
        }

        /**
         * The number stored here is also what getProductType returns, because that method only
         * forwards to getCoupon with its own default.
         */
        fun setCoupon(value: Int) {
            SpHelper.put("coupon", value)
        }
        fun getCoupon(def: Int = 0): Int = SpHelper.getOrDefault("coupon", def)
        /** The voucher kind the exchange is for, as the voucher tabs save it (setCoupon: 0 card package, 1 discount coupons, 2 activity vouchers). */
        fun getProductType(def: Int = 0): Int = getCoupon(def)

        fun getContionZm(def: Int = 2): Int = SpHelper.getOrDefault("contion_zm", def)
        fun setContionZm(value: Int) {
            SpHelper.put("contion_zm", value)
        }

        /**
         * Reads -1 while nothing is stored. getPayOrderId forwards here, so both report -1 for the
         * same missing key.
         */
        fun getDid(def: Int = -1): Int = SpHelper.getOrDefault("did", def)
        fun setDid(value: Int) {
            SpHelper.put("did", value)
        }

        // 登录用户信息
        fun getLoginBean(): LoginBean? = SpHelper.get("loginBean")
        /**
         * Stores the whole LoginBean object. getCondition, getUserId, getUserInfo, the loginBean
         * property and loginBean() all read it back through getLoginBean, so replacing it changes
         * every one of them.
         */
        fun setLoginBean(value: LoginBean) {
            SpHelper.put("loginBean", value)
        }
        fun saveLoginBean(value: LoginBean) = setLoginBean(value)

        // 登录用户的身份（user_info.condition）；"user" 在登录与切换身份时存入
        fun getCondition(): Int = getLoginBean()?.user_info?.condition ?: 0
        /**
         * Reads the "user" key and not the stored LoginBean, so it can differ from getCondition
         * when the two values were saved separately.
         */
        fun getUserType(): Int = getUser()
        // 排行榜按登录身份取数（与 RankingActivity 的 rankType 相同）
        fun getRankType(): Int = getUser()

        // 水印文字（setWatermark 存入），未存时为空
        fun getSalesId(): String = getWatermark()

        // 实名认证信息
        fun getRegSmall(): InfoCertificationBean? = SpHelper.getOrDefault("reg_small", InfoCertificationBean())
        /**
         * getRegSmall passes a new InfoCertificationBean() as its default, while the certification
         * object itself is stored as given under "reg_small".
         */
        fun setRegSmall(value: InfoCertificationBean) {
            SpHelper.put("reg_small", value)
        }

        // App 列表编辑暂存
        fun getEditAppListNex(): String? = SpHelper.get("edit_app_list_nex")
        /**
         * clearEditAppListNex removes this key through removeKey, which calls delete without first
         * checking contains.
         */
        fun setEditAppListNex(value: String) {
            SpHelper.put("edit_app_list_nex", value)
        }
        fun clearEditAppListNex() = removeKey("edit_app_list_nex")

        // 中信进件信息（key="citic_info"）
        fun getCiticInfo(): CiticInfoBean? = SpHelper.getOrDefault("citic_info", CiticInfoBean())
        /**
         * loadCitic reads, and saveCitic and saveCiticInfo write, the same "citic_info" value
         * through this pair; getCiticInfo passes a new CiticInfoBean() as the default.
         */
        fun setCiticInfo(value: CiticInfoBean) {
            SpHelper.put("citic_info", value)
        }

        fun setSearchList(list: ArrayList<String>) {
            SpHelper.put("searchList", list)
        }
        /**
         * The caller's list is not stored; it serves only as the default argument to getOrDefault
         * for "searchList".
         */
        fun getSearchList(list: ArrayList<String>): ArrayList<String> = SpHelper.getOrDefault("searchList", list)

        /**
         * Shares "shop_over_time" with getTimeOffsetMillis. The getter returns the stored number
         * unchanged, with no conversion back from milliseconds.
         */
        var shopOverTime: Long
            get() = SpHelper.getOrDefault("shop_over_time", 3600 * 24L)
            // 存入的是 (value - 1) 换算成毫秒后的值
            set(value) {
                // For example, setting 86400 stores (86400 - 1) * 1000 = 86399000, and setting 0
                // stores -1000.
                SpHelper.put("shop_over_time", (value - 1) * 1000)
            }
        /**
         * Defaults to true. isPrivacyAgreementDotShown and setPrivacyAgreementDotShown go through
         * this property, so they read and write the same "privacy_agreement" key.
         */
        var privacyAgreement: Boolean
            get() = SpHelper.getOrDefault("privacy_agreement", true)
            set(value) {
                SpHelper.put("privacy_agreement", value)
            }

        /**
         * Defaults to true, so the flag reads as on until setRecommendFlag stores false.
         */
        fun getRecommendFlag(): Boolean = SpHelper.getOrDefault("recommend_flag", true)
        fun setRecommendFlag(value: Boolean) {
            SpHelper.put("recommend_flag", value)
        }

        fun getOnLineType(): Int = SpHelper.getOrDefault("on_line_type", 0)
        fun setOnLineType(type: Int) {
            SpHelper.put("on_line_type", type)
        }

        // ── 删除操作 ─────────────────────────────────────────────────────────────

        /** 批量删除 SP 键，仅删除已存在的键 */
        fun removeKeys(vararg keys: String) {
            // Each key is checked with contains first, so only keys that are present reach delete;
            // a call with no keys does nothing.
            keys.forEach { if (SpHelper.contains(it)) SpHelper.delete(it) }
        }

        /** 单个键删除 */
        fun removeKey(key: String) {
            // Calls delete even when the key is absent, unlike removeKeys.
            SpHelper.delete(key)
        }

        // ── 通用 JSON 存读 ─────────────────────────────────────────────────────

        fun saveJson(key: String, json: String): Boolean = SpHelper.put(key, json)
        /**
         * Returns the string under any key, with "" as its default. getShopIdOrZero and
         * getAgentIdOrZero parse its result, and strings written by saveJson are read back through
         * it.
         */
        fun getString(key: String): String = SpHelper.getOrDefault(key, "")

        // ── 商店/职员订单统计筛选存读 ─────────────────────────────────────────
        fun getSalesmanShopOrderStatistics(): TimeDialogBean? = SpHelper.get("salesman_shop_order_statistics")
        /**
         * Each statistics screen keeps its TimeDialogBean filter under its own key, with the
         * salesman and non-salesman variants stored apart. The getters are typed nullable, so
         * callers must handle a missing filter.
         */
        fun setSalesmanShopOrderStatistics(value: TimeDialogBean) {
            SpHelper.put("salesman_shop_order_statistics", value)
        }
        fun getShopOrderStatistics(): TimeDialogBean? = SpHelper.get("shop_order_statistics")
        fun setShopOrderStatistics(value: TimeDialogBean) {
            SpHelper.put("shop_order_statistics", value)
        }

        // ── 职员开箱数据 / 新订单筛选存读 ─────────────────────────────────────
        fun getSalesmanOpenBoxData(): TimeDialogBean? = SpHelper.get("salesman_open_box_data")
        fun setSalesmanOpenBoxData(value: TimeDialogBean) {
            SpHelper.put("salesman_open_box_data", value)
        }
        fun getSalesmanOrderNewLetter(): TimeDialogBean? = SpHelper.get("salesman_order_new_letter")
        fun setSalesmanOrderNewLetter(value: TimeDialogBean) {
            SpHelper.put("salesman_order_new_letter", value)
        }

        fun getOrderNewLetter(): TimeDialogBean? = SpHelper.get("order_new_letter")
        fun setOrderNewLetter(value: TimeDialogBean) {
            SpHelper.put("order_new_letter", value)
        }

        // ── 商店/职员订单门店数统计存读 ───────────────────────────────────────
        fun getSalesmanOrderShopNumStatistics(): TimeDialogBean? = SpHelper.get("salesman_order_shop_num_statistics")
        fun setSalesmanOrderShopNumStatistics(value: TimeDialogBean) {
            SpHelper.put("salesman_order_shop_num_statistics", value)
        }
        fun getOrderShopNumStatistics(): TimeDialogBean? = SpHelper.get("order_shop_num_statistics")
        fun setOrderShopNumStatistics(value: TimeDialogBean) {
            SpHelper.put("order_shop_num_statistics", value)
        }

        // ── 核销统计 / 简报存读 ───────────────────────────────────────────────
        fun getSalesmanWriteRedemptionSituation(): TimeDialogBean? = SpHelper.get("salesman_write_redemption_situation")
        fun setSalesmanWriteRedemptionSituation(value: TimeDialogBean) {
            SpHelper.put("salesman_write_redemption_situation", value)
        }

        fun getWriteOffStatistics(): TimeDialogBean? = SpHelper.get("write_off_statistics")
        fun setWriteOffStatistics(value: TimeDialogBean) {
            SpHelper.put("write_off_statistics", value)
        }

        fun getWriteOffBriefing(): TimeDialogBean? = SpHelper.get("write_off_briefing")
        fun setWriteOffBriefing(value: TimeDialogBean) {
            SpHelper.put("write_off_briefing", value)
        }

        /**
         * Writes "write_off_briefing_zm", a key separate from the "write_off_briefing" key that
         * getWriteOffBriefing reads.
         */
        fun setWriteOffBriefingZm(value: TimeDialogBean) {
            SpHelper.put("write_off_briefing_zm", value)
        }

        // 关联门店趋势图的时间筛选（TrendAxisFormatter 按其 stat_period 画刻度）
        fun getTrendTimeBean(): TimeDialogBean? = SpHelper.get("trend_time_bean")
        fun setTrendTimeBean(value: TimeDialogBean) {
            SpHelper.put("trend_time_bean", value)
        }
        fun getOrderTrend(): TimeDialogBean? = SpHelper.get("order_trend")
        fun setOrderTrend(value: TimeDialogBean) {
            SpHelper.put("order_trend", value)
        }

        // 水印文字
        fun getWatermark(def: String = ""): String =
            SpHelper.getOrDefault(WATERMARK, def)
        /**
         * The key is the shared WATERMARK constant, so getSalesId returns whatever is stored here,
         * or "" through getWatermark's default.
         */
        fun setWatermark(value: String) {
            SpHelper.put(WATERMARK, value)
        }

        // ── 统计时间单位存读 ─────────────────────────────────────────────────
        fun getRedeemByDateUnit(def: String = "m"): String = SpHelper.getOrDefault("redeem_by_date_unit", def)
        /**
         * These rank and date unit strings default to "m" on read when the caller passes no def.
         */
        fun setRedeemByDateUnit(value: String) {
            SpHelper.put("redeem_by_date_unit", value)
        }

        fun getRedeemShopRankUnit(def: String = "m"): String = SpHelper.getOrDefault("redeem_shop_rank_unit", def)
        fun setRedeemShopRankUnit(value: String) {
            SpHelper.put("redeem_shop_rank_unit", value)
        }

        /**
         * The default is the string "0", not a number. The orderingParty property reads and writes
         * through this pair.
         */
        fun getOrderingParty(def: String = "0"): String = SpHelper.getOrDefault("ordering_party", def)
        fun setOrderingParty(value: String) {
            SpHelper.put("ordering_party", value)
        }
        fun setCustomerFresh(value: Boolean) {
            SpHelper.put("customer_fresh", value)
        }

        fun getSalesmanScanShopRankUnit(def: String = "m"): String = SpHelper.getOrDefault("salesman_scan_shop_rank_unit", def)
        fun setSalesmanScanShopRankUnit(value: String) {
            SpHelper.put("salesman_scan_shop_rank_unit", value)
        }

        fun getSalesmanUnitPriceStatistics(): TimeDialogBean? = SpHelper.get("salesman_unit_price_statistics")
        fun setSalesmanUnitPriceStatistics(value: TimeDialogBean) {
            SpHelper.put("salesman_unit_price_statistics", value)
        }

        fun getUnitPriceStatistics(): TimeDialogBean? = SpHelper.get("unit_price_statistics")
        fun setUnitPriceStatistics(value: TimeDialogBean) {
            SpHelper.put("unit_price_statistics", value)
        }

        fun getDeliveryStaffStatistics(): TimeDialogBean? = SpHelper.get("delivery_staff_statistics")
        fun setDeliveryStaffStatistics(value: TimeDialogBean) {
            SpHelper.put("delivery_staff_statistics", value)
        }

        // ── 开店：shopBUid / shopSid 存读 ────────────────────────────────────
        fun getShopBUid(): String = SpHelper.getOrDefault("shop_b_uid", "")
        fun setShopBUid(buid: String) {
            SpHelper.put("shop_b_uid", buid)
        }

        /**
         * The same "shop_sid" key is also read by getStoreId and getOrgId through
         * SpHelper.getValue as a String, falling back to "" when that returns null. This getter
         * reads it as an Int with 0 as the default.
         */
        fun getShopSid(): Int = SpHelper.getOrDefault("shop_sid", 0)
        fun setShopSid(sid: Int) {
            SpHelper.put("shop_sid", sid)
        }

        // ── 职员关联门店筛选存读 ─────────────────────────────────────────────
        fun getSalesmanAssociatedStore(): TimeDialogBean? = SpHelper.get("salesman_associated_store")
        fun setSalesmanAssociatedStore(value: TimeDialogBean) {
            SpHelper.put("salesman_associated_store", value)
        }

        // ── 其他页面使用的别名 ───────────────────────────────────────────────
        /** Some callers reach these accessors through `instance`. */
        val instance: Companion get() = this
        fun getUserRole(): Int = getUser()
        fun getRoleType(): Int = getUser()
        fun getRoleTypeValue(): Int = getUser()
        fun getUserInfo(): LoginBean? = getLoginBean()
        /**
         * The JvmName is needed because this property's default JVM getter would be
         * getLoginBean(), the same signature as the function above, and the class would not
         * compile.
         */
        @get:JvmName("loginBeanValue") val loginBean: LoginBean? get() = getLoginBean()
        fun loginBean(): LoginBean? = getLoginBean()
        /**
         * Only the setter is renamed. Its default JVM name, setOrderingParty(String), clashes with
         * the function. The getter's getOrderingParty() takes no parameter, so it already differs
         * from getOrderingParty(String).
         */
        @set:JvmName("orderingPartyValue") var orderingParty: String
            get() = getOrderingParty()
            set(value) = setOrderingParty(value)
        /**
         * Writes the "tabPosition" key that getTabPosition reads.
         */
        fun setOrderTabIndex(value: Int) = setTabPosition(value)
        fun loadCitic(): CiticInfoBean? = getCiticInfo()
        fun saveCitic(value: CiticInfoBean) = setCiticInfo(value)
        fun saveCiticInfo(value: CiticInfoBean) = setCiticInfo(value)
        fun userStatus(): Int = getUser()
        fun getRole(): Int = getUser()
        fun getRoleCode(): Int = getUser()
        fun getDefaultType(): Int = getUser()
        fun getDefaultMode(): Int = getUser()
        fun user(): Int = getUser()
        fun getDisplayMode(): Int = getUser()
        /**
         * Forwards to getStoreId, so this returns the "shop_sid" value as a String rather than
         * reading a key of its own.
         */
        fun getOrgId(): String = getStoreId()
        fun getUserLevel(): Int = getUser()
        fun getOfficeType(): Int = getUser()
        fun getRecordTypeValue(): Int = getUser()
        fun getBizType(): Int = getUser()
        fun getPositionCode(): Int = getUser()
        fun getOrgTypeFlag(): Int = getUser()
        fun getThemeType(): Int = getUser()
        fun getApplyType(): Int = getUser()
        fun getSavedInt(): Int = getUser()
        /** Rows per page of the record lists (the 10 their requests use). */
        fun getPageSize(): Int = 10
        /**
         * Reads the privacyAgreement property, so an unset value shows as true.
         */
        fun isPrivacyAgreementDotShown(): Boolean = privacyAgreement
        fun setPrivacyAgreementDotShown(value: Boolean) {
            privacyAgreement = value
        }
        /**
         * Both accessors are renamed for two reasons. The default getter
         * getSalesmanAssociatedStore() matches the function above. The setter's parameter erases
         * to the same JVM type whether it is TimeDialogBean? or TimeDialogBean. The five
         * properties below follow the same pattern.
         */
        @get:JvmName("salesmanAssociatedStoreValue") @set:JvmName("salesmanAssociatedStoreValue")
        var salesmanAssociatedStore: TimeDialogBean?
            get() = getSalesmanAssociatedStore()
            set(value) {
                // Unlike setSalesmanAssociatedStore, this setter accepts null and hands it to
                // SpHelper.put unchanged; the setters of the following properties do the same.
                SpHelper.put("salesman_associated_store", value)
            }
        @get:JvmName("salesmanOpenBoxDataValue") @set:JvmName("salesmanOpenBoxDataValue")
        var salesmanOpenBoxData: TimeDialogBean?
            get() = getSalesmanOpenBoxData()
            set(value) {
                SpHelper.put("salesman_open_box_data", value)
            }
        @get:JvmName("salesmanOrderNewLetterValue") @set:JvmName("salesmanOrderNewLetterValue")
        var salesmanOrderNewLetter: TimeDialogBean?
            get() = getSalesmanOrderNewLetter()
            set(value) {
                SpHelper.put("salesman_order_new_letter", value)
            }
        @get:JvmName("salesmanUnitPriceStatisticsValue") @set:JvmName("salesmanUnitPriceStatisticsValue")
        var salesmanUnitPriceStatistics: TimeDialogBean?
            get() = getSalesmanUnitPriceStatistics()
            set(value) {
                SpHelper.put("salesman_unit_price_statistics", value)
            }
        @get:JvmName("salesmanShopOrderStatisticsValue") @set:JvmName("salesmanShopOrderStatisticsValue")
        var salesmanShopOrderStatistics: TimeDialogBean?
            get() = getSalesmanShopOrderStatistics()
            set(value) {
                SpHelper.put("salesman_shop_order_statistics", value)
            }
        @get:JvmName("salesmanOrderShopNumStatisticsValue") @set:JvmName("salesmanOrderShopNumStatisticsValue")
        var salesmanOrderShopNumStatistics: TimeDialogBean?
            get() = getSalesmanOrderShopNumStatistics()
            set(value) {
                SpHelper.put("salesman_order_shop_num_statistics", value)
            }

        // 当前门店 id（以字符串存入），未存时为 0
        fun saveShopId(value: String) {
            // The id is stored as a String, and getShopIdOrZero parses it back.
            SpHelper.put("shop_id", value)
        }
        /**
         * Parsing goes through toIntOrNull. "15" gives 15, while "", "abc" or "3000000000", which
         * overflows Int, all give 0.
         */
        fun getShopIdOrZero(): Int = getString("shop_id").toIntOrNull() ?: 0
        // 门店预览的门店 id：列表与配送商详情以 setShopSid 存入，未存时为空
        fun getStoreId(): String = SpHelper.getValue("shop_sid") ?: ""

        // 登录用户的 id（user_info.id），未登录时为空
        fun getUserId(): String = getLoginBean()?.user_info?.id?.toString() ?: ""
        // 当前代理商 id（以字符串存入），未存时为 0
        fun getAgentIdOrZero(): Int = getString("agent_id").toIntOrNull() ?: 0
        // 收货并支付的配送单 id（setDid 存入），未存时为 -1
        fun getPayOrderId(): Int = getDid()
        /**
         * Returns 0 unless the caller passes def or a value is stored under "sort".
         */
        fun getSort(def: Int = 0): Int = SpHelper.getOrDefault("sort", def)

        /** Which home entry opened the order list (1: the agent's home page). */
        fun setOrderListSource(value: Int) {
            // Stored as a plain Int under "order_list_source".
            SpHelper.put("order_list_source", value)
        }
    }
}
