/*
 * Builds the role-based menu entries for a function page, each pairing a label, an icon resource
 * and a Pair of a target class with optional Bundle extras. getFunction1 maps a numeric user type
 * to one flat list, taking labels from a string array chosen per role and read at fixed indices.
 * getSalesList maps a user type plus a section position to a smaller list and resolves each label
 * through StringUtils.getString. For several roles both methods read the cached login bean from
 * PrefsCache and use its user_info flags to decide which entries appear. The class keeps no state,
 * so calls may come in any order and each returns a newly built list.
 */
package com.valtaza.agent.api.data

import com.valtaza.agent.R
import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.activity.DistributorManagerActivity
import com.valtaza.agent.activity.agent.AgentBillActivity
import com.valtaza.agent.activity.agent.AllOrdersActivity
import com.valtaza.agent.activity.agent.ListConnectedSpeakersActivity
import com.valtaza.agent.activity.agent.LotteryActivity
import com.valtaza.agent.activity.agent.MyBalanceActivity
import com.valtaza.agent.activity.agent.RedEnvelopeNewActivity
import com.valtaza.agent.activity.agent.ShopAuthSlidingTabActivity
import com.valtaza.agent.activity.agent.StoreRevenueContributionListActivity
import com.valtaza.agent.activity.delivery.MyHelpActivity
import com.valtaza.agent.activity.salesman.AwardOrderListActivity
import com.valtaza.agent.activity.salesman.TypeManagementActivity
import com.valtaza.agent.activity.secondarypage.CustomerListActivity
import com.valtaza.agent.activity.statistics.AssociatedStoreTaskActivity
import com.valtaza.agent.activity.statistics.ChartStatisticsActivity
import com.valtaza.agent.activity.statistics.DataTrendActivity
import com.valtaza.agent.activity.statistics.ProShopListActivity
import com.valtaza.agent.activity.statistics.ReportAssociateActivity
import com.valtaza.agent.activity.statistics.ShopDataArrangeActivity
import com.valtaza.agent.activity.statistics.ShopListActivity
import com.valtaza.agent.activity.statistics.ShopListTopDataActivity
import com.valtaza.agent.activity.statistics.StatisticsMainActivity
import com.valtaza.agent.activity.statistics.TeamShopActivity
import com.valtaza.agent.activity.unboxing.UnBoxingActivity
import com.valtaza.agent.order.ui.SalesOrderActivity
import com.valtaza.agent.utils.PrefsCache

/**
 * Has no fields, so one instance can serve any number of calls and results never depend on an
 * earlier call.
 */
class SecondBeanUtils {

