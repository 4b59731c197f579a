/*
 * Shows one store's KPI figures, coupon and stock balances, and its latest visit and supervision
 * records, filling the fragment_store_data layout from LiveData results. Shop info comes from the
 * activity-scoped PromotionModule's kpiShopInfo, both on each delivery and once more in
 * onFirstVisible. bindShopInfo stores it in shopInfo, fills the metric block for the current tab
 * and asks VisitViewModel for visit records, while the shop id drives a card-number request on the
 * fragment's own PromotionModule. The observers registered in observeViewModels receive those
 * results and either call bindCouponInfo, bindRecentVisit or bindRecentSupVisit, or hide the
 * matching section. tabType (1 to 3) picks the field set that bindShopData shows, and only the
 * three tab headers change it, through updateTabStyle. Visit-step rows and the see-more links open
 * other activities, passing shop id, audit id and location as Intent extras.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import overseer.PageType
import app.util.AppUtils2
import app.util.DecimalCalc
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitRecordActivity
import com.valtaza.agent.activity.kpi.visit.VisitSupRecordActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitSupStepListItem
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.OverseerCheckOActivity
import com.valtaza.agent.activity.overseer.OverseerLostActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalStoreSituationActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalTakePhotoAssetActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalVerificationContentActivity
import com.valtaza.agent.adapter.StoreVisitShopAdapter
import com.valtaza.agent.adapter.StoreVisitShopSupAdapter
import com.valtaza.agent.api.data.KpiShopInfoBean
import com.valtaza.agent.api.data.ShopCardNumBean
import com.valtaza.agent.api.data.ShopCardNumRequest
import com.valtaza.agent.api.data.ShopDataBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment

/**
 * Store detail fragment. onViewCreated must assign both lateinit view models before initViews and
 * observeViewModels run, because both read them. Reading a lateinit field before assignment throws
 * UninitializedPropertyAccessException.
 */
class StoreDataFragment : BaseFragment() {
    /**
     * Fragment-scoped VisitViewModel created with NewInstanceFactory in onViewCreated. It loads
     * visit records and carries visitRecordEvent and supRecordResult back to the observers.
     */
    private lateinit var visitViewModel: VisitViewModel
    /**
     * Fragment-scoped PromotionModule. It is a different instance from the activity-scoped one
     * behind kpiModelLazy, so loadShopCardNum must be called on this one, because its shopCardNum
     * is the LiveData that observeViewModels watches.
     */
    private lateinit var kpiModel: PromotionModule
    /**
     * Replaced with a new adapter on every bindRecentVisit call, because the adapter is built with
     * that record's visitMode.
     */
    private lateinit var storeVisitAdapter: StoreVisitShopAdapter
    /**
     * Selected metric tab: 1, 2 or 3. It matches the cases in updateTabStyle and bindShopData, and
     * any other value would leave both untouched. The default 1 means the first bind shows the hn
     * fields.
     */
    private var tabType = 1
    /**
     * Null until a kpiShopInfo result with code "1" arrives, so every reader uses safe calls.
     * bindCouponInfo depends on it being set before the card-number result comes back.
     */
    private var shopInfo: KpiShopInfoBean? = null
    /**
     * Id of the most recent visit record, written by bindRecentVisit.
     */
    private var visitId = 0
    /**
     * Audit id of the latest supervision record, set by bindRecentSupVisit. It is sent to
     * VisitSupRecordActivity as audit_id and stays 0 if no supervision record has been bound.
     */
    private var auditId = 0

