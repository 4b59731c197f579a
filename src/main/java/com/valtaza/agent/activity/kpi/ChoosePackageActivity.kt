/*
 * Lets an agent pick purchase and display promotion entries for a shop and turns those picks into
 * a submission. onCreate reads the launch extras, builds two tab pages and asks PromotionModule
 * for the shop's promotion data: planType 0 loads it once with the shop id, and planType 1 reloads
 * it on every onResume. When userShopProWrap delivers data, preselect marks the entries named by
 * the extras, and setupTabs draws the tab badges and wires the confirm button. submitPlan walks
 * the selection flags in model.userShopProBean and builds request beans, confirmation text and a
 * warning, then either opens a confirm dialog that calls submitVisitRecord or forwards everything
 * to ShopSignListActivity. A successful visit submission opens ElectronicContractActivity.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.fragment.PackageDisplayFragment
import com.valtaza.agent.activity.kpi.fragment.PackagePurchaseFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.api.data.ClientBean
import com.valtaza.agent.api.data.ConfirmInfoBean
import com.valtaza.agent.api.data.CreateShopProRequest
import com.valtaza.agent.api.data.CreateShopPurBean
import com.valtaza.agent.api.data.DisIndependentDisplayBean
import com.valtaza.agent.api.data.DisRequest
import com.valtaza.agent.api.data.MITCreateData
import com.valtaza.agent.api.data.PurAwardChoose
import com.valtaza.agent.api.data.PurSkuBean
import com.valtaza.agent.api.data.UserShopProNewBean
import com.valtaza.agent.view.ConfirmInformationDialog
import modifier.click
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.activity_choose_package.*
import com.flyco.tablayout.listener.OnTabSelectListener
import app.clipboard.ToastHelper

class ChoosePackageActivity : BaseExtendActivity() {

    /**
     * Created in onCreate before parseIntentExtras, initView and the observers run, so every later
     * method can use it without a check.
     */
    private lateinit var model: PromotionModule
    private var proId: Int = 0
    private var shopId: Int = 0
    /**
     * Entries to preselect, read from the extras; 0 means none, and preselect skips its work
     * unless at least one of these is positive.
     */
    private var purId = 0
    private var disId = 0
    private var planType: Int = 0
    /**
     * True only when the extra ai_from equals 1; any other value or a missing extra leaves
     * preselect doing nothing.
     */
    private var aiFrom = false
    /**
     * Read from the extras and overwritten by the acting_merchant bus event; the value 1 together
     * with virtualProhibited 1 hides the confirm button, shows title_content and puts both
     * fragments in mode 1.
     */
    private var shopStartType = 0
    private var virtualProhibited: Int = 0
    /**
     * Sent to submitVisitRecord only when nonzero; 0 is replaced by null in the request.
     */
    private var mitVisitId: Int = 0 //0没有 非0有

    /**
     * Reset to zero on each submitPlan call and rebuilt from the pending counts of the selected
     * entries, then handed to ShopSignListActivity as my_limit_key.
     */
    private var myLimit: Int = 0                // 申购数目限制
    private var shopPhone = ""         // 店主手机
    private var shopStoreName: String = ""     // 店主姓名
    private var shopName: String = ""          // 店铺名称
    /**
     * Filled in initView in the same order as the fragments (purchase, then display), so tab 0 and
     * tab 1 line up with pager pages 0 and 1.
     */
    private val tabTitles = java.util.ArrayList<String>()

    /**
     * Rewrites the selection flags in bean so that only the entries named by purId and disId end
     * up selected. Every flag it may later set is first cleared, so selections already present in
     * the data are dropped, not merged. Runs on each successful load, before setupTabs.
     */
    private fun preselect(bean: UserShopProNewBean) {
        // Walks every nesting level of dis_list and zeroes is_selected, so no nested display entry
        // can stay selected from the loaded data.
        fun clearDisSelection(item: DisIndependentDisplayBean) {
            item.is_selected = 0
            item.dis_list?.forEach {
                clearDisSelection(it)
            }
        }

        // 子活动命中时，非直接折扣的父活动一并选中
        fun markDisSelection(item: DisIndependentDisplayBean): Boolean {
            // Returns whether disId occurs anywhere in this subtree. Example: a parent with
            // dis_award_type 1 whose child has dis_id equal to disId sees matched become true and
            // is marked too; with dis_award_type 0 the parent stays unmarked but still returns
            // true to its own parent.
            var matched = item.dis_id == disId
            item.dis_list?.forEach {
                if (markDisSelection(it)) {
                    matched = true
                }
            }
            // Precedence makes this dis_id == disId || (matched && dis_award_type != 0), so an
            // exact hit is always marked whatever its award type.
            if (item.dis_id == disId || matched && item.dis_award_type != 0) {
                item.is_selected = 1
            }
            return matched
        }

        // Only the ai_from path with shopStartType 0 and at least one positive id changes any
        // flag; otherwise the data is left exactly as loaded.
        if (aiFrom && shopStartType == 0 && (purId > 0 || disId > 0)) {
            // First pass clears purchase entries, their direct-discount flag and their nested
            // discount entries before any match is applied.
            bean.pur_dis_list?.forEach {
                it.list.forEach {
                    it.is_selected = 0
                    it.is_selected_dis = 0
                    it.dis_list?.forEach {
                        it.is_selected = 0
                    }
                }
            }

            bean.dis_list?.forEach {
                clearDisSelection(it)
            }

            // Every purchase entry whose pur_id equals purId is selected, in every group; if the
            // same pur_id appears twice, both are selected.
            if (purId > 0) {
                bean.pur_dis_list?.forEach {
                    it.list.filter { it.pur_id == purId }.forEach {
                        it.is_selected = 1
                    }
                }
            }

            if (disId > 0) {
                bean.pur_dis_list?.forEach {
                    // A hit inside a purchase's own dis_list selects both the purchase and the
                    // nested entry. is_selected_dis is only set when the purchase carries a dis
                    // object, and that flag is what the group 3 branch of submitPlan reads.
                    it.list.forEach { purBean ->
                        purBean.dis_list?.filter { it.dis_id == disId }?.forEach {
                            purBean.is_selected = 1
                            it.is_selected = 1
                            if (purBean.dis != null) {
                                purBean.is_selected_dis = 1
                            }
                        }
                    }
                }
                // Top-level display entries then go through the recursive matcher, so one disId
                // can select entries both under purchases and in the standalone list.
                bean.dis_list?.forEach {
                    markDisSelection(it)
                }
            }
        }
    }

    /**
     * Copies the launch extras into fields; a missing key falls back to 0 or an empty string, and
     * with no extras at all every field keeps its initial value. Must run before initView, which
     * reads planType, shopStartType and virtualProhibited.
     */
    private fun parseIntentExtras() {
        intent.extras?.let {
            proId = it.getInt("pro_id", 0)
            shopId = it.getInt("s_id", 0)
            shopPhone = it.getString("shop_phone", "")
            shopStoreName = it.getString("shop_store_name", "")
            shopName = it.getString("shop_name", "")
            planType = it.getInt("plan_type", 0)
            purId = it.getInt("pur_id", 0)
            disId = it.getInt("dis_id", 0)
            aiFrom = it.getInt("ai_from", 0) == 1
            shopStartType = it.getInt("shop_start_normal_or_virtual", 0)
            virtualProhibited = it.getInt("virtual_prohibited", 0)
            mitVisitId = it.getInt("mit_visit_id", 0)
        }
    }

    /**
     * Turns the current selections into request beans, confirmation lines and a warning. mPlanType
     * 0 opens the confirm dialog, 1 forwards to ShopSignListActivity, and any other value ends
     * after the checks. Called from the confirm button and from the acting_merchant event.
     */
    private fun submitPlan(mPlanType: Int) {
        // Without loaded data there is nothing to submit, so the choose hint is shown and the
        // method returns before touching myLimit.
        val userShopPro = model.userShopProBean.value ?: kotlin.run {
            val msg = StringUtils.getString(R.string.string_hint_choose)
            ToastHelper.show(msg)
            return
        }

        // Reset here so that pressing confirm again does not add on top of the previous total.
        myLimit = 0
        val purDisListCreateShopPur = ArrayList<CreateShopPurBean>()   // 选择的活动
        val mPurDisListName = arrayListOf<String>()
        val mConfirmDisListName = arrayListOf<String>()  // 折扣展示
        var purTitle = "" // 确认弹框活动标题
        // Stays 0 unless a selected entry in a group with type_id 5 is found; forwarded as
        // choose_type_id.
        var shopType = 0
        // Holds the first warning found; each later assignment is guarded by hint.isNullOrEmpty(),
        // so an earlier warning is never overwritten.
        var hint: String? = null
        // Cleared by the first selected entry of type 1 or type 4. After that, type 1 entries add
        // no title, while type 4 entries still add one for each selected entry.
        var isFirst = true
        userShopPro.pur_dis_list?.forEach { purDisListBean ->
            for (purListBean in purDisListBean.list) {
                // These four lists are rebuilt for each purchase entry, so each CreateShopPurBean
                // carries only its own SKU, discount, MIT and per-goods award data.
                val mSkuPurList = ArrayList<PurSkuBean>()
                val mDisRequestList = ArrayList<DisRequest>()
                val mMitCreateDatas = ArrayList<MITCreateData>()
                val mPurAwardNums = ArrayList<PurAwardChoose>()
                when (purDisListBean.type_id) {
                    // Groups 1, 2, 4 and 6 share one path; an entry counts only when it is
                    // selected and its pur_pending_num is positive.
                    1, 2, 4, 6 -> {
                        if (purListBean.is_selected == 1 && purListBean.pur_pending_num > 0) {
                            if (purDisListBean.type_id == 4 || (purDisListBean.type_id == 1 && isFirst)) {
                                purTitle += StringUtils.getString(
                                    R.string.choose_dialog_pur_title, purDisListBean.type_name
                                )
                                isFirst = false
                            } else if (purDisListBean.type_id == 2 || purDisListBean.type_id == 6) {
                                purTitle +=
                                    StringUtils.getString(R.string.choose_dialog_pur_title, purDisListBean.type_name)
                            }

                            // The pending counts of all counted entries add up into myLimit.
                            myLimit += purListBean.pur_pending_num

                            // 活动折扣，按商品折扣时为-1
                            val purItemDis: Int = if (purListBean.award_goods_list.isNullOrEmpty()) {
                                // With no per-goods awards, the discount is maximum_concession
                                // when present, else pur_award_num.
                                purListBean.maximum_concession ?: purListBean.pur_award_num
                            } else {
                                // With per-goods awards, each goods p_no gets its own amount in
                                // mPurAwardNums, and -1 records that there is no single discount;
                                // it is sent as null later.
                                purListBean.award_goods_list?.forEach { awardItem ->
                                    val goodsNo = awardItem.p_no
                                    val goodsDis = awardItem.maximum_concession ?: awardItem.pur_award_num
                                    mPurAwardNums.add(PurAwardChoose(goodsNo, goodsDis))
                                }
                                -1
                            }

                            // 判断是否有赠品
                            val zmNum: Int? = if ((purListBean.zm_new_num ?: 0) > 0) {
                                // The gift amount prefers maximum_bonus, else zm_new_num; it is
                                // null when zm_new_num is null or not positive. Example:
                                // zm_new_num 3 and maximum_bonus null give 3.
                                purListBean.maximum_bonus ?: (purListBean.zm_new_num ?: 0)
                            } else {
                                null
                            }

                            // Declared without a value and assigned in both when branches: t_type
                            // 1 sets a total amount, and every other t_type stores -1, which
                            // becomes null in the request.
                            val mPurAwardNum: Int
                            when (purListBean.t_type) {
                                1 -> {
                                    // maximum_need_num wins over need_num whenever it is present.
                                    mPurAwardNum = purListBean.maximum_need_num ?: purListBean.need_num
                                    var s = ""
                                    // Joins goods names with the enumeration comma: names A, B and
                                    // C give A、B、C. The size check at index 0 keeps a single name
                                    // free of a trailing comma.
                                    purListBean.goods_list?.forEachIndexed { index, info ->
                                        s += when (index) {
                                            0 -> {
                                                if (purListBean.goods_list!!.size == 1) info.name
                                                else info.name + "、"
                                            }
                                            purListBean.goods_list!!.size - 1 -> {
                                                info.name
                                            }
                                            else -> {
                                                info.name + "、"
                                            }
                                        }
                                    }
                                    // Group 2 only gets the display amount text. Other groups get
                                    // amount, discount and gift when zm_new_num is positive, else
                                    // amount and discount, or with per-goods awards a total line
                                    // followed by each goods' discount.
                                    s += if (purDisListBean.type_id != 2) {
                                        if ((purListBean.zm_new_num ?: 0) > 0) {
                                            StringUtils.getString(
                                                R.string.choose_dialog_purlist_concession,
                                                mPurAwardNum.toString(),
                                                purItemDis.toString(),
                                                purListBean.zm_new_name,
                                                zmNum.toString()
                                            )
                                        } else {
                                            if (purListBean.award_goods_list.isNullOrEmpty()) {
                                                StringUtils.getString(
                                                    R.string.choose_dialog_purlist_concession_num,
                                                    mPurAwardNum.toString(),
                                                    purItemDis.toString()
                                                )
                                            } else {
                                                var dis = ""
                                                // Same comma join as for names; two goods with
                                                // discounts 2 and 3 give name1折扣2罐、name2折扣3罐, using
                                                // maximum_concession over pur_award_num for each.
                                                purListBean.award_goods_list?.forEachIndexed { index, bean ->
                                                    dis += when (index) {
                                                        0 -> {
                                                            if (purListBean.award_goods_list!!.size == 1) "${bean.name}折扣${bean.maximum_concession ?: bean.pur_award_num}罐"
                                                            else "${bean.name}折扣${bean.maximum_concession ?: bean.pur_award_num}罐、"
                                                        }
                                                        purListBean.award_goods_list!!.size - 1 -> {
                                                            "${bean.name}折扣${bean.maximum_concession ?: bean.pur_award_num}罐"
                                                        }
                                                        else -> {
                                                            "${bean.name}折扣${bean.maximum_concession ?: bean.pur_award_num}罐、"
                                                        }
                                                    }
                                                }

                                                "合计${mPurAwardNum}箱，$dis"
                                            }
                                        }
                                    } else {
                                        StringUtils.getString(
                                            R.string.choose_dialog_display_concession,
                                            mPurAwardNum.toString()
                                        )
                                    }
                                    mPurDisListName.add(s)
                                    // The warning fires only when the chosen amount is below
                                    // need_num, which can only happen when maximum_need_num is set
                                    // lower than need_num.
                                    if (hint.isNullOrEmpty() && mPurAwardNum < purListBean.need_num)
                                        hint = StringUtils.getString(
                                            R.string.choose_dialog_purlist_warn,
                                            purListBean.pur_name,
                                            purListBean.pur_pending_num.toString()
                                        )
                                }
                                else -> {
                                    // Only t_type 2 builds SKU lines and text; any other non-1
                                    // t_type adds no text and no SKU list.
                                    if (purListBean.t_type == 2) {
                                        var s = ""
                                        purListBean.goods_list?.forEachIndexed { index, info ->
                                            val mGoodsNum = if (info.maximum_num != 0) info.maximum_num else info.num
                                            s += when (index) {
                                                0 -> {
                                                    if (purListBean.goods_list!!.size == 1) "${info.name}${mGoodsNum}箱"
                                                    else "${info.name}${mGoodsNum}箱、"
                                                }
                                                purListBean.goods_list!!.size - 1 -> {
                                                    "${info.name}${mGoodsNum}箱"
                                                }
                                                else -> {
                                                    "${info.name}${mGoodsNum}箱、"
                                                }
                                            }
                                            // Every goods item becomes a SKU line with its chosen
                                            // count, in list order.
                                            mSkuPurList.add(PurSkuBean(info.p_no, mGoodsNum))
                                            // Warns on the first goods item whose chosen count is
                                            // below its required num, naming that num.
                                            if (hint.isNullOrEmpty() && mGoodsNum < info.num)
                                                hint = StringUtils.getString(
                                                    R.string.choose_dialog_purlist_warn,
                                                    purListBean.pur_name,
                                                    info.num.toString()
                                                )
                                        }
                                        // Group 2 skips the discount text. Others append discount
                                        // and gift, the plain discount, or each goods' discount
                                        // when per-goods awards exist.
                                        if (purDisListBean.type_id != 2) {
                                            if (purListBean.award_goods_list.isNullOrEmpty()) {
                                                s += if ((purListBean.zm_new_num ?: 0) > 0) {
                                                    "，折扣" + purItemDis + "罐，" + purListBean.zm_new_name + zmNum + "罐"
                                                } else {
                                                    StringUtils.getString(
                                                        R.string.choose_dialog_concession,
                                                        purItemDis.toString()
                                                    )
                                                }
                                            } else {
                                                var dis = ""
                                                purListBean.award_goods_list?.forEachIndexed { index, bean ->
                                                    dis += when (index) {
                                                        0 -> {
                                                            if (purListBean.award_goods_list!!.size == 1) "${bean.name}折扣${bean.maximum_concession ?: bean.pur_award_num}罐"
                                                            else "${bean.name}折扣${bean.maximum_concession ?: bean.pur_award_num}罐、"
                                                        }
                                                        purListBean.award_goods_list!!.size - 1 -> {
                                                            "${bean.name}折扣${bean.maximum_concession ?: bean.pur_award_num}罐"
                                                        }
                                                        else -> {
                                                            "${bean.name}折扣${bean.maximum_concession ?: bean.pur_award_num}罐、"
                                                        }
                                                    }
                                                }

                                                s += dis
                                            }
                                        }
                                        mPurDisListName.add(s)
                                    }
                                    // Any t_type other than 1 sends no total amount.
                                    mPurAwardNum = -1
                                }
                            }

                            // Group 2 lists its nested discount labels, numbered from 1, followed
                            // by the discount amount line in the confirmation list.
                            if (purDisListBean.type_id == 2) {
                                purListBean.dis_list?.forEachIndexed { index, item ->
                                    mConfirmDisListName.add("${index + 1}.${item.type_name}${item.dis_label}")
                                }
                                mConfirmDisListName.add("折扣${purItemDis}罐")
                            }
                            // The -1 markers and empty lists are turned into null, so unset fields
                            // are sent as null rather than -1 or an empty list; the direct
                            // discount slot is always null in this branch.
                            purDisListCreateShopPur.add(
                                CreateShopPurBean(
                                    purListBean.pur_id,
                                    if (mPurAwardNum == -1) null else mPurAwardNum,
                                    if (mSkuPurList.size > 0) mSkuPurList else null,
                                    if (purItemDis == -1) null else purItemDis,
                                    null,
                                    zmNum,
                                    if (mDisRequestList.size > 0) mDisRequestList else null,
                                    null,
                                    if (mPurAwardNums.size > 0) mPurAwardNums else null
                                )
                            )
                        }
                    }
                    // Group 3 follows the same selection rule but always has a single discount,
                    // and it also gathers the purchase's nested or direct discounts.
                    3 -> {
                        if (purListBean.is_selected == 1 && purListBean.pur_pending_num > 0) {
                            purTitle += StringUtils.getString(
                                R.string.choose_dialog_pur_title, purDisListBean.type_name
                            )
                            myLimit += purListBean.pur_pending_num
                            // No per-goods awards in this branch: maximum_concession when present,
                            // else pur_award_num.
                            val purItemDis = purListBean.maximum_concession ?: purListBean.pur_award_num

                            val mPurAwardNum: Int
                            when (purListBean.t_type) {
                                1 -> {
                                    mPurAwardNum = purListBean.maximum_need_num ?: purListBean.need_num
                                    var s = ""
                                    purListBean.goods_list?.forEachIndexed { index, info ->
                                        s += when (index) {
                                            0 -> {
                                                if (purListBean.goods_list!!.size == 1) info.name
                                                else info.name + "、"
                                            }
                                            purListBean.goods_list!!.size - 1 -> {
                                                info.name
                                            }
                                            else -> {
                                                info.name + "、"
                                            }
                                        }
                                    }
                                    mPurDisListName.add(
                                        s + StringUtils.getString(
                                            R.string.choose_dialog_purlist_concession_num,
                                            mPurAwardNum.toString(), purItemDis.toString()
                                        )
                                    )
                                    if (hint.isNullOrEmpty() && mPurAwardNum < purListBean.need_num)
                                        hint = StringUtils.getString(
                                            R.string.choose_dialog_purlist_warn,
                                            purListBean.pur_name,
                                            purListBean.pur_pending_num.toString()
                                        )
                                }
                                else -> {
                                    if (purListBean.t_type == 2) {
                                        var s = ""
                                        purListBean.goods_list?.forEachIndexed { index, info ->
                                            val mGoodsNum = if (info.maximum_num != 0) info.maximum_num else info.num
                                            s += when (index) {
                                                0 -> {
                                                    if (purListBean.goods_list!!.size == 1) "${info.name}${mGoodsNum}箱"
                                                    else "${info.name}${mGoodsNum}箱、"
                                                }
                                                purListBean.goods_list!!.size - 1 -> {
                                                    "${info.name}${mGoodsNum}箱"
                                                }
                                                else -> {
                                                    "${info.name}${mGoodsNum}箱、"
                                                }
                                            }
                                            mSkuPurList.add(PurSkuBean(info.p_no, mGoodsNum))
                                            if (hint.isNullOrEmpty() && mGoodsNum < info.num)
                                                hint = StringUtils.getString(
                                                    R.string.choose_dialog_purlist_warn,
                                                    purListBean.pur_name,
                                                    info.num.toString()
                                                )
                                        }
                                        mPurDisListName.add(
                                            s + StringUtils.getString(
                                                R.string.choose_dialog_concession,
                                                purItemDis.toString()
                                            )
                                        )
                                    }
                                    mPurAwardNum = -1
                                }
                            }

                            // mConcessionNumAll totals the nested discounts chosen one by one, and
                            // mDisDiscountNum holds the direct discount, with -1 meaning none.
                            var mConcessionNumAll = 0
                            var mDisDiscountNum: Int
                            // Without a direct discount, each selected nested discount is sent on
                            // its own in mDisRequestList and added to the total; each of its
                            // confirmation lines is numbered 1.
                            if (purListBean.dis == null) {
                                purListBean.dis_list?.forEach { disItem ->
                                    if (disItem.is_selected == 1) {
                                        val disItemNum = disItem.maximum_concession ?: disItem.dis_award_num
                                        mConcessionNumAll += disItemNum
                                        mDisRequestList.add(DisRequest(disItem.dis_id, disItemNum))
                                        mConfirmDisListName.add("1.${disItem.type_name}${disItem.dis_label}，折扣${disItemNum}罐")
                                    }
                                }
                                mDisDiscountNum = -1
                            } else {
                                // With a direct discount only is_selected_dis matters: its amount
                                // is sent as one value, and the nested entries appear as labels
                                // only.
                                if (purListBean.is_selected_dis == 1) {
                                    mDisDiscountNum = purListBean.dis!!.maximum_concession ?: purListBean.dis!!.dis_award_num
                                    purListBean.dis_list?.forEachIndexed { index, item ->
                                        mConfirmDisListName.add("${index + 1}.${item.type_name}${item.dis_label}")
                                    }
                                    mConfirmDisListName.add("折扣${mDisDiscountNum}罐")
                                } else {
                                    mDisDiscountNum = -1
                                }
                            }

                            // purItemDis is sent as it is, since this branch never sets it to -1.
                            purDisListCreateShopPur.add(
                                CreateShopPurBean(
                                    purListBean.pur_id,
                                    if (mPurAwardNum == -1) null else mPurAwardNum,
                                    if (mSkuPurList.size > 0) mSkuPurList else null,
                                    purItemDis,
                                    if (mDisDiscountNum == -1) null else mDisDiscountNum,
                                    null,
                                    if (mDisRequestList.size > 0) mDisRequestList else null,
                                    null,
                                    null
                                )
                            )
                            // 当折扣大于剩余可用采购总数
                            if (hint.isNullOrEmpty()) {
                                // For the check, a missing direct discount counts as 0. Example:
                                // discount 4, direct 3 and nested total 0 against pur_pending_num
                                // 6 give 7 > 6, so the over-quota warning is set.
                                if (mDisDiscountNum == -1) mDisDiscountNum = 0
                                LogUtils.d("devuser purAwardNum=$purItemDis mDisDiscountNum=$mDisDiscountNum mConcessionNumAll=$mConcessionNumAll")
                                if (purItemDis + mDisDiscountNum + mConcessionNumAll > purListBean.pur_pending_num)
                                    hint = StringUtils.getString(
                                        R.string.choose_dialog_purList_warn_disall,
                                        purListBean.pur_name
                                    )
                            }
                        }
                    }
                    // Group 5 counts every selected entry whatever its pur_pending_num, and its
                    // MIT items become MITCreateData in place of the usual amounts.
                    5 -> {
                        if (purListBean.is_selected == 1) {

                            shopType = purDisListBean.type_id
                            // The group title is added only if purTitle does not already contain
                            // it, so several selected entries of this group give one title.
                            purTitle +=
                                if (purTitle.contains(StringUtils.getString(R.string.choose_dialog_pur_title, purDisListBean.type_name))) "" else {
                                    StringUtils.getString(
                                        R.string.choose_dialog_pur_title, purDisListBean.type_name
                                    )
                                }
                            // Assigns rather than adds, so myLimit becomes this entry's pending
                            // count and totals gathered from earlier entries are dropped.
                            myLimit = purListBean.pur_pending_num

                            // Only t_type 1 yields MIT data; for other t_type values the list
                            // stays empty and the request carries that empty list.
                            purListBean.mit_list?.forEach { mitListBean ->
                                if (purListBean.t_type == 1) {
                                    val mPurAwardNum = mitListBean.need_num
                                    // Cash prefers maximum_concession and falls back to
                                    // pur_award_num, like the purchase discounts.
                                    val cash = mitListBean.maximum_concession ?: mitListBean.pur_award_num

                                    var s = ""
                                    mitListBean.goods_list?.forEachIndexed { index, item ->
                                        s += when (index) {
                                            0 -> {
                                                if (mitListBean.goods_list!!.size == 1) item.name
                                                else item.name + "、"
                                            }
                                            mitListBean.goods_list!!.size - 1 -> {
                                                item.name
                                            }
                                            else -> {
                                                item.name + "、"
                                            }
                                        }
                                    }
                                    s += StringUtils.getString(
                                        R.string.choose_dialog_purlist_concession_num,
                                        mPurAwardNum.toString(),
                                        cash.toString()
                                    )
                                    mPurDisListName.add(
                                        s
                                    )
                                    mMitCreateDatas.add(
                                        MITCreateData(
                                            mitListBean.mit,
                                            mPurAwardNum,
                                            cash
                                        )
                                    )
                                }
                            }
                            // Only the MIT slot is filled; all other fields are null.
                            purDisListCreateShopPur.add(
                                CreateShopPurBean(
                                    purListBean.pur_id, null, null, null, null, null, null, mMitCreateDatas, null
                                )
                            )
                        }
                    }
                    else -> {}
                }
            }
        }

        //弹出确认信息
        val disRequestAll = arrayListOf<DisRequest>()
        // temp becomes true when any top-level display entry is selected, or when a child of a
        // direct-discount parent (dis_award_type 0) is selected; then one display title is
        // appended, picked by the first entry's type_id.
        val disList = userShopPro.dis_list
        var temp = false
        disList?.forEach {
            if (it.is_selected == 1) {
                temp = true
            }
            if (it.dis_award_type == 0) {
                it.dis_list?.forEach { item ->
                    if (item.is_selected == 1) {
                        temp = true
                    }
                }
            }
        }
        if (temp) purTitle += if (disList?.get(0)?.type_id == 0)
            StringUtils.getString(R.string.choose_dialog_dis)
        else
            StringUtils.getString(R.string.choose_dialog_dis_local)
        // Only entries with a positive dis_pending_num are processed; the others add no request,
        // text or limit.
        disList?.forEach { disListBean ->
            if (disListBean.dis_pending_num > 0) {
                var mDisAllQuota = 0   // 响应折扣
                var selected = false

                // A selected entry sends its own discount, and mDisAllQuota starts at that amount,
                // or 0 when it is null.
                if (disListBean.is_selected == 1) {
                    val disItemDis = disListBean.maximum_concession ?: disListBean.dis_award_num
                    disRequestAll.add(DisRequest(disListBean.dis_id, disItemDis))
                    mDisAllQuota = disItemDis ?: 0
                    // Direct-discount entries get one line with the amount. Otherwise the parent
                    // label comes first, the children are numbered from 2 and all their amounts
                    // join the quota whether or not they are selected, and the amount line comes
                    // last.
                    if (disListBean.dis_award_type == 0) {
                        mConfirmDisListName.add("1.${disListBean.type_name}${disListBean.dis_label}，折扣${disItemDis}罐")
                    } else {
                        // 子活动
                        mConfirmDisListName.add("1.${disListBean.type_name}${disListBean.dis_label}")
                        disListBean.dis_list?.forEachIndexed { index, disItemBean ->
                            val disItemNum = disItemBean.maximum_concession ?: disItemBean.dis_award_num
                            mDisAllQuota += disItemNum ?: 0
                            mConfirmDisListName.add("${index + 2}.${disItemBean.type_name}${disItemBean.dis_label}")
                        }
                        mConfirmDisListName.add("折扣${disItemDis}罐")
                    }
                    selected = true
                }
                // Children of a direct-discount entry are sent as their own requests only when
                // selected, even if the parent itself is not selected.
                if (disListBean.dis_award_type == 0) {
                    disListBean.dis_list?.forEachIndexed { index, disItemBean ->
                        if (disItemBean.is_selected == 1) {
                            val disItemNum = disItemBean.maximum_concession ?: disItemBean.dis_award_num
                            mDisAllQuota += disItemNum ?: 0
                            mConfirmDisListName.add("${index + 2}.${disItemBean.type_name}${disItemBean.dis_label}，折扣${disItemNum}罐")
                            disRequestAll.add(DisRequest(disItemBean.dis_id, disItemNum))
                            selected = true
                        }
                    }
                }

                // The pending count joins myLimit once per entry that has any selection.
                if (selected) {
                    myLimit += disListBean.dis_pending_num
                }
                LogUtils.d("devuser mDisAllQuota=$mDisAllQuota   dis_pending_num=${disListBean.dis_pending_num}")
                // Example: parent 2 plus children 3 and 4 give a quota of 9; with dis_pending_num
                // 8 the over-quota warning names this entry.
                if (hint.isNullOrEmpty() && mDisAllQuota > disListBean.dis_pending_num)
                    hint = StringUtils.getString(
                        R.string.choose_dialog_purList_warn_disall,
                        disListBean.dis_name.toString()
                    )
            }
        }

        LogUtils.d("devuser", purDisListCreateShopPur.toString())

        // Nothing selected in either list: show the choose hint and stop without building a
        // request.
        if (purDisListCreateShopPur.size <= 0 && disRequestAll.size <= 0) {
            val msg = StringUtils.getString(R.string.string_hint_choose)
            ToastHelper.show(msg)
        } else {
            // Confirmation data shared by both plan types; the title falls back to empty when pro
            // is missing.
            val bean = ConfirmInfoBean(
                shopPhone,
                shopStoreName,
                userShopPro.pro?.title ?: "",
                purTitle,
                mPurDisListName,
                mConfirmDisListName
            )
            when (mPlanType) {
                0 -> {
                    showConfirmDialog(
                        if (purDisListCreateShopPur.size > 0) purDisListCreateShopPur else null,
                        if (disRequestAll.size <= 0) null else disRequestAll,
                        bean
                    )
                }
                1 -> {
                    // Positional request: proId, the purchase list and the display list are set,
                    // all other slots are null, and each list is null when empty.
                    val shopBean = CreateShopProRequest(
                        proId,
                        null,
                        null,
                        if (purDisListCreateShopPur.size > 0) purDisListCreateShopPur else null,
                        null,
                        null,
                        if (disRequestAll.size > 0) disRequestAll else null,
                        null
                    )

                    // The next screen gets the request, the confirmation data, myLimit and the
                    // group type recorded for group 5.
                    val intent = Intent(this, ShopSignListActivity::class.java)
                    intent.putExtras(Bundle().apply {
                        putParcelable("create_shop_pro_bean", shopBean)
                        putParcelable("confirm_info_bean", bean)
                        putInt("my_limit_key", myLimit)
                        putInt("choose_type_id", shopType)
                    })
                    startActivity(intent)
                }
                else -> {}
            }
        }
    }

    /**
     * Wires tab tracking, picks the starting tab, shows the count badges and sets the confirm and
     * back clicks. Runs on every successful load, so these listeners are set again each time.
     */
    private fun setupTabs(bean: UserShopProNewBean) {
        activity_choose_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                // The tracking key is tab_0 followed by the position, giving tab_00 and tab_01.
                postBuriedClickEvent("tab_0$position")
            }
        })

        // 默认tab切换
        bean.pur_dis_list.let {
            // Starts on the display tab only when there are no purchase groups but there are
            // display entries; otherwise the current tab is left as it is.
            if (it.isNullOrEmpty()) {
                bean.dis_list.let {
                    if (!it.isNullOrEmpty()) {
                        activity_choose_table.currentTab = 1
                    }
                }
            }
        }

        if ((bean.pur_dis_list?.size ?: 0) > 0) {
            // Badge 0 counts purchase entries across all groups, so groups of 2 and 3 give 5;
            // badge 1 counts only top-level display entries.
            var purValue = 0
            bean.pur_dis_list?.forEach {
                purValue += it.list.size
            }
            activity_choose_table.showMsg(0, purValue)
            val msgView = activity_choose_table.getMsgView(0)
            msgView.setBackgroundColor(ColorUtils.getColor(R.color.red_bg))
            msgView.setStrokeColor(ColorUtils.getColor(R.color.red_bg))
            msgView.setIsWidthHeightEqual(true)
            activity_choose_table.setMsgMargin(0, 60f, 5f)
        } else activity_choose_table.hideMsg(0)

        if ((bean.dis_list?.size ?: 0) > 0) {
            activity_choose_table.showMsg(1, bean.dis_list?.size ?: 0)
            val msgView = activity_choose_table.getMsgView(1)
            msgView.setBackgroundColor(ColorUtils.getColor(R.color.red_bg))
            msgView.setStrokeColor(ColorUtils.getColor(R.color.red_bg))
            msgView.setIsWidthHeightEqual(true)
            activity_choose_table.setMsgMargin(1, 45f, 5f)
        } else activity_choose_table.hideMsg(1)

        // Confirm submits with the planType taken from the extras.
        tv_determine_choose.click {
            submitPlan(planType)
        }

        // Back is also set in initView; this sets the same action again.
        fg_choose_back.click {
            finish()
        }
    }

    /**
     * Opens the confirm dialog. On confirm it submits the visit record with the name and phone
     * entered in the dialog, the prepared lists and mitVisitId when nonzero, then dismisses; the
     * result comes back through visitSubmitResult.
     */
    private fun showConfirmDialog(
        purList: List<CreateShopPurBean>?,
        disRequestList: List<DisRequest>?,
        bean: ConfirmInfoBean
    ) {
        val dialog = ConfirmInformationDialog.newInstance(bean, 0)
        dialog.setOnConfirm { info ->
            postBuriedClickEvent("dialog_confirm")
            // The loading view is dismissed in the visitSubmitResult observer, whatever the
            // result.
            loading?.showWithDelay()
            model.submitVisitRecord(
                proId,
                shopId,
                null,
                purList,
                info.name,
                info.phone,
                disRequestList,
                if (mitVisitId != 0) mitVisitId else null
            )
            dialog.dismiss()
        }
        dialog.show(this.supportFragmentManager, "confirm_info")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_package)
        // NewInstanceFactory builds the activity's own PromotionModule, which the
        // ViewModelProvider keeps across configuration changes.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        // Order matters: extras must be read before initView picks the load call and fragment
        // mode, and observers are attached afterwards; LiveData still delivers its latest value to
        // a newly attached observer.
        parseIntentExtras()
        initView()
        iniObserver()
    }

    override fun onResume() {
        super.onResume()
        // planType 1 reloads on every resume, including the first, so coming back to this screen
        // loads the data again; planType 0 loads once in initView.
        if (planType == 1) model.loadUserShopPro(proId)
    }

    private fun iniObserver() {
        // Code "1" with data runs preselect and setupTabs, and "0" shows the message; other codes,
        // a null wrapper and null data are ignored.
        model.userShopProWrap.observe(this, Observer {
            if (it == null) return@Observer
            when (it.code) {
                "1" -> {
                    val bean = it.data ?: return@Observer

                    // Runs before setupTabs, so the flags are already set when the confirm button
                    // can first submit.
                    preselect(bean)

                    setupTabs(bean)
                }
                "0" -> {
                    ToastHelper.show(it.msg ?: "")
                }
            }
        })

        model.visitSubmitResult.observe(
            this,
            Observer {
                // The loading view is dismissed for every result, including null.
                loading?.dismissWithDelay()
                if (it == null) return@Observer
                when (it.code) {
                    "1" -> {
                        // Success opens the contract screen with an empty flow_id and flow_status
                        // 0, plus shop fields that the acting_merchant event may have updated.
                        val intent = Intent(this, ElectronicContractActivity::class.java)
                        intent.putExtras(Bundle().apply {
                            putInt("pro_id", proId)
                            putInt("shop_id", shopId)
                            putString("flow_id", "")
                            putInt("flow_status", 0)
                            putString("shop_name", shopName)
                            putInt("shop_start_normal_or_virtual", shopStartType)
                            putInt("virtual_prohibited", virtualProhibited)
                        })
                        startActivity(intent)
                    }
                    "0" -> {
                        ToastHelper.showWithFlag(it.msg ?: "", true)
                    }
                }
            }
        )
    }

    /**
     * Starts the planType 0 load, sets visibility for the virtual-prohibited case, subscribes to
     * merchant selection and builds the two tab pages.
     */
    private fun initView() {
        if (planType == 0) model.loadUserShopProBind(proId, shopId)

        // Both views hang on the same condition, so exactly one of them is visible.
        tv_determine_choose.visibility = if (shopStartType == 1 && virtualProhibited == 1) View.GONE else View.VISIBLE
        title_content.visibility = if (shopStartType == 1 && virtualProhibited == 1) View.VISIBLE else View.GONE

        fg_choose_back.click {
            finish()
        }

        // 选择商家后更新店铺信息并重新提交
        LiveDataBus.getInstance()
            .with("acting_merchant", ClientBean::class.java)
            .observe(this, Observer {
                shopId = it.ClientID
                shopPhone = it.mobile.toString()
                shopStoreName = it.contact.toString()
                shopName = it.name.toString()
                shopStartType = it.store_type
                submitPlan(planType)
            })

        // Both fragments get mode 1 in the virtual-prohibited case, else 0.
        with(arrayListOf<Fragment>()) {
            tabTitles.clear()
            tabTitles.addAll(listOf(StringUtils.getString(R.string.purchase), StringUtils.getString(R.string.display)))
            addAll(
                arrayListOf(
                    PackagePurchaseFragment.create(if (shopStartType == 1 && virtualProhibited == 1) 1 else 0),
                    PackageDisplayFragment.create(if (shopStartType == 1 && virtualProhibited == 1) 1 else 0)
                )
            )
            // Inside with, this is the fragment list, so MyOrderAdapter receives the two fragments
            // in tab order.
            activity_choose_pager.adapter = MyOrderAdapter(this, supportFragmentManager)
        }
        // Titles are bound after the adapter is set, pairing purchase with page 0 and display with
        // page 1.
        activity_choose_table.setViewPager(activity_choose_pager, tabTitles.toTypedArray())
    }

}