    /**
     * Only user types 1 to 5 have branches; any other value, including 0 or a negative number,
     * skips the when and returns an empty list. Entries keep the order of the add calls, not the
     * order of their numbers; for type 2 the balance entry (8) is added after the unboxing entry
     * (13). In every entry built here the number passed is the string array index plus one, so
     * array[6] goes with 7.
     */
    fun getFunction1(context: Context, userType: Int): List<FunctionBean> {
        val list = arrayListOf<FunctionBean>()
        when (userType) {
            1 -> {
                // This branch reads indices 2, 4, 5, 6, 8, 9 and 10, skipping 0, 1, 3 and 7, so
                // distributor_list must hold at least 11 items or indexing throws
                // ArrayIndexOutOfBoundsException.
                val array = context.resources.getStringArray(R.array.distributor_list)
                //客户列表
                list.add(
                    FunctionBean(
                        array[2], 3, R.mipmap.icon_customer_list,
                        Pair(CustomerListActivity::class, null)
                    )
                )
                // The pair holds Any::class rather than an activity class and carries no extras,
                // as do the other Any::class entries in both methods.
                list.add(
                    FunctionBean(
                        array[4], 5, R.mipmap.icon_returning_goods,
                        Pair(Any::class, null)
                    )
                )
                // Same shape as the entry above: Any::class with a null bundle, labelled from
                // index 5.
                list.add(
                    FunctionBean(
                        array[5], 6, R.mipmap.icon_songhuo_images,
                        Pair(Any::class, null)
                    )
                )
                list.add(
                    FunctionBean(
                        array[6], 7, R.mipmap.icon_agent_bill,
                        Pair(AgentBillActivity::class, null)
                    )
                )
                // Bundle().apply builds a separate Bundle for each entry, so no two entries share
                // mutable extras.
                list.add(
                    FunctionBean(
                        array[8], 9, R.mipmap.icon_red_envelope,
                        Pair(RedEnvelopeNewActivity::class, Bundle().apply {
                            // The red envelope screen gets type 1 here; getSalesList passes the
                            // same value for user type 1, section 3.
                            putInt("red_envelope_type", 1)
                        })
                    )
                )
                //中奖记录
                list.add(
                    FunctionBean(
                        array[9], 10, R.mipmap.icon_card_package,
                        Pair(LotteryActivity::class, Bundle().apply {
                            // Lottery type 0 matches what getSalesList sends for the card package
                            // entry, so both menus open the same view.
                            putInt("lottery_type", 0)
                        })
                    )
                )
                // Index 10 is the highest one this branch reads, which sets the minimum length of
                // distributor_list.
                list.add(
                    FunctionBean(
                        array[10], 11, R.mipmap.icon_distributor_manager,
                        Pair(DistributorManagerActivity::class, null)
                    )
                )
            }
            2 -> {
                // If no login bean is cached, every safe-call chain below yields null, and null ==
                // 1 is false. A missing login therefore takes the else branch with every
                // permission flag treated as off.
                val bean = PrefsCache.getLoginBean()
                // Province users get exactly three entries from pro_other_function, and no other
                // user_info flag is checked on this path.
                if (bean?.user_info?.operate_province == 1) {//如果是省区用户 就展示省区功能
                    val array = context.resources.getStringArray(R.array.pro_other_function)
                    list.add(
                        FunctionBean(
                            array[0], 1, R.mipmap.icon_my_store_data,
                            Pair(AssociatedStoreTaskActivity::class, null)
                        )
                    )
                    list.add(
                        FunctionBean(
                            array[1], 2, R.mipmap.icon_my_shop_report,
                            Pair(ReportAssociateActivity::class, null)
                        )
                    )
                    list.add(
                        FunctionBean(
                            array[2], 3, R.mipmap.icon_main_shop_list,
                            Pair(ProShopListActivity::class, null)
                        )
                    )
                } else {
                    // Indices up to 12 are read from business_personnel_list, so it must hold at
                    // least 13 items; indices 0 and 1 are never used.
                    val array = context.resources.getStringArray(R.array.business_personnel_list)
                    // Either operate_paper or operate_transfer set to 1 unlocks the orders entry,
                    // so a transfer-only user still gets it.
                    if (bean?.user_info?.operate_paper == 1 || bean?.user_info?.operate_transfer == 1) {
                        list.add(
                            FunctionBean(
                                array[2], 3, R.mipmap.icon_my_orders,
                                Pair(SalesOrderActivity::class, Bundle().apply {
                                    // sales_tab 0 goes only to this menu; getSalesList opens
                                    // SalesOrderActivity with no bundle.
                                    putInt("sales_tab", 0)
                                })
                            )
                        )
                    }
                    // The ranking and statistics entries need operate_paper alone;
                    // operate_transfer does not unlock them.
                    if (bean?.user_info?.operate_paper == 1) {
                        list.add(
                            FunctionBean(
                                array[3], 4, R.mipmap.icon_my_ranking,
                                Pair(ShopListTopDataActivity::class, null)
                            )
                        )
                        // Added right after the ranking entry under the same condition, so these
                        // two always appear or vanish together.
                        list.add(
                            FunctionBean(
                                array[4], 5, R.mipmap.icon_main_data_management,
                                Pair(StatisticsMainActivity::class, null)
                            )
                        )
                    }
                    // Same paper-or-transfer test as the orders entry, so a transfer-only user
                    // ends up with 3 entries: orders, shop list and distributor list.
                    if (bean?.user_info?.operate_paper == 1 || bean?.user_info?.operate_transfer == 1) {
                        list.add(
                            FunctionBean(
                                array[5], 6, R.mipmap.icon_main_shop_list,
                                Pair(ShopAuthSlidingTabActivity::class, Bundle().apply {
                                    // Both tab_type and jo_type are sent as 0; the getSalesList
                                    // version of this entry carries no bundle at all.
                                    putInt("tab_type", 0)
                                    putInt("jo_type", 0)
                                })
                            )
                        )
                        list.add(
                            FunctionBean(
                                array[6], 7, R.mipmap.icon_distributor_list,
                                Pair(TypeManagementActivity::class, Bundle().apply {
                                    // The string extra "agent" goes under key "type"; getSalesList
                                    // builds the same extra in a named Bundle.
                                    putString("type", "agent")
                                })
                            )
                        )
                    }
                    // This block adds 3 entries, or 4 when operate_act is also 1. With
                    // operate_paper set, the list before the size checks therefore holds 8 or 9
                    // entries.
                    if (bean?.user_info?.operate_paper == 1) {
                        list.add(
                            FunctionBean(
                                array[10], 11, R.mipmap.icon_no_associate_images,
                                Pair(AssociatedStoreTaskActivity::class, null)
                            )
                        )
                        list.add(
                            FunctionBean(
                                array[11], 12, R.mipmap.icon_report_associate_images,
                                Pair(ReportAssociateActivity::class, null)
                            )
                        )
                        // The unboxing entry is nested inside the operate_paper block, so it needs
                        // both operate_paper and operate_act to be 1.
                        if (bean?.user_info?.operate_act == 1) {
                            list.add(
                                FunctionBean(
                                    array[12], 13, R.mipmap.icon_open_data_images,
                                    Pair(UnBoxingActivity::class, null)
                                )
                            )
                        }
                        // The wallet entry uses array index 7 but is added last in this block,
                        // after the index 10 to 12 entries.
                        list.add(
                            FunctionBean(
                                array[7], 8, R.mipmap.icon_main_wallet,
                                Pair(MyBalanceActivity::class, null)
                            )
                        )
                    }
                    // Before this check the list can only hold 0, 3, 8 or 9 entries: neither flag
                    // gives 0, transfer only gives 3, and paper gives 8 without operate_act or 9
                    // with it. With operate_ls set, sizes 0, 3 and 8 each gain two entries here,
                    // giving 2, 5 or 10.
                    if (list.size <= 8) {
                        if (bean?.user_info?.operate_ls == 1) {
                            list.add(
                                FunctionBean(
                                    array[8], 9, R.mipmap.icon_list_connected_speakers,
                                    Pair(ListConnectedSpeakersActivity::class, null)
                                )
                            )
                            list.add(
                                FunctionBean(
                                    array[9], 10, R.mipmap.icon_store_revenue_contribution_list,
                                    Pair(StoreRevenueContributionListActivity::class, null)
                                )
                            )
                        }
                    }
                    // With operate_ls set, a size of 9 here can only come from the operate_paper
                    // plus operate_act case, which skipped the block above. That case gains only
                    // the speakers entry and tops out at 10, the same maximum as the size-8 path.
                    if (list.size == 9) {
                        if (bean?.user_info?.operate_ls == 1) {
                            list.add(
                                FunctionBean(
                                    array[8], 9, R.mipmap.icon_list_connected_speakers,
                                    Pair(ListConnectedSpeakersActivity::class, null)
                                )
                            )
                        }
                    }
                }
            }
            3 -> {
                // courier_list is read at indices 0, 2, 3, 4 and 5, so it must hold at least 6
                // items. This role checks no login flags and always gets the same 5 entries.
                val array = context.resources.getStringArray(R.array.courier_list)
                // Like the returns entry at the end of this branch, this one carries Any::class
                // and no extras.
                list.add(
                    FunctionBean(
                        array[0], 1, R.mipmap.icon_dis_my_order,
                        Pair(Any::class, null)
                    )
                )
                list.add(
                    FunctionBean(
                        array[2], 3, R.mipmap.icon_dis_my_help,
                        Pair(MyHelpActivity::class, null)
                    )
                )
                // Index 1 is passed to AllOrdersActivity; getSalesList uses the same value for
                // cumulative delivery and write-off statistics, and 0 for return statistics.
                list.add(
                    FunctionBean(
                        array[3], 4, R.mipmap.icon_cumulative_delivery,
                        Pair(AllOrdersActivity::class, Bundle().apply { putInt("index", 1) })
                    )
                )
                // The team entry reuses DistributorManagerActivity, the same screen that user type
                // 1 reaches as distributor management.
                list.add(
                    FunctionBean(
                        array[4], 5, R.mipmap.icon_my_team,
                        Pair(DistributorManagerActivity::class, null)
                    )
                )
                // The returns icon reuses the image of the user type 1 returns entry, again with
                // Any::class and no extras.
                list.add(
                    FunctionBean(
                        array[5], 6, R.mipmap.icon_returning_goods,
                        Pair(Any::class, null)
                    )
                )
            }
            4 -> {
                // Same null-bean rule as type 2: without a cached login the non-province list is
                // built with operate_act off, giving 2 entries.
                val bean = PrefsCache.getLoginBean()
                if (bean?.user_info?.operate_province == 1) {//如果是省区用户 就展示省区功能
                    // pro_other_office_function is shared with user type 5, and the province
                    // entries of both types are identical.
                    val array = context.resources.getStringArray(R.array.pro_other_office_function)
                    list.add(
                        FunctionBean(
                            array[0], 1, R.mipmap.icon_my_store_data,
                            Pair(AssociatedStoreTaskActivity::class, null)
                        )
                    )
                    list.add(
                        FunctionBean(
                            array[1], 2, R.mipmap.icon_my_shop_report,
                            Pair(ReportAssociateActivity::class, null)
                        )
                    )
                    // Province office users get TeamShopActivity here, while province users of
                    // type 2 get ProShopListActivity in this slot.
                    list.add(
                        FunctionBean(
                            array[2], 3, R.mipmap.icon_my_shop_list,
                            Pair(TeamShopActivity::class, null)
                        )
                    )
                } else {
                    // office_director_list is read at indices 1 to 3 and must hold at least 4
                    // items. This role gives 2 entries, or 3 when operate_act is 1.
                    val array = context.resources.getStringArray(R.array.office_director_list)
                    list.add(
                        FunctionBean(
                            array[1], 2, R.mipmap.icon_no_associate_images,
                            Pair(AssociatedStoreTaskActivity::class, null)
                        )
                    )
                    list.add(
                        FunctionBean(
                            array[2], 3, R.mipmap.icon_report_associate_images,
                            Pair(ReportAssociateActivity::class, null)
                        )
                    )
                    // Unlike type 2, the unboxing entry here needs only operate_act, with no
                    // operate_paper check.
                    if (bean?.user_info?.operate_act == 1) {
                        list.add(
                            FunctionBean(
                                array[3], 4, R.mipmap.icon_open_data_images,
                                Pair(UnBoxingActivity::class, null)
                            )
                        )
                    }
                }
            }

            5 -> {
                val bean = PrefsCache.getLoginBean()
                // Province users of type 5 get exactly the same three entries as province users of
                // type 4.
                if (bean?.user_info?.operate_province == 1) {//如果是省区用户 就展示省区功能
                    val array = context.resources.getStringArray(R.array.pro_other_office_function)
                    list.add(
                        FunctionBean(
                            array[0], 1, R.mipmap.icon_my_store_data,
                            Pair(AssociatedStoreTaskActivity::class, null)
                        )
                    )
                    list.add(
                        FunctionBean(
                            array[1], 2, R.mipmap.icon_my_shop_report,
                            Pair(ReportAssociateActivity::class, null)
                        )
                    )
                    list.add(
                        FunctionBean(
                            array[2], 3, R.mipmap.icon_my_shop_list,
                            Pair(TeamShopActivity::class, null)
                        )
                    )
                } else {
                    // office_manager_list is read at indices 1 and 2 and must hold at least 3
                    // items. Non-province managers get only the report entry, plus unboxing when
                    // operate_act is 1.
                    val array = context.resources.getStringArray(R.array.office_manager_list)
                    list.add(
                        FunctionBean(
                            array[1], 2, R.mipmap.icon_report_associate_images,
                            Pair(ReportAssociateActivity::class, null)
                        )
                    )
                    if (bean?.user_info?.operate_act == 1) {
                        list.add(
                            FunctionBean(
                                array[2], 3, R.mipmap.icon_open_data_images,
                                Pair(UnBoxingActivity::class, null)
                            )
                        )
                    }
                }
            }
        }

        // For unmatched user types no branch adds anything, so the list returned is empty rather
        // than null.
        return list
    }