    /**
     * Activity-scoped PromotionModule, shared with anything else that reads PromotionModule from
     * this activity's ViewModelStore. LazyThreadSafetyMode.NONE skips locking, so the first access
     * must happen on one thread while the fragment is attached, since requireActivity throws
     * otherwise.
     */
    private val kpiModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[PromotionModule::class.java]
    }

    /**
     * Delegates to the same Lazy as kpiModelLazy, so initViews and onFirstVisible read one shared
     * activity-level instance.
     */
    private val lazyKpiModel: PromotionModule by kpiModelLazy

    /**
     * Registers the three result observers against viewLifecycleOwner, so they stop when the view
     * is destroyed and are registered again on the next onViewCreated.
     */
    private fun observeViewModels() {
        // Result of loadVisitRecordPage from bindShopInfo. Each delivery dismisses the base
        // class's loading indicator, if there is one, before binding.
        visitViewModel.visitRecordEvent.observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            // A null response, null data or null list hides the recent-visit card. Because of this
            // check, the !! on the next lines cannot throw.
            if (it?.data?.list == null) {
                requireView().findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout).visibility = View.GONE
            } else {
                // Only the first list entry is bound. For example, a list of three records shows
                // index 0, and an empty list hides the card just like a null one.
                if (it?.data?.list!!.size > 0) {
                    bindRecentVisit(it?.data?.list!![0])
                } else {
                    //空布局
                    requireView().findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout).visibility = View.GONE
                }
            }
        }
        // Card-number result for the request made in initViews or onFirstVisible. A null value
        // hides the whole coupon block and skips the code check.
        kpiModel.shopCardNum.observe(viewLifecycleOwner) {
            if (null == it) {
                requireView().findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).visibility = View.GONE
                return@observe
            }
            // Code "0" hides the coupon block. Code "1" binds only when data is present. Any other
            // code, or "1" with null data, leaves the block as it was.
            when (it.code) {
                "0" -> {
                    requireView().findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).visibility = View.GONE
                }

                "1" -> {
                    it.data?.let {
                        bindCouponInfo(it)
                    }
                }
            }
        }

        // Supervision visit result. It mirrors the visit observer: a null list or an empty list
        // hides the supervision card, otherwise only the first item is bound.
        visitViewModel.supRecordResult.observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            if (it?.data?.list == null) {
                requireView().findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout_sup).visibility = View.GONE
            } else {
                // The outer check already ruled out a null list, so this let always runs and only
                // the emptiness test decides the outcome.
                it?.data?.list?.let { list ->
                    if (list.isNotEmpty()) {
                        bindRecentSupVisit(list.first())
                    } else {
                        //空布局
                        requireView().findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout_sup).visibility =
                            View.GONE
                    }
                }
            }


        }

    }

    /**
     * 绑定门店劵信息
     */
    private fun bindCouponInfo(couponInfo: ShopCardNumBean) {
        // Makes the coupon block visible before any child is filled, so a later GONE from the code
        // "0" path is overridden once real data arrives. Stock and cash are read from the shopInfo
        // field, not from couponInfo, so initViews sets shopInfo before it requests card numbers.
        requireView().findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).visibility = View.VISIBLE
        // The inventory row is hidden only when both cash and stock are null. If either one
        // exists, the row is shown and each part is handled on its own below.
        if (shopInfo?.cash == null && shopInfo?.stock == null) {
            requireView().findViewById<ConstraintLayout>(R.id.cons_shop_nventory).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_shop_nventory).visibility = View.VISIBLE
            // A missing cash object makes its title and value INVISIBLE rather than GONE, so they
            // keep their space and the stock cells next to them do not shift.
            if (shopInfo?.cash == null) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_cash_coupon_title).visibility =
                    View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_cash_coupon).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_cash_coupon_title).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_cash_coupon).visibility = View.VISIBLE
                // Builds one styled span: the currency string at 10sp, then the amount at 14sp in
                // bold, both in black_000. The amount comes from DecimalCalc.subtractFloatsToInt
                // applied to balance and lock_balance, and AppUtils2.formatAmount formats it.
                shopInfo?.cash?.let {
                    SpanUtils.with(requireView().findViewById(R.id.tv_store_cash_coupon)).append(
                        StringUtils.getString(R.string.rmb)
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.black_000)
                    ).setFontSize(10, true).append(
                        AppUtils2.formatAmount(
                            DecimalCalc.subtractFloatsToInt(
                                it.balance, it.lock_balance
                            ).toString()
                        )
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.black_000)
                    ).setFontSize(14, true).setBold().create()
                }
            }
            // A missing stock object or a null quantity falls back to the number_space string
            // resource instead of an empty text. A present quantity is passed through
            // AppUtils2.formatQuantity.
            requireView().findViewById<AppCompatTextView>(R.id.tv_red_bull_inventory).text =
                shopInfo?.stock?.hn_stock_qty?.let {
                    AppUtils2.formatQuantity(it.toString())
                } ?: StringUtils.getString(R.string.number_space)
            requireView().findViewById<AppCompatTextView>(R.id.tv_warhorse_stock).text =
                shopInfo?.stock?.zm_stock_qty?.let {
                    AppUtils2.formatQuantity(it.toString())
                } ?: StringUtils.getString(R.string.number_space)
        }
        // When usable is present, the discount and activity sections are always shown, while the
        // certificate section depends on exc. A null usable hides all three in the else branch.
        if (couponInfo.usable != null) {
            requireView().findViewById<ConstraintLayout>(R.id.cons_discount_coupon).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cons_activity_coupon).visibility = View.VISIBLE
            // The certificate section is GONE when exc is null, so it takes up no space in the
            // list of coupon sections.
            if (couponInfo.usable?.exc == null) {
                requireView().findViewById<ConstraintLayout>(R.id.cons_store_data_certificate).visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cons_store_data_certificate).visibility =
                    View.VISIBLE
                couponInfo.usable?.exc?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate).text =
                        it.exc_num.toString()
                    requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_red_bull).text =
                        it.exc_hn.toString()
                    val redBullExpire =
                        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_red_bull_expire)
                    // Each expiry line is shown only when AppUtils2.isNull does not flag the
                    // 30-day value. Its text joins the 7-, 15- and 30-day values with slashes:
                    // values 2, 5 and 9 show as "2/5/9".
                    if (AppUtils2.isNull(it.exc_hn_30d)) {
                        redBullExpire.visibility = View.GONE
                    } else {
                        redBullExpire.visibility = View.VISIBLE
                        redBullExpire.text = "${it.exc_hn_7d}/${it.exc_hn_15d}/${it.exc_hn_30d}"
                    }

                    requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_war_horse).text =
                        it.exc_zm.toString()
                    val warHorseExpire =
                        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_war_horse_expire)
                    if (AppUtils2.isNull(it.exc_zm_30d)) {
                        warHorseExpire.visibility = View.GONE
                    } else {
                        warHorseExpire.visibility = View.VISIBLE
                        warHorseExpire.text = "${it.exc_zm_7d}/${it.exc_zm_15d}/${it.exc_zm_30d}"
                    }

                    // The fs pair uses INVISIBLE, not GONE, when absent, which keeps the grid
                    // cell's space. Its expiry line follows the same 30-day rule as the others.
                    if (AppUtils2.isNull(it.exc_fs)) {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss_title)
                            .visibility = View.INVISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss)
                            .visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss_title)
                            .visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss)
                            .visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss)
                            .text = it.exc_fs.toString()
                        val fossExpire =
                            requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_certificate_foss_expire)
                        if (AppUtils2.isNull(it.exc_fs_30d)) {
                            fossExpire.visibility = View.GONE
                        } else {
                            fossExpire.visibility = View.VISIBLE
                            fossExpire.text = "${it.exc_fs_7d}/${it.exc_fs_15d}/${it.exc_fs_30d}"
                        }
                    }
                }

            }
            // The discount numbers are written without a null check. If usable.dis is null,
            // Kotlin's nullable toString produces the text "null" in these fields.
            requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon).text =
                couponInfo.usable?.dis?.dis_num.toString()
            requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_red_bull).text =
                couponInfo.usable?.dis?.dis_hn.toString()
            // Same expiry rule as the certificate section, applied to the dis values: hidden when
            // dis_hn_30d is flagged, otherwise shown as "7d/15d/30d".
            val redBullExpire =
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_red_bull_expire)
            if (AppUtils2.isNull(couponInfo.usable?.dis?.dis_hn_30d)) {
                redBullExpire.visibility = View.GONE
            } else {
                redBullExpire.visibility = View.VISIBLE
                redBullExpire.text =
                    "${couponInfo.usable?.dis?.dis_hn_7d}/${couponInfo.usable?.dis?.dis_hn_15d}/${couponInfo.usable?.dis?.dis_hn_30d}"
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_war_horse).text =
                couponInfo.usable?.dis?.dis_zm.toString()
            val warHorseExpire =
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_war_horse_expire)
            if (AppUtils2.isNull(couponInfo.usable?.dis?.dis_zm_30d)) {
                warHorseExpire.visibility = View.GONE
            } else {
                warHorseExpire.visibility = View.VISIBLE
                warHorseExpire.text =
                    "${couponInfo.usable?.dis?.dis_zm_7d}/${couponInfo.usable?.dis?.dis_zm_15d}/${couponInfo.usable?.dis?.dis_zm_30d}"
            }

            // Same INVISIBLE handling as the certificate fs pair, keyed on dis_fs, with a nested
            // expiry line keyed on dis_fs_30d.
            if (AppUtils2.isNull(couponInfo.usable?.dis?.dis_fs)) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss_title)
                    .visibility = View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss_title)
                    .visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss).text =
                    couponInfo.usable?.dis?.dis_fs.toString()
                val fossExpire =
                    requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_discount_coupon_foss_expire)
                if (AppUtils2.isNull(couponInfo.usable?.dis?.dis_fs_30d)) {
                    fossExpire.visibility = View.GONE
                } else {
                    fossExpire.visibility = View.VISIBLE
                    fossExpire.text =
                        "${couponInfo.usable?.dis?.dis_fs_7d}/${couponInfo.usable?.dis?.dis_fs_15d}/${couponInfo.usable?.dis?.dis_fs_30d}"
                }
            }
            // The activity-coupon block repeats the discount block's rules for the act fields,
            // including the "null" text when act is absent.
            requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon).text =
                couponInfo.usable?.act?.act_num.toString()
            requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_red_bull).text =
                couponInfo.usable?.act?.act_hn.toString()
            val activityRedBullExpire =
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_red_bull_expire)
            if (AppUtils2.isNull(couponInfo.usable?.act?.act_hn_30d)) {
                activityRedBullExpire.visibility = View.GONE
            } else {
                activityRedBullExpire.visibility = View.VISIBLE
                activityRedBullExpire.text =
                    "${couponInfo.usable?.act?.act_hn_7d}/${couponInfo.usable?.act?.act_hn_15d}/${couponInfo.usable?.act?.act_hn_30d}"
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_war_horse).text =
                couponInfo.usable?.act?.act_zm.toString()
            val activityWarHorseExpire =
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_war_horse_expire)
            if (AppUtils2.isNull(couponInfo.usable?.act?.act_zm_30d)) {
                activityWarHorseExpire.visibility = View.GONE
            } else {
                activityWarHorseExpire.visibility = View.VISIBLE
                activityWarHorseExpire.text =
                    "${couponInfo.usable?.act?.act_zm_7d}/${couponInfo.usable?.act?.act_zm_15d}/${couponInfo.usable?.act?.act_zm_30d}"
            }

            // Same INVISIBLE handling for the act fs pair, with its expiry line keyed on
            // act_fs_30d.
            if (AppUtils2.isNull(couponInfo.usable?.act?.act_fs)) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss_title)
                    .visibility = View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss_title)
                    .visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss).text =
                    couponInfo.usable?.act?.act_fs.toString()
                val activityFossExpire =
                    requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_activity_coupon_foss_expire)
                if (AppUtils2.isNull(couponInfo.usable?.act?.act_fs_30d)) {
                    activityFossExpire.visibility = View.GONE
                } else {
                    activityFossExpire.visibility = View.VISIBLE
                    activityFossExpire.text =
                        "${couponInfo.usable?.act?.act_fs_7d}/${couponInfo.usable?.act?.act_fs_15d}/${couponInfo.usable?.act?.act_fs_30d}"
                }
            }

        } else {
            // Without usable, all three coupon sections are hidden. The consumer count below is
            // still written, since it reads c_zm_unused_num straight from couponInfo.
            requireView().findViewById<ConstraintLayout>(R.id.cons_store_data_certificate).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cons_discount_coupon).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cons_activity_coupon).visibility = View.GONE
        }

        //消费者未核销卷包数量
        requireView().findViewById<AppCompatTextView>(R.id.consumer_number).text =
            couponInfo.c_zm_unused_num.toString()
    }


    /**
     * Entry point for new shop info, called from the kpiShopInfo observer and from onFirstVisible.
     * It caches the bean, fills the metrics and starts the visit-record requests.
     */
    private fun bindShopInfo(shopInfo: KpiShopInfoBean) {
        // Cached here so that updateTabStyle, bindCouponInfo and the click handlers can read the
        // current shop later.
        this.shopInfo = shopInfo
        // Metrics are shown only for store_type 0 with non-null shop_data. They use the current
        // tabType, so a tab picked before the data arrived stays in effect.
        if (shopInfo.shop_data != null && shopInfo.store_type == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.cons_shop_data_all_layout).visibility = View.VISIBLE
            shopInfo.shop_data?.let {
                bindShopData(it, tabType)
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_shop_data_all_layout).visibility = View.GONE
        }

        // Always requests the visit page for this shop, using the arguments shown. Its result
        // reaches the visitRecordEvent observer.
        visitViewModel.loadVisitRecordPage(shopInfo.shop_id, 1, 0)

        // The role type is read from PrefsCache on each bind, so a role change takes effect the
        // next time shop info is bound.
        val roeType = PrefsCache.getRoleType()
        // Only role types 83 and 84 send this extra VisitRecordReq for the shop; every other role
        // skips it.
        if (roeType == 83 || roeType == 84) {
            visitViewModel.loadVisitRecordList(
                VisitRecordReq(
                    shopInfo.shop_id, null, 1, 10
                )
            )
        }
    }

    /**
     * Writes the same four rows of text views (open, redeem, purchase and scan counts, each for
     * the current month, the two previous months and a total) from the field group that the tab
     * type selects. A type other than 1, 2 or 3 writes nothing.
     */
    private fun bindShopData(shopData: ShopDataBean, type: Int) {
        when (type) {
            // Tab 1 reads the hn-suffixed fields.
            1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_month_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_hn_mtd.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_hn_pre2m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_hn_pre3m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_hn.toString())

                requireView().findViewById<AppCompatTextView>(R.id.tv_month_kpi_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_hn_qty_mtd.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_kpi_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_hn_qty_pre2m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_hn_qty_pre3m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_kpi_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_hn_qty.toString())

                // Purchase values use the ###,##0.0 pattern, while the other rows use
                // formatQuantity. In DecimalFormat notation this pattern groups thousands and
                // keeps one decimal, so 1234.5 shows as 1,234.5.
                requireView().findViewById<AppCompatTextView>(R.id.tv_now_month_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.buy_qty_hn_mtd_all.toString(), "###,##0.0")
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.buy_qty_hn_pre2m_all.toString(), "###,##0.0")
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.buy_qty_hn_pre3m_all.toString(), "###,##0.0")
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.buy_qty_hn.toString(), "###,##0.0")

                requireView().findViewById<AppCompatTextView>(R.id.tv_month_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_hn_mtd.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_hn_pre2m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_hn_pre3m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_hn.toString())
            }

            // Tab 2 reads the zm-suffixed scan and redeem fields, but its purchase rows come from
            // the zm_buy_num group rather than a buy_qty field.
            2 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_month_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_zm_mtd.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_zm_pre2m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_zm_pre3m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_zm.toString())

                requireView().findViewById<AppCompatTextView>(R.id.tv_month_kpi_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_zm_qty_mtd.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_kpi_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_zm_qty_pre2m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_zm_qty_pre3m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_kpi_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_zm_qty.toString())

                requireView().findViewById<AppCompatTextView>(R.id.tv_now_month_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.zm_buy_num_m.toString(), "###,##0.0")
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.zm_buy_num_2m.toString(), "###,##0.0")
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.zm_buy_num_3m.toString(), "###,##0.0")
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.zm_buy_num.toString(), "###,##0.0")

                requireView().findViewById<AppCompatTextView>(R.id.tv_month_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_zm_mtd.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_zm_pre2m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_zm_pre3m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_zm.toString())
            }

            // Tab 3 reads the zm2 field group and uses the same purchase pattern.
            3 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_month_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_zm2_mtd.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_zm2_pre2m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_zm2_pre3m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_open_num).text =
                    AppUtils2.formatQuantity(shopData.b_scan_qty_zm2.toString())

                requireView().findViewById<AppCompatTextView>(R.id.tv_month_kpi_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_zm2_qty_mtd.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_kpi_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_zm2_qty_pre2m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_zm2_qty_pre3m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_kpi_redeem_num).text =
                    AppUtils2.formatQuantity(shopData.ex_item_zm2_qty.toString())

                requireView().findViewById<AppCompatTextView>(R.id.tv_now_month_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.zm2_buy_num_m.toString(), "###,##0.0")
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.zm2_buy_num_2m.toString(), "###,##0.0")
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.zm2_buy_num_3m.toString(), "###,##0.0")
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_purchase_num).text =
                    AppUtils2.formatWithPattern(shopData.zm2_buy_num.toString(), "###,##0.0")

                requireView().findViewById<AppCompatTextView>(R.id.tv_month_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_zm2_mtd.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_two_month_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_zm2_pre2m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_three_month_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_zm2_pre3m.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_total_scan_can_num).text =
                    AppUtils2.formatQuantity(shopData.c_scan_qty_zm2.toString())
            }
        }
    }

    /**
     * Restyles the three tab headers so that only the chosen one has the check-box icon, red text
     * and a visible underline. It then rebinds the metrics for that tab.
     */
    private fun updateTabStyle(type: Int) {
        when (type) {
            // Tab 1 selected: the hn header becomes highlighted, and both zm headers get the plain
            // ic_zm_down icon, black_444 text and a GONE underline.
            1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_hn).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_red_check_box_down),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.red_e31940))
                }
                // Underlines use GONE, so the unselected ones take no space under their headers.
                requireView().findViewById<View>(R.id.view_hn_bottom_line).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_zm).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_zm_down),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_444))
                }
                requireView().findViewById<View>(R.id.view_zm_bottom_line).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_zm_new).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_zm_down),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_444))
                }
                requireView().findViewById<View>(R.id.view_zm_new_bottom_line).visibility = View.GONE
            }

            // Tab 2 selected. The hn header's unselected icon is ic_red_down, unlike the zm
            // headers, which use ic_zm_down.
            2 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_hn).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_red_down),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_444))
                }
                requireView().findViewById<View>(R.id.view_hn_bottom_line).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_zm).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_zm_check_box_down),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.red_e31940))
                }
                requireView().findViewById<View>(R.id.view_zm_bottom_line).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_zm_new).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_zm_down),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_444))
                }
                requireView().findViewById<View>(R.id.view_zm_new_bottom_line).visibility = View.GONE
            }

            // Tab 3 selected: only the tv_store_data_zm_new header is highlighted.
            3 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_hn).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_red_down),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_444))
                }
                requireView().findViewById<View>(R.id.view_hn_bottom_line).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_zm).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_zm_down),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.black_444))
                }
                requireView().findViewById<View>(R.id.view_zm_bottom_line).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_zm_new).apply {
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_zm_check_box_down),
                        null,
                        null,
                        null
                    )
                    setTextColor(ColorUtils.getColor(R.color.red_e31940))
                }
                requireView().findViewById<View>(R.id.view_zm_new_bottom_line).visibility = View.VISIBLE
            }
        }
        // Rebinds only when shop data is already cached. Before that, only the header styles
        // change, and bindShopInfo later fills the values using the same tabType.
        shopInfo?.shop_data?.let { bindShopData(it, type) }
    }


    /**
     * Layout inflated by BaseFragment for this fragment.
     */
    override fun getLayoutId() = R.layout.fragment_store_data
    /**
     * Wires the shop-info observer and every click handler. onViewCreated calls it after the view
     * models exist, because the observer body uses kpiModel.
     */
    private fun initViews() {
        LogUtils.d("osh", "StoreDataFragment  initView")
        // Observes the activity-scoped kpiShopInfo, so a new result posted for the activity
        // rebinds this fragment. A null value is ignored.
        kpiModelLazy.value.kpiShopInfo.observe(viewLifecycleOwner) {
            if (null == it) return@observe
            when (it.code) {
                "1" -> {
                    // Only code "1" with data is handled. Other codes leave the screen as it is.
                    it.data?.let { shopInfo ->
                        this.shopInfo = shopInfo
                        bindShopInfo(shopInfo)
                        // The card-number request goes to the fragment-scoped kpiModel, whose
                        // shopCardNum is observed in observeViewModels. shopInfo is assigned
                        // before this call, which bindCouponInfo relies on.
                        kpiModel.loadShopCardNum(
                            ShopCardNumRequest(shopInfo.shop_id)
                        )
                    }
                }
            }
        }

        // Each tab header only acts when its tab is not already selected. Example: tapping hn
        // while tabType is 2 sets it to 1 and restyles, while tapping it again does nothing.
        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_hn).onRxClick {
            if (tabType != 1) {
                tabType = 1
                updateTabStyle(tabType)
            }
        }
        // These three hint views each pass the clicked view to the invoke method of their
        // handler's singleton instance.
        requireView().findViewById<AppCompatTextView>(R.id.consumer_title)
            .onRxClick { TextViewHintHandler.getInstance().invoke(it) }
        requireView().findViewById<AppCompatImageView>(R.id.prompt_copy)
            .onRxClick { ImageViewHintHandler.getInstance().invoke(it) }
        requireView().findViewById<AppCompatImageView>(R.id.iv_purchase_box_spec_hint)
            .onRxClick { SpecificationHintHandler.getInstance().invoke(it) }
        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_zm).onRxClick {
            if (tabType != 2) {
                tabType = 2
                updateTabStyle(tabType)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_zm_new).onRxClick {
            if (tabType != 3) {
                tabType = 3
                updateTabStyle(tabType)
            }
        }
        //查看更多拜访记录
        requireView().findViewById<AppCompatTextView>(R.id.tv_see_more_visit).onRxClick {
            // Read before the extras are built, because acting_shop_name comes from the login
            // bean's user_info name.
            val loginBean = PrefsCache.getLoginBean()
            //更换按单主体
            PrefsCache.setOrderingParty(shopInfo?.shop_id.toString())
            // The ordering party is written to PrefsCache before this point even when shopInfo is
            // null, in which case toString gives "null". The activity itself is started only when
            // shopInfo exists.
            shopInfo?.apply {
                startActivity(Intent(requireContext(), VisitRecordActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        // shop_id here resolves against the shopInfo receiver of the enclosing
                        // apply. request_type 1 and place_order_type 0 are fixed values for this
                        // entry point.
                        putInt("_key_sid", shop_id)
                        putInt("request_type", 1)
                        putInt("place_order_type", 0)
                        putString("acting_shop_name", loginBean?.user_info?.name)
                        putString("order_party_name", shopInfo?.name)
                        // Province, city, area and town are joined with no separator. Any null
                        // part appears as the text "null" through the string template.
                        putString(
                            "order_party_address",
                            "${shopInfo?.province}${shopInfo?.city}${shopInfo?.area}${shopInfo?.town}"
                        )
                        putString("order_details_address", shopInfo?.addr)
                        // store_type feeds two extras with different fallbacks: 1 for
                        // shop_store_type and 0 for shop_start_normal_or_virtual. A missing
                        // channel becomes -1.
                        putInt("shop_store_type", shopInfo?.store_type?:1)
                        putString("shop_phone", shopInfo?.mobile)
                        putString("shop_store_name", shopInfo?.contact)
                        putString("shop_name", shopInfo?.name)
                        putInt("shop_start_normal_or_virtual", shopInfo?.store_type?:0)
                        putInt("channel_value", shopInfo?.channel ?:-1 )
                    })
                })
            }
        }

        // Opens the supervision record list for the cached shop, again setting the ordering party
        // first and doing nothing more when shopInfo is null.
        requireView().findViewById<AppCompatTextView>(R.id.tv_see_more_visit_sup).onRxClick {
            //更换按单主体
            PrefsCache.setOrderingParty(shopInfo?.shop_id.toString())
            shopInfo?.apply {
                startActivity(Intent(requireContext(), VisitSupRecordActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putInt("_key_sid", shop_id)
                        // Sends the auditId field, which is 0 unless bindRecentSupVisit has run.
                        // lat2 and lng2 can be null and are put as given.
                        putInt("audit_id",auditId)
                        putString("_lat",shopInfo?.lat2)
                        putString("_lng",shopInfo?.lng2)
                    })
                })
            }
        }
    }

    /**
     * Maps a visit id and a co-visit id to an ordered pair based on the stored role type, and the
     * result is passed to VisitStepClickListener. Example: a role in the second group with visit
     * 12 and co_visit 5 gives (5, 12); with co_visit 0 it gives (12, 0).
     */
    private fun resolveVisitPair(visit: Int, co_visit: Int): Pair<Int, Int> {
        var first = 0
        var second = 0
        // Role 0 or 4 always yields (visit, 0), and the co-visit id is ignored.
        when (PrefsCache.getRoleType()) {
            0, 4 -> {
                first = visit
                second = 0
            }

            // For roles 7, 8 and 81 to 84, a non-zero co_visit takes first place and the own visit
            // id moves to second.
            7, 8, 81, 82, 83, 84 -> {
                LogUtils.d("getSalesOfficeID: visit -> $visit, co_visit = $co_visit")
                if (co_visit == 0) {
                    first = visit
                    second = 0
                } else {
                    first = co_visit
                    second = visit
                }
            }

            else -> {
                first = 0
                second = 0
            }
        }
        return Pair(first, second)
    }

    /**
     * 绑定最近一次拜访记录
     */
    private fun bindRecentVisit(visitRecordItem: VisitRecordItem) {
        // Shows the recent-visit card that observeViewModels may have hidden, then fills the date
        // and the visit-mode label. The label is GONE when visitModeName is blank.
        requireView().findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout).visibility = View.VISIBLE
        visitId = visitRecordItem.visit_id
        requireView().findViewById<AppCompatTextView>(R.id.tv_time_store_visit).text =
            visitRecordItem.visit_date
        requireView().findViewById<AppCompatTextView>(R.id.tv_mit_visit).apply {
            text = visitRecordItem.visitModeName
            visibility = if (visitRecordItem.visitModeName.isNotBlank()) View.VISIBLE else View.GONE
        }

        // Status 3 shows the timeout icon with red text. The message depends on visitMode: mode 2
        // gets map_is_locate_failed, and any other mode gets be_away_from_visit_area.
        if (visitRecordItem.status == 3) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time).visibility =
                View.VISIBLE
            val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.ic_time_out_line)
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first. Without this the icon would have zero size.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time)
                .setCompoundDrawables(drawable, null, null, null)
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time).text =
                if (visitRecordItem.visitMode == 2) StringUtils.getString(R.string.map_is_locate_failed) else StringUtils.getString(
                    R.string.be_away_from_visit_area
                )
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time).setTextColor(
                ColorUtils.getColor(
                    com.valtaza.network.R.color.color_e3001b
                )
            )
        } else if (visitRecordItem.duration == null && visitRecordItem.visitMode != 2) {
            // A null duration hides the time line unless visitMode is 2, which goes to the branch
            // below even without a duration.
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time).visibility =
                View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time).visibility =
                View.VISIBLE
            val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.ic_time_line)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time)
                .setCompoundDrawables(drawable, null, null, null)
            // Mode 2 with a status other than 2 shows in_progress. Otherwise the duration fills
            // in_store_time_list, with null shown as 0: mode 2, status 2 and no duration gives the
            // template filled with "0".
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time).text =
                if (visitRecordItem.visitMode == 2 && visitRecordItem.status != 2) StringUtils.getString(
                    androidx.constraintlayout.compose.R.string.in_progress
                ) else StringUtils.getString(
                    R.string.in_store_time_list,
                    (visitRecordItem.duration ?: 0).toString()
                )
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time)
                .setTextColor(ColorUtils.getColor(R.color.black_666))
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_agent_name).text =
            visitRecordItem.name

        // Mode 1 records always pair their own visit_id with 0. Other modes go through
        // resolveVisitPair and the role type.
        val pair = if (visitRecordItem.visitMode == 1) {
            Pair(visitRecordItem.visit_id, 0)
        } else {
            resolveVisitPair(visitRecordItem.visit_id, visitRecordItem.co_visit_id)
        }
        // A new adapter is created for every bind because it is built with this record's
        // visitMode. The RecyclerView also gets a new LinearLayoutManager each time.
        storeVisitAdapter = StoreVisitShopAdapter(visitRecordItem.visitMode)
        requireView().findViewById<RecyclerView>(R.id.rv_list_visit).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = storeVisitAdapter
        }
        storeVisitAdapter.setList(visitRecordItem.step_list)
        // Child clicks on step rows are handled by VisitStepClickListener, which gets the record,
        // this fragment and the resolved id pair.
        storeVisitAdapter.setOnItemChildClickListener(
            VisitStepClickListener(
                visitRecordItem,
                this@StoreDataFragment,
                pair
            )
        )
    }

    /**
     * 绑定最近的督导拜访记录
     */
    private fun bindRecentSupVisit(visitRecordItem: VisitSupRecordItem) {
        // Shows the supervision card and stores its audit_id for the see-more link before filling
        // the date, time line and step list.
        requireView().findViewById<ConstraintLayout>(R.id.cons_recent_visit_layout_sup).visibility = View.VISIBLE
        auditId = visitRecordItem.audit_id

        requireView().findViewById<AppCompatTextView>(R.id.tv_time_store_visit_sup).text =
            visitRecordItem.audit_date
        // Status 3 shows the red timeout line with be_away_from_visit_area only, without the
        // mode-based message used in bindRecentVisit.
        if (visitRecordItem.status == 3) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time_sup).visibility =
                View.VISIBLE
            val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.ic_time_out_line)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time_sup)
                .setCompoundDrawables(drawable, null, null, null)
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time_sup).text =
                StringUtils.getString(R.string.be_away_from_visit_area)
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time_sup).setTextColor(
                ColorUtils.getColor(
                    com.valtaza.network.R.color.color_e3001b
                )
            )
        } else if (visitRecordItem.duration != null) {
            // The time line is shown only when duration is present. Unlike the visit card, there
            // is no in-progress case here, and a null duration hides the line.
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time_sup).visibility =
                View.VISIBLE
            val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.ic_time_line)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time_sup)
                .setCompoundDrawables(drawable, null, null, null)
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time_sup).text =
                StringUtils.getString(R.string.in_store_time_list, visitRecordItem.duration.toString())
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time_sup)
                .setTextColor(ColorUtils.getColor(R.color.black_666))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_in_store_time_sup).visibility =
                View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_store_data_agent_name_sup).text =
            visitRecordItem.name
        // A local adapter is built on every bind, so only the RecyclerView keeps a reference to
        // it.
        val storeVisitShopAdapter = StoreVisitShopSupAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_list_visit_sup).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = storeVisitShopAdapter
        }
        storeVisitShopAdapter.setList(visitRecordItem.step_list)
        // DebounceItemClickListener sends child clicks through onDebouncedItemChildClick.
        storeVisitShopAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast assumes the adapter holds VisitSupStepListItem rows, as set just above.
                // Any other row type would throw ClassCastException.
                val item = adapter.data[position] as VisitSupStepListItem
                // This local shadows the auditId field: each step uses its own item's audit_id,
                // not the card-level one.
                val auditId = item.audit_id
                // The shop id falls back to 0 and the coordinates stay null when shopInfo has not
                // been cached.
                val shopId = shopInfo?.shop_id ?: 0
                val lng2 = shopInfo?.lng2
                val lat2 = shopInfo?.lat2
                // Only the tv_btn_visiting child reacts. Clicks on other child views of the row
                // are ignored.
                if (view.id == R.id.tv_btn_visiting) {
                    // Steps 1 to 6 each open one activity, and any other step value does nothing.
                    // Every extras bundle carries audit_id, _key_sid, _key_visit_record set to
                    // true and the TERMINAL page_type value.
                    when (item.step) {
                        1 ->
                            startActivity(Intent(requireContext(),OverseerCheckIActivity::class.java).apply {
                                putExtras(Bundle().apply {
                                    putInt("audit_id", auditId)
                                    putBoolean("_key_visit_record",true)
                                    putInt("page_type",PageType.Terminal.TERMINAL.value)
                                    putInt("_key_sid", shopId)
                                })
                            })

                        2 ->
                            startActivity(
                                Intent(
                                    requireContext(),
                                    TerminalStoreSituationActivity::class.java
                                ).apply {
                                    putExtras(Bundle().apply {
                                        putInt("audit_id", auditId)
                                        putBoolean("_key_visit_record",true)
                                        putInt("page_type",PageType.Terminal.TERMINAL.value)
                                        putInt("_key_sid",shopId)
                                        // Steps 2 and 4 add _lng and _lat only when they are
                                        // non-null, so the receiver sees those keys as absent
                                        // rather than null.
                                        if(lng2!=null)putString("_lng",lng2)
                                        if(lat2!=null)putString("_lat",lat2)
                                    })
                                })

                        3 ->
                            startActivity(
                                Intent(
                                    requireContext(),
                                    TerminalVerificationContentActivity::class.java
                                ).apply {
                                    putExtras(Bundle().apply {
                                        putInt("audit_id", auditId)
                                        putInt("_key_sid", shopId)
                                        putBoolean("_key_visit_record",true)
                                        putInt("page_type",PageType.Terminal.TERMINAL.value)
                                    })
                                })

                        4 ->
                            startActivity(
                                Intent(
                                    requireContext(),
                                    TerminalTakePhotoAssetActivity::class.java
                                ).apply {
                                    putExtras(Bundle().apply {
                                        putInt("audit_id", auditId)
                                        putBoolean("_key_visit_record",true)
                                        putInt("_key_sid", shopId)
                                        putInt("page_type",PageType.Terminal.TERMINAL.value)
                                        if(lng2!=null)putString("_lng",lng2)
                                        if(lat2!=null)putString("_lat",lat2)
                                    })
                                })
                        // Step 5 opens OverseerCheckOActivity with the common extras and no
                        // coordinates.
                        5 ->
                            startActivity(Intent(requireContext(),OverseerCheckOActivity::class.java).apply {
                                putExtras(Bundle().apply {
                                    putInt("audit_id", auditId)
                                    putInt("_key_sid",shopId)
                                    putBoolean("_key_visit_record",true)
                                    putInt("page_type",PageType.Terminal.TERMINAL.value)
                                })
                            })
                        // Step 6 opens OverseerLostActivity, also with only the common extras.
                        6 ->
                            startActivity(Intent(requireContext(),OverseerLostActivity::class.java).apply {
                                putExtras(Bundle().apply {
                                    putInt("_key_sid",shopId)
                                    putInt("audit_id", auditId)
                                    putBoolean("_key_visit_record",true)
                                    putInt("page_type",PageType.Terminal.TERMINAL.value)
                                })
                            })
                    }
                }
            }
        })
    }


    /**
     * Creates both fragment-scoped view models, then wires the views and observers. The order
     * matters, because initViews and observeViewModels read the lateinit fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The owner is this fragment, so these instances are separate from the activity-scoped
        // PromotionModule used for kpiShopInfo.
        visitViewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[VisitViewModel::class.java]

        kpiModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[PromotionModule::class.java]
        // Observers are registered here, while the view lifecycle is not yet started. LiveData
        // delivers the latest values once the view lifecycle reaches STARTED.
        initViews()
        observeViewModels()
    }

    /**
     * Binds whatever kpiShopInfo already holds when BaseFragment reports the first visible time.
     * The initViews observer binds the same data again when LiveData delivers it, so bindShopInfo
     * can run twice for one value.
     */
    override fun onFirstVisible() {
        // If kpiShopInfo has no value yet, nothing happens here and the observer in initViews does
        // the binding later.
        lazyKpiModel.kpiShopInfo.value?.let {
            if (it.code == "1") {
                it.data?.let { shopInfo ->
                    this.shopInfo = shopInfo
                    bindShopInfo(shopInfo)
                    // Only store_type 0 with bind_status 1 shows the coupon block and requests
                    // card numbers. Every other shop has the block hidden, and this path makes no
                    // request.
                    if (shopInfo.store_type == 0 && shopInfo.bind_status == 1) {
                        requireView().findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).visibility =
                            View.VISIBLE
                        kpiModel.loadShopCardNum(ShopCardNumRequest(shopInfo.shop_id))
                    } else {
                        requireView().findViewById<LinearLayoutCompat>(R.id.lin_coupon_layout).visibility =
                            View.GONE
                    }

                }
            }
        }

    }

    /**
     * Only logs after the base teardown. The observers stop on their own because they were
     * registered with viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d("onDestroyView: -------->")
    }
}