    /**
     * Compile-time constants on the companion, read as SecondBeanUtils.NAME without an instance.
     * The two type values are the ints 1 and 2, and KEY_RANKING_TYPE is a string key.
     */
    companion object {
        const val RANKING_SALESMAN_TYPE = 1
        const val RANKING_STORE_TYPE = 2
        const val KEY_RANKING_TYPE = "_ranking_type"
    }

    /**
     * Builds the entries for one section of the second-level page. userType picks the role and
     * position picks the section. Any role or section without a branch returns an empty list.
     * Labels come from StringUtils.getString with fixed ids, not from a string array, so no index
     * limit applies here.
     */
    fun getSalesList(userType: Int, position: Int): List<SecondIntentBean> {
        // Each call starts from a new list. A role and position pair with no matching branch
        // leaves it empty.
        val result = arrayListOf<SecondIntentBean>()
        // The bean is read once and shared by every branch below. When it is null, every `== 1`
        // test fails, so province-only sections return empty lists and optional entries are left
        // out.
        val bean = PrefsCache.getLoginBean()
        when (userType) {
            // User type 1 has sections 0 to 3 and uses no login flags, so its lists are fixed: 3,
            // 2, 1 and 3 entries.
            1 -> when (position) {
                0 -> {
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.delivery_orders_title),
                            R.mipmap.icon_songhuo_images,
                            Pair(Any::class, null)
                        )
                    )
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.customer_list_title),
                            R.mipmap.icon_customer_list,
                            Pair(CustomerListActivity::class, null)
                        )
                    )
                    // Write-off statistics and the cumulative delivery entry of user type 3 both
                    // send index 1 to AllOrdersActivity.
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.write_off_statistics_title),
                            R.mipmap.icon_write_off_statistics,
                            Pair(
                                AllOrdersActivity::class,
                                Bundle().apply { putInt("index", 1) })
                        )
                    )
                }
                // Section 1 groups returns: the returns entry with Any::class and return
                // statistics with index 0.
                1 -> {
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.return_goods_title),
                            R.mipmap.icon_returning_goods,
                            Pair(Any::class, null)
                        )
                    )
                    // Index 0 here sets this entry apart from the write-off statistics entry
                    // above, which opens the same activity with index 1.
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.return_statistics_title),
                            R.mipmap.icon_return_statistics,
                            Pair(
                                AllOrdersActivity::class,
                                Bundle().apply { putInt("index", 0) })
                        )
                    )
                }
                2 -> {
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.distributor_manager_title),
                            R.mipmap.icon_distributor_manager,
                            Pair(DistributorManagerActivity::class, null)
                        )
                    )
                }
                // Section 3 holds the same red envelope and lottery extras as getFunction1, plus
                // the agent bill entry with no extras.
                3 -> {
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.red_envelope_title),
                            R.mipmap.icon_red_envelope,
                            Pair(RedEnvelopeNewActivity::class, Bundle().apply {
                                putInt("red_envelope_type", 1)
                            })
                        )
                    )
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.card_package_title),
                            R.mipmap.icon_card_package,
                            Pair(LotteryActivity::class, Bundle().apply {
                                putInt("lottery_type", 0)
                            })
                        )
                    )
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.agent_bill_title),
                            R.mipmap.icon_agent_bill,
                            Pair(AgentBillActivity::class, null)
                        )
                    )
                }
            }
            // User type 2 has sections 0 to 2. Sections 0 and 1 depend on operate_province, while
            // section 2 shows the wallet to everyone.
            2 -> when (position) {
                0 -> {
                    // A province user gets only the province shop list in section 0, and the prize
                    // and speakers flags are ignored.
                    if (bean?.user_info?.operate_province == 1) {//如果是省区用户 就展示省区功能
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.main_shop_list_title),
                                R.mipmap.icon_main_shop_list,
                                Pair(ProShopListActivity::class, null)
                            )
                        )
                    } else {
                        // Unlike getFunction1, this section checks neither operate_paper nor
                        // operate_transfer, so every non-province user gets orders, shop list and
                        // distributor list. No sales_tab extra is sent.
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.my_orders_title),
                                R.mipmap.icon_my_orders,
                                Pair(SalesOrderActivity::class, null)
                            )
                        )
                        // This entry opens the shop tabs without the tab_type and jo_type extras
                        // that getFunction1 sends.
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.main_shop_list_title),
                                R.mipmap.icon_main_shop_list,
                                Pair(ShopAuthSlidingTabActivity::class, null)
                            )
                        )
                        // Builds the same "type" = "agent" extra as getFunction1, only as a named
                        // Bundle instead of apply.
                        val bundle = Bundle()
                        bundle.putString("type", "agent")
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.distributor_list_title),
                                R.mipmap.icon_distributor_list,
                                Pair(TypeManagementActivity::class, bundle)
                            )
                        )
                        // operate_prize is checked only here, in section 0. With it and operate_ls
                        // both set, section 0 grows from 3 to 5 entries.
                        if (bean?.user_info?.operate_prize == 1) {
                            result.add(
                                SecondIntentBean(
                                    StringUtils.getString(R.string.award_orders_title),
                                    R.mipmap.icon_hejiang_images,
                                    Pair(AwardOrderListActivity::class, null)
                                )
                            )
                        }
                        // The speakers list needs only operate_ls here; getFunction1 also depends
                        // on list size.
                        if (bean?.user_info?.operate_ls == 1) {
                            result.add(
                                SecondIntentBean(
                                    StringUtils.getString(R.string.connected_speakers_list),
                                    R.mipmap.icon_list_connected_speakers,
                                    Pair(ListConnectedSpeakersActivity::class, null)
                                )
                            )
                        }
                    }
                }
                // Province users get two entries in section 1. Everyone else gets six fixed
                // entries, plus unboxing when operate_act is 1 and revenue contribution when
                // operate_ls is 1, so 6 to 8 in all.
                1 -> {
                    if (bean?.user_info?.operate_province == 1) {//如果是省区用户 就展示省区功能
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.my_store_data_title),
                                R.mipmap.icon_my_store_data,
                                Pair(AssociatedStoreTaskActivity::class, null)
                            )
                        )
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.my_shop_report_title),
                                R.mipmap.icon_my_shop_report,
                                Pair(ReportAssociateActivity::class, null)
                            )
                        )
                    } else {
                        //门店排行榜
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.store_ranking_title),
                                R.mipmap.icon_my_ranking,
                                Pair(
                                    ShopListTopDataActivity::class, null
                                )
                            )
                        )
                        // Related store statistics opens ShopListActivity, a screen that
                        // getFunction1 never uses.
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.related_store_statistics),
                                R.mipmap.icon_related_store_statistics,
                                Pair(ShopListActivity::class, null)
                            )
                        )

                        //数据统计
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.data_statistics_title),
                                R.mipmap.icon_main_data_management,
                                Pair(
                                    StatisticsMainActivity::class, null
                                )
                            )
                        )

                        //分钟、天、周期趋势
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.data_all_title),
                                R.mipmap.icon_data_all,
                                Pair(
                                    ShopDataArrangeActivity::class, null
                                )
                            )
                        )

                        //数据走势
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.data_trend_title),
                                R.mipmap.icon_data_trend,
                                Pair(
                                    DataTrendActivity::class, null
                                )
                            )
                        )

                        // The chart entry is the last ungated one in this section, so all entries
                        // after it depend on flags.
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.data_chart_title),
                                R.mipmap.icon_data_chart,
                                Pair(
                                    ChartStatisticsActivity::class, null
                                )
                            )
                        )
                        // Unlike getFunction1 for type 2, unboxing here needs only operate_act,
                        // with no operate_paper check.
                        if (bean?.user_info?.operate_act == 1) {
                            //开封记录
                            result.add(
                                SecondIntentBean(
                                    StringUtils.getString(R.string.open_data_title),
                                    R.mipmap.icon_open_data_images,
                                    Pair(
                                        UnBoxingActivity::class, null
                                    )
                                )
                            )
                        }

                        // Revenue contribution is added only for operate_ls, mirroring the
                        // speakers entry in section 0.
                        if (bean?.user_info?.operate_ls == 1) {
                            result.add(
                                SecondIntentBean(
                                    StringUtils.getString(R.string.store_revenue_contribution),
                                    R.mipmap.icon_store_revenue_contribution_list,
                                    Pair(
                                        StoreRevenueContributionListActivity::class, null
                                    )
                                )
                            )
                        }
                    }
                }
                // Section 2 has no flag check, so the wallet entry appears for every type 2 user,
                // province or not.
                2 -> {
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.main_wallet_title),
                            R.mipmap.icon_main_wallet,
                            Pair(MyBalanceActivity::class, null)
                        )
                    )
                }
            }
            // User type 3 has sections 0 to 3 with fixed lists and no flag checks: 2, 1, 1 and 1
            // entries.
            3 -> when (position) {
                0 -> {
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.courier_my_orders),
                            R.mipmap.icon_dis_my_order,
                            Pair(Any::class, null)
                        )
                    )
                    // Index 1 is sent, the same value used for the write-off statistics entry of
                    // user type 1.
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.cumulative_delivery_title),
                            R.mipmap.icon_cumulative_delivery,
                            Pair(
                                AllOrdersActivity::class,
                                Bundle().apply { putInt("index", 1) })
                        )
                    )
                }
                1 -> {
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.returning_goods_title),
                            R.mipmap.icon_returning_goods,
                            Pair(Any::class, null)
                        )
                    )
                }
                // The team entry opens DistributorManagerActivity with no extras, as in
                // getFunction1 for this role.
                2 -> {
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.my_team_title),
                            R.mipmap.icon_my_team,
                            Pair(DistributorManagerActivity::class, null)
                        )
                    )
                }
                // The help entry is the only one in section 3.
                3 -> {
                    result.add(
                        SecondIntentBean(
                            StringUtils.getString(R.string.courier_help),
                            R.mipmap.icon_dis_my_help,
                            Pair(MyHelpActivity::class, null)
                        )
                    )
                }
            }
            // User type 4 has only sections 0 and 1; positions 2 and up give an empty list.
            4 -> when (position) {
                0 -> {
                    // A province user gets only TeamShopActivity in section 0; the two store data
                    // entries for province users sit in section 1.
                    if (bean?.user_info?.operate_province == 1) {//如果是省区用户 就展示省区功能
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.my_shop_list_title),
                                R.mipmap.icon_my_shop_list,
                                Pair(TeamShopActivity::class, null)
                            )
                        )
                    } else {
                        // Non-province office users get the unlinked store and report entries,
                        // plus unboxing when operate_act is 1, so 2 or 3 in total.
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.no_associate_title),
                                R.mipmap.icon_no_associate_images,
                                Pair(AssociatedStoreTaskActivity::class, null)
                            )
                        )
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.report_associate_title),
                                R.mipmap.icon_report_associate_images,
                                Pair(ReportAssociateActivity::class, null)
                            )
                        )
                        if (bean?.user_info?.operate_act == 1) {
                            result.add(
                                SecondIntentBean(
                                    StringUtils.getString(R.string.open_data_title),
                                    R.mipmap.icon_open_data_images,
                                    Pair(UnBoxingActivity::class, null)
                                )
                            )
                        }
                    }
                }
                // Section 1 is filled only for province users; for anyone else, including a null
                // bean, it stays empty.
                1 -> {
                    if (bean?.user_info?.operate_province == 1) {//如果是省区用户 就展示省区功能
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.my_store_data_title),
                                R.mipmap.icon_my_store_data,
                                Pair(AssociatedStoreTaskActivity::class, null)
                            )
                        )
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.my_shop_report_title),
                                R.mipmap.icon_my_shop_report,
                                Pair(ReportAssociateActivity::class, null)
                            )
                        )
                    }
                }
            }
            // User type 5 fills both sections for province users only, so a non-province manager
            // gets empty lists at every position.
            5 -> when (position) {
                0 -> {
                    // Same single entry as province users of type 4 in section 0.
                    if (bean?.user_info?.operate_province == 1) {//如果是省区用户 就展示省区功能
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.my_shop_list_title),
                                R.mipmap.icon_my_shop_list,
                                Pair(TeamShopActivity::class, null)
                            )
                        )
                    }
                }
                // Same two province entries as type 4, section 1, in the same order.
                1 -> {
                    if (bean?.user_info?.operate_province == 1) {//如果是省区用户 就展示省区功能
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.my_store_data_title),
                                R.mipmap.icon_my_store_data,
                                Pair(AssociatedStoreTaskActivity::class, null)
                            )
                        )
                        result.add(
                            SecondIntentBean(
                                StringUtils.getString(R.string.my_shop_report_title),
                                R.mipmap.icon_my_shop_report,
                                Pair(ReportAssociateActivity::class, null)
                            )
                        )
                    }
                }
            }
        }
        // The list is returned as the read-only List type, though it was built as an ArrayList.
        return result
    }
}
