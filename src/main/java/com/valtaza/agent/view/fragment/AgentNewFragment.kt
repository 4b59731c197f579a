/*
 * Builds the agent home screen: a scrollable dashboard whose cards, shortcuts and dialogs depend
 * on the user role read from PrefsCache and on whether offline mode is on. onViewCreated creates
 * the ViewModels, wires the views in setupViews, registers the LiveData observers, and applies the
 * offline-mode visibility last. Each onResume and each pull-to-refresh calls loadHomeData. Its
 * requests come back through the observers, which fill the cards and can lead to birthday,
 * coupon-expiry and system-message dialogs. Tab shortcuts and grid taps reach the host activity
 * through the activity-scoped HomeViewModel and LiveDataBusHelper keys, not through direct calls.
 */
package com.valtaza.agent.view.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.MyMsgActivity
import com.valtaza.agent.activity.SystemMsgDetailsActivity
import com.valtaza.agent.activity.agent.InviteShopActivity
import com.valtaza.agent.activity.agent.MyCashCouponActivity
import com.valtaza.agent.activity.agent.RedEnvelopeNewActivity
import com.valtaza.agent.activity.agent.TicketInfoNewActivity
import com.valtaza.agent.activity.cashCoupon.VerificationRewardActivity
import com.valtaza.agent.activity.checkStore.manager.OfflineCustomerReviewActivity
import com.valtaza.agent.activity.checkStore.manager.PendingStoreReviewActivity
import com.valtaza.agent.activity.editApp.EditAppActivity
import com.valtaza.agent.activity.editApp.adapter.EditAppAdapter
import com.valtaza.agent.activity.secondarypage.PromotionEvenActivity
import com.valtaza.agent.activity.statistics.DealerOrderDataActivity
import com.valtaza.agent.activity.statistics.WriteOffDataActivity
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.activity.universal.WebViewCITICActivity
import com.valtaza.agent.activity.writeOff.OneClickReturnActivity
import com.valtaza.agent.adapter.BannerSystemMsgAdapter
import com.valtaza.agent.api.data.ItemSystemMsg
import com.valtaza.agent.modules.EditAppItem
import com.valtaza.agent.order.bean.CheckOrder
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomerServeLayout
import com.valtaza.agent.view.JumpToDialog
import com.valtaza.agent.view.dialog.CouponExpirationDialog
import com.valtaza.agent.view.dialog.RedRulesInfoDialog
import com.valtaza.agent.view.dialog.SystemBirthdayTicketDialog
import com.valtaza.agent.view.dialog.SystemHappyBirthdayDialog
import com.valtaza.agent.view.dialog.SystemMsgEvenDialog
import com.valtaza.agent.view.dialog.SystemYearBillDialog
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.agent.viewmodel.NewsViewModel
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.youth.banner.Banner
import app.util.LiveDataBusHelper
import app.util.CommonUtils.buildCustomerCenterIntent
import app.util.CommonUtils.formatNumber
import app.util.CommonUtils.formatThreeDecimals
import app.util.CommonUtils.formatWithPattern
import app.util.intToStringOr
import app.util.intValue
import app.util.CommonUtils.isOfflineMode
import app.util.makeDraggableButton
import app.util.nullToDefaultInt
import app.util.toDisplayText
import app.util.toSafeString
import coupon.CouponExpirationContent
import coupon.TextResult
import app.menu.AppItemProvider
import app.pay.SharePayHelper
import app.theme.ColorPalette
import app.theme.TextSizes
import app.clipboard.DateUtils
import network.NetworkUtils2

class AgentNewFragment : BaseFragment() {

    /**
     * Fragment-scoped ViewModel behind almost every dashboard request. It is assigned in
     * onViewCreated, so any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var newModel: NewOrderViewModel
    /**
     * Scoped to the host activity rather than the fragment, so values stored through
     * postNavigationEvent land in the same HomeViewModel instance the activity holds.
     * LazyThreadSafetyMode.NONE skips locking; the only caller here is postNavigationEvent, which
     * runs from click handlers on the main thread.
     */
    private val homeModel: HomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[HomeViewModel::class.java]
    }
    lateinit var newsModel: NewsViewModel
    /**
     * Supplies payloadEvent, whose code decides whether the invite group and promotions card are
     * shown. The request is made only outside offline mode.
     */
    lateinit var mCertificationModule: CertificationViewModel
    lateinit var mShopDataViewModel: ShopDataViewModel
    /**
     * Role code that drives most branches. Role 3 gets the delivery app items and its own card
     * layout, while 1, 2, 6, 9, 301 and 302 get the short name and the order and write-off data
     * screens. The default 2 is replaced in init before any view code runs.
     */
    private var userRole = 2

    /**
     * The role is read once, when the fragment is constructed. If the role in PrefsCache changes
     * later, this fragment keeps the old value. queryBirthdayInfo and requestRoleInfo re-read
     * PrefsCache.getUser() on every call instead.
     */
    init {
        userRole = PrefsCache.getUser()
    }

    /**
     * Set in setupViews from the app screen height and -1 until then. The scroll listener is
     * registered after the assignment, so its threshold never uses -1.
     */
    private var screenHeight = -1
    override fun getLayoutId(): Int = R.layout.fragment_agent_new

    /**
     * Wires every static view: role-based section visibility, the back-to-top button, the app grid
     * adapter, the header name and all click targets. It must run before bindItemClickListener and
     * observeViewModels because it creates adapter, and onViewCreated keeps that order.
     */
    fun setupViews() {
        // The floating button can be dragged, and its click lambda scrolls the NestedScrollView
        // back to the top.
        requireView().findViewById<ImageView>(R.id.iv_up_down).makeDraggableButton {
            requireView().findViewById<NestedScrollView>(R.id.Scroll_layout).scrollTo(0, 0)
        }
        // Roles not listed here, such as 6 or 9, keep the layout's default visibility. rptLayout
        // is shown for 1, 2, 301 and 302, but the jxsTodo observer later sets it again from the
        // to-do response for every role.
        when (userRole) {
            1, 2 -> {
                requireView().findViewById<ConstraintLayout>(R.id.rptLayout).visibility = View.VISIBLE
            }

            // Role 3 shows the top view in place of both agent cards and hides the
            // order-application state block.
            3 -> {
                requireView().findViewById<ConstraintLayout>(R.id.CL_top_view).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.CL_agent_view).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.CL_agent_view2).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.CL_apply_order_state).visibility = View.GONE
            }

            301, 302 -> {
                requireView().findViewById<ConstraintLayout>(R.id.rptLayout).visibility = View.VISIBLE
            }
        }
        // Pull-to-refresh runs the same requests as onResume. The spinner is stopped in the
        // functionResult and systemMsgList observers, not here.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener { loadHomeData() }
        screenHeight = ScreenUtils.getAppScreenHeight()
        // View.setOnScrollChangeListener needs API 23, so on older devices the back-to-top button
        // stays visible all the time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //滚动超过屏幕高度的70%时显示回到顶部按钮
            requireView().findViewById<NestedScrollView>(R.id.Scroll_layout)
                .setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    if (scrollY >= 0.7 * screenHeight) {
                        // Example: on a 2000 px app screen this branch shows the button from
                        // scrollY 1400 upward, and smaller offsets hide it.
                        requireView().findViewById<ImageView>(R.id.iv_up_down).setVisibility(View.VISIBLE)
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_up_down).setVisibility(View.GONE)
                    }
                })
        } else {
            requireView().findViewById<ImageView>(R.id.iv_up_down).setVisibility(View.VISIBLE)
        }

        // The header icon first asks for confirmation, then opens the subscription mini program.
        requireView().findViewById<AppCompatImageView>(R.id.headerSubscriptionIt).onRxClick {
            showSubscribeDialog()
        }
        // For the grid contents, role 3 uses the delivery item set and every other role uses the
        // saved selection from AppItemProvider.
        val data = ArrayList<EditAppItem>()
        if (userRole == 3) {
            val list = AppItemProvider.getDeliveryAppItems().toMutableList()
            // Offline mode drops delivery items of type 2. The refill filters a fresh list from
            // the provider, so the result is the full delivery list minus type 2.
            if (isOfflineMode()) {
                list.clear()
                list.addAll(
                    AppItemProvider.getDeliveryAppItems().filter { it.type != 2 }
                )
            }
            data.addAll(list)
        } else {
            data.addAll(AppItemProvider.getSavedAppItems())
        }
        // Hides the all-applications entry for role 3, so that role has no way from here to open
        // EditAppActivity.
        showAllAppsVisibility()
        // The child click id is registered on the item image. Whole-item taps are handled
        // separately in bindItemClickListener.
        adapter = EditAppAdapter(data).apply { addChildClickViewIds(R.id.iv_item_image) }
        requireView().findViewById<RecyclerView>(R.id.RV_list_Applications).adapter = adapter

        // Without a login bean the name keeps its layout text, and with a bean but no user_info it
        // becomes empty. Roles 1, 2, 6, 9, 301 and 302 show short_name; every other role,
        // including 3, shows the full name.
        PrefsCache.loginBean?.let { item ->
            requireView().findViewById<TextView>(R.id.tv_total_name).text = when (userRole) {
                1,
                2,
                6,
                9,
                301,
                302 -> {
                    item.user_info?.short_name ?: ""
                }

                else -> {
                    item.user_info?.name ?: ""
                }
            }
        }

        // Role 3 never sees the cash card.
        if (userRole == 3) requireView().findViewById<ConstraintLayout>(R.id.CL_crash_view)
            .visibility = View.GONE
        // The asset cards each open their own screen. They are wired for every role, including
        // role 3, whose cash card is hidden.
        requireView().findViewById<View>(R.id.vw_asset_even).onRxClick {
            RedEnvelopeNewActivity.start(requireActivity())
        }
        requireView().findViewById<View>(R.id.vw_asset_cash_even).onRxClick {
            startActivity(Intent(requireContext(), MyCashCouponActivity::class.java))
        }
        requireView().findViewById<View>(R.id.vw_crash_even).onRxClick {
            startActivity(Intent(requireContext(), OneClickReturnActivity::class.java))
        }
        requireView().findViewById<View>(R.id.vw_tk_even).onRxClick {
            TicketInfoNewActivity.start(requireActivity())
        }
        requireView().findViewById<View>(R.id.vw_crash_even1).onRxClick {
            startActivity(Intent(requireContext(), VerificationRewardActivity::class.java))
        }
        requireView().findViewById<View>(R.id.vw_invite_even).onRxClick {
            InviteShopActivity.start(requireActivity())
        }
        // This card can only be tapped after updateInviteState has made it visible, which needs a
        // positive payload code.
        requireView().findViewById<ConstraintLayout>(R.id.CL_promotional_activities).onRxClick {
            //优惠活动跳转
            startActivity(Intent(requireContext(), PromotionEvenActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tv_all_applications).onRxClick {
            //应用编辑
            startActivity(
                Intent(requireContext(),EditAppActivity::class.java)
            )
        }

        // Tab shortcuts do not navigate directly. Each one stores its own string code under the
        // "navigationTab" key of the activity-scoped HomeViewModel, and the host side chooses what
        // to show.
        requireView().findViewById<TextView>(R.id.tv_order_all_even).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "010")
        }
        requireView().findViewById<TextView>(R.id.tv_check_all_even).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "020")
        }

        requireView().findViewById<TextView>(R.id.tv_order_1).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "011")
        }
        requireView().findViewById<TextView>(R.id.tv_order_2).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "012")
        }
        requireView().findViewById<TextView>(R.id.tv_order_3).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "013")
        }

        requireView().findViewById<TextView>(R.id.tv_order_5).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "0102")
        }

        requireView().findViewById<TextView>(R.id.tv_order_4).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "014")
        }


        requireView().findViewById<TextView>(R.id.tv_check_1).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "021")
        }
        requireView().findViewById<TextView>(R.id.tv_check_2).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "022")
        }
        requireView().findViewById<TextView>(R.id.tv_check_3).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "023")
        }
        requireView().findViewById<TextView>(R.id.tv_check_4).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "024")
        }

        // The pending-store and offline-customer shortcuts start their screens through
        // ActivityUtils with the fragment's context.
        requireView().findViewById<LinearLayoutCompat>(R.id.rptCloseDownLayout).onRxClick {
            ActivityUtils.startActivity(Intent(requireContext(), PendingStoreReviewActivity::class.java))
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.rptOrderReviewLayout).onRxClick { }
        requireView().findViewById<LinearLayoutCompat>(R.id.rptOfflineCustomersLayout).onRxClick {
            ActivityUtils.startActivity(Intent(requireContext(), OfflineCustomerReviewActivity::class.java))//待审下线客户
        }

        // The purchase-order shortcuts use the same mechanism: one code per status, plus "0000"
        // for the all link.
        requireView().findViewById<TextView>(R.id.tv_check_bug_1).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "0010")
        }
        requireView().findViewById<TextView>(R.id.tv_check_bug_2).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "0020")
        }
        requireView().findViewById<TextView>(R.id.tv_check_bug_3).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "0030")
        }
        requireView().findViewById<TextView>(R.id.tv_check_bug_4).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "0040")
        }

        requireView().findViewById<TextView>(R.id.tv_check_bug_all_even).onRxClick {
            postNavigationEvent("navigationTab", String::class.java, "0000")
        }

        // setModel is called before the click listener is attached. A click opens the
        // customer-centre intent built by CommonUtils.
        requireView().findViewById<CustomerServeLayout>(R.id.headerCustomerServe)
            .setModel()
            .setOnModelClick { _ ->
                startActivity(buildCustomerCenterIntent())
            }
        requireView().findViewById<ImageView>(R.id.tv_mas_even).onRxClick {
            startActivity(Intent(requireContext(), MyMsgActivity::class.java))
        }
        // The order and write-off data labels open their screens only for the listed roles. For
        // role 3 or any other role the tap does nothing.
        requireView().findViewById<TextView>(R.id.tv_order_data).onRxClick {
            when (userRole) {
                1, 2, 6, 9, 301, 302 -> {
                    startActivity(Intent(requireContext(), DealerOrderDataActivity::class.java))
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_check_data).onRxClick {
            when (userRole) {
                1, 2, 6, 9, 301, 302 -> {
                    startActivity(Intent(requireContext(), WriteOffDataActivity::class.java))
                }
            }
        }

        // The profit values, unlike the labels above, open the same data screens for every role.
        requireView().findViewById<TextView>(R.id.tv_sale_profit_value).onRxClick {
            startActivity(Intent(requireContext(), DealerOrderDataActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tv_check_profit_value).onRxClick {
            startActivity(Intent(requireContext(), WriteOffDataActivity::class.java))
        }
    }

    //订阅消息
    private fun showSubscribeDialog() {
        // The dialog is shown with the child fragment manager, so it belongs to this fragment.
        val g = JumpToDialog.newInstance("即将打开“消息订阅”小程序", "取消", "允许")
        // Confirm opens the mini program path only while the fragment still has a context, then
        // dismisses the dialog either way. Cancel is left to JumpToDialog.
        g.setConfirmCallback {
            this.context?.let {
                SharePayHelper().openWeChatMiniProgramPath(
                    it,
                    "pages/tabBar/shouye/webview/index?source=bfxn"
                )
            }
            g.dismiss()
        }
        g.show(childFragmentManager, "refuse")
    }

    //宽度撑满父布局
    private fun expandAgentView() {
        // The layoutParams are assigned back rather than only changing the width, because setting
        // them makes the view request a new layout and the MATCH_PARENT width then takes effect.
        val layoutParam = requireView().findViewById<ConstraintLayout>(R.id.CL_agent_view2).layoutParams
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
        requireView().findViewById<ConstraintLayout>(R.id.CL_agent_view2).layoutParams = layoutParam
    }

    /**
     * Offline-mode changes applied at the end of onViewCreated, so its GONE states override what
     * setupViews set. Outside offline mode it changes nothing.
     */
    private fun applyRoleVisibility() {
        if (!isOfflineMode()) return
        if (userRole == 3) {
            requireView().findViewById<ConstraintLayout>(R.id.CL_order_wait)
                .setVisibility(View.GONE)
        } else {
            // Other roles lose the pending-order block, the order-application block and the left
            // agent card. The right agent card is widened to fill the freed row, and the cash
            // group is hidden.
            requireView().findViewById<ConstraintLayout>(R.id.CL_order_wait)
                .setVisibility(View.GONE)
            requireView().findViewById<ConstraintLayout>(R.id.CL_apply_order_state)
                .setVisibility(View.GONE)
            requireView().findViewById<ConstraintLayout>(R.id.CL_agent_view)
                .setVisibility(View.GONE)
            expandAgentView()
            requireView().findViewById<Group>(R.id.use_cash_group)
                .setVisibility(View.GONE)
        }
    }

    /**
     * Used only for role 3 in offline mode, when verify_order arrives. It reuses the agent card
     * slots for write-off totals: the two headline values show all_ticket_num and all_order_num,
     * and the ticket-count row is hidden. The order-number row is relabelled as a withdrawal
     * amount and shows h_balance after the oneQuan prefix.
     */
    private fun updateCheckOrderViews(data: CheckOrder) {
        requireView().findViewById<TextView>(R.id.tv_ag_tip1).setText("累计核销订单(罐)")
        requireView().findViewById<TextView>(R.id.tv_ag_order_value)
            .setText(formatNumber(data.all_ticket_num.toString()).toString())
        requireView().findViewById<TextView>(R.id.tv_ag_tip2).setText("累计核销量(单)")
        requireView().findViewById<TextView>(R.id.tv_ag_profit_value)
            .setText(formatNumber(data.all_order_num.toString()).toString())

        requireView().findViewById<TextView>(R.id.tv_ag_ticket_num_tip).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv_ag_ticket_num).setVisibility(View.GONE)

        requireView().findViewById<TextView>(R.id.tv_ag_order_num_tip)
            .setText(StringUtils.getString(R.string.withdraw_amountT))
        requireView().findViewById<TextView>(R.id.tv_ag_order_num).setText(
            StringUtils.getString(R.string.oneQuan) + formatWithPattern(data.h_balance.toString())
        )
    }

    /**
     * Created in setupViews. It is refilled through setList whenever "_edit_app_save" is posted.
     */
    private lateinit var adapter: EditAppAdapter
    /**
     * Every tap first records a buried click event named after the item type, then acts on
     * item.tag. A Bundle tag is forwarded through LiveDataBusHelper, and an Intent tag is started
     * directly. Any other tag only records the event.
     */
    fun bindItemClickListener() {
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            val item = quickAdapter.getItem(position) as EditAppItem
            postBuriedClickEvent("item_${item.type}")
            if (item.tag is Bundle) {
                (item.tag as Bundle).apply {
                    // The bus key is the Bundle's "_class" string, or HomeActivity's simple name
                    // when it is absent. The value is a two-element list of "_key0" and "_key1",
                    // each -1 when missing. Example: a Bundle holding only "_key0" = 2 posts [2,
                    // -1] under "HomeActivity".
                    LiveDataBusHelper.setKeyValue(
                        getString(
                            "_class",
                            HomeActivity::class.simpleName
                        ), ArrayList::class.java,
                        arrayListOf(
                            getInt("_key0", -1),
                            getInt("_key1", -1)
                        )
                    )
                }
            } else if (item.tag is Intent) {
                startActivity(item.tag as Intent)
            }
        }
    }


    /**
     * Registers the dashboard observers against viewLifecycleOwner, so they detach with the view
     * and are registered again on the next onViewCreated. newModel, mCertificationModule,
     * mShopDataViewModel and adapter must be initialised before this runs.
     */
    fun observeViewModels() {
        // When "_edit_app_save" is posted, the grid is reloaded from the saved items and the
        // all-applications entry is checked again.
        LiveDataBusHelper.observeKey(viewLifecycleOwner, "_edit_app_save", String::class.java) {
            val list = AppItemProvider.getSavedAppItems()
            adapter.setList(list)
            showAllAppsVisibility()
        }
        newModel.functionResult.observe(viewLifecycleOwner) {
            // The refresh spinner stops before the null check, so an empty response still ends the
            // pull-to-refresh.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            val data = it?.data ?: return@observe
            // Unread badge: 150 shows "99+" and 5 shows "5"; 0 or a negative count hides the
            // badge.
            data.notice?.let { item ->
                if (item.order_unread > 99) {
                    requireView().findViewById<TextView>(R.id.tv_msg_num).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_msg_num).text = "99+"
                } else if (item.order_unread <= 0) {
                    requireView().findViewById<TextView>(R.id.tv_msg_num).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_msg_num).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_msg_num).text =
                        item.order_unread.toString()
                }
            }

            // The write-off balance is added to the store balance below. It is 0.0 when
            // verify_order is absent.
            val balance = if (data.verify_order != null) data.verify_order?.balance!! else 0.0
            // The whole store block is skipped when store_order is null, and the values from the
            // previous response stay on screen.
            data.store_order?.let { item ->
                if (userRole == 3) {
                    requireView().findViewById<TextView>(R.id.tv_ag_order_num)
                        .setText(formatNumber(item.all_order_num.toString()).toString())
                    requireView().findViewById<TextView>(R.id.tv_ag_order_value)
                        .setText(formatNumber(item.all_buy_num.toString()).toString())
                }
                // Resets the cash value to a formatted 0.0. The data.cash block further down
                // overwrites it when cash data is present, so that block must stay after this one.
                requireView().findViewById<TextView>(R.id.tv_assets_cash_value)
                    .setText("￥" + formatWithPattern("0.0"))
                // Total assets are the store balance plus the write-off balance. For example,
                // 120.5 + 30.0 gives 150.5 before formatting.
                requireView().findViewById<TextView>(R.id.tv_assets_value)
                    .setText("￥" + formatWithPattern((item.balance + balance).toString()))
                // Two spans in one TextView: the oneQuan prefix at 19 dp, and the amount at 21 dp
                // in bold, both in the theme colour. The true flag makes SpanUtils treat the sizes
                // as dp rather than pixels.
                SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_sale_profit_value))
                    .append(StringUtils.getString(R.string.oneQuan))
                    .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                    .setFontSize(19, true)
                    .append(
                        formatWithPattern(item.all_order_amount.toString())
                    )
                    .setBold()
                    .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                    .setFontSize(21, true)
                    .create()

                // The order and cash sales values use the same two-span pattern at 14 and 16 dp,
                // without bold.
                SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_ag_order_sales_value))
                    .append(StringUtils.getString(R.string.oneQuan))
                    .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                    .setFontSize(14, true)
                    .append(
                        formatWithPattern(item.order_amount.toString())
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                    .setFontSize(16, true)
                    .create()

                SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_ag_profit_sales_value))
                    .append(StringUtils.getString(R.string.oneQuan))
                    .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                    .setFontSize(14, true)
                    .append(
                        formatWithPattern(item.cash_amount.toString())
                    )
                    .setForegroundColor(ColorUtils.getColor(R.color.theme_color)) // 设置第二个文本的颜色
                    .setFontSize(16, true)
                    .create()

            }

            // For role 3 this block runs after the store block. In offline mode,
            // updateCheckOrderViews therefore overwrites the tv_ag_order_value and tv_ag_order_num
            // set from store_order. The write-off profit span below repeats the 19/21 dp split in
            // white.
            data.verify_order?.let { item ->
                if (userRole == 3) {
                    if (isOfflineMode()) {
                        updateCheckOrderViews(item)
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_ag_profit_value)
                            .setText(formatNumber(item.all_ticket_num.toString()).toString())
                        requireView().findViewById<TextView>(R.id.tv_ag_ticket_num)
                            .setText(formatNumber(item.all_order_num.toString()).toString())
                    }
                }
                //核销数据卡片,核销利润
                SpanUtils.with(requireView().findViewById<TextView>(R.id.tv_check_profit_value))
                    .append(StringUtils.getString(R.string.oneQuan))
                    .setForegroundColor(
                        ColorUtils.getColor(com.valtaza.network.R.color.white)
                    )
                    .setFontSize(19, true)
                    .append(
                        formatWithPattern(item.all_order_amount.toString())
                    )
                    .setBold()
                    .setForegroundColor(
                        ColorUtils.getColor(com.valtaza.network.R.color.white)
                    )
                    .setFontSize(21, true)
                    .create()
                // all_ticket_num fills both tv_check_ticket and tv_tk_sum_value, while
                // tv_crash_value shows ticket_num.
                requireView().findViewById<TextView>(R.id.tv_check_ticket)
                    .setText(formatNumber(item.all_ticket_num.toString()).toString())
                requireView().findViewById<TextView>(R.id.tv_crash_value)
                    .setText(formatNumber(item.ticket_num.toString()).toString())
                requireView().findViewById<TextView>(R.id.tv_tk_sum_value)
                    .setText(formatNumber(item.all_ticket_num.toString()).toString())
                // hxjl_cans_num goes through formatThreeDecimals. The other counts use
                // formatNumber or are printed as plain numbers.
                requireView().findViewById<TextView>(R.id.tv_crash_value1)
                    .setText(formatThreeDecimals(item.hxjl_cans_num.toString()))

                // Each order kind shows four status counts in the same order: check, delivery,
                // verify and month-completed. verify_order, purchase_order and offline_order each
                // fill their own row of four.
                requireView().findViewById<TextView>(R.id.tv_check_one_value)
                    .setText(item.o_check_num.toString())
                requireView().findViewById<TextView>(R.id.tv_check_two_value)
                    .setText(item.o_delivery_num.toString())
                requireView().findViewById<TextView>(R.id.tv_check_three_value)
                    .setText(item.o_verify_num.toString())
                requireView().findViewById<TextView>(R.id.tv_check_four_value)
                    .setText(item.o_month_completed_num.toString())
            }

            data.purchase_order?.let { item ->
                requireView().findViewById<TextView>(R.id.tv_check_bug_one_value)
                    .setText(item.o_check_num.toString())
                requireView().findViewById<TextView>(R.id.tv_check_bug_two_value)
                    .setText(item.o_delivery_num.toString())
                requireView().findViewById<TextView>(R.id.tv_check_bug_three_value)
                    .setText(item.o_verify_num.toString())
                requireView().findViewById<TextView>(R.id.tv_check_bug_four_value)
                    .setText(item.o_month_completed_num.toString())
            }

            // A non-null cash balance is shown as received, without formatting. Only a null
            // balance falls back to the formatted "0".
            data.cash?.let {
                requireView().findViewById<TextView>(R.id.tv_assets_cash_value)
                    .setText("￥" + (it.balance ?: formatWithPattern("0")))
            }

            data.offline_order?.let { item ->
                requireView().findViewById<TextView>(R.id.tv_order_one_value)
                    .setText(item.o_check_num.toString())
                requireView().findViewById<TextView>(R.id.tv_order_two_value)
                    .setText(item.o_delivery_num.toString())
                requireView().findViewById<TextView>(R.id.tv_order_three_value)
                    .setText(item.o_verify_num.toString())
                requireView().findViewById<TextView>(R.id.tv_order_four_value)
                    .setText(item.o_month_completed_num.toString())
            }
        }

        //待处理事务
        newModel.jxsTodo.observe(viewLifecycleOwner) {
            // A null to-do result hides the section for every role, overriding the visibility
            // setupViews chose. Any non-null result shows it.
            if (it == null) {
                requireView().findViewById<ConstraintLayout>(R.id.rptLayout).visibility = View.GONE
                return@observe
            }
            requireView().findViewById<ConstraintLayout>(R.id.rptLayout).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.rptCloseDownValueTextView)
                .text = it.open_pending_num.toDisplayText()
            requireView().findViewById<AppCompatTextView>(R.id.rptOfflineCustomersValueTextView)
                .text = it.pending_offline_shop_num.toDisplayText()
        }
        //邀请
        mCertificationModule.payloadEvent.observe(viewLifecycleOwner) {
            // The payload code becomes the invite state. A null or empty code counts as "0", and a
            // non-numeric code is printed as a stack trace and treated as 0. For example "3" gives
            // 3 and "abc" gives 0, and a null event also gives 0. The number is posted under
            // "invite_shop_key" and then applied to the invite views.
            it?.let {
                val result = (it.code ?: "").ifEmpty { "0" }
                val num = try {
                    result.toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    0
                }
                LiveDataBusHelper.setKeyValue(
                    "invite_shop_key",
                    Int::class.java, num
                )
                updateInviteState(num)
            } ?: run {
                LiveDataBusHelper.setKeyValue(
                    "invite_shop_key",
                    Int::class.java, 0
                )
                updateInviteState(0)
            }
        }
        mShopDataViewModel.invite.observe(viewLifecycleOwner) {
            val data = it?.data ?: return@observe
        }

        // First step of the birthday flow started by queryBirthdayInfo: a greeting dialog titled
        // with act_name. Its check button calls loadActBirth, whose answer arrives in
        // birthActResult below. An act_id that is not positive sends no request.
        newModel.birthAct.observe(viewLifecycleOwner) {//生日弹窗
            val data = it?.data ?: return@observe
            SystemHappyBirthdayDialog().apply {
                arguments = Bundle().apply {
                    putString("title_info", data.act_name.toSafeString())
                }
                setOnCheckListener {
                    if (data.act_id.intValue() > 0) {
                        newModel.loadActBirth(data.act_id.intValue())
                    }
                }
            }.show(requireFragmentManager(), "birthday")
        }
        //即将过期的券
        newModel.expireResult.observe(viewLifecycleOwner) {
            val data = it ?: return@observe
            // The dialog opens only when the count of expiring coupons in exp_7_num is positive.
            val count = data.exp_7_num.intValue()
            if (count > 0) {
                // This colour is used only for the count. The title has three styled pieces, with
                // the formatted count at a larger size between two fixed texts.
                val color = ColorPalette.argb4293263360
                CouponExpirationDialog()
                    .show(
                        context,
                        CouponExpirationContent(
                            type = PrefsCache.getUser(),
                            titles = listOf(
                                TextResult(
                                    text = "您有",
                                    style = TextStyle(
                                        color = ColorPalette.argb4278190104,
                                        fontSize = TextSizes.sp26,
                                        fontWeight = FontWeight.Bold
                                    )
                                ),
                                TextResult(
                                    text = formatNumber(count.intToStringOr("0")),
                                    style = TextStyle(
                                        color = color,
                                        fontSize = TextSizes.sp36,
                                        fontWeight = FontWeight.Bold
                                    )
                                ),
                                TextResult(
                                    text = "张券",
                                    style = TextStyle(
                                        color = ColorPalette.argb4278190104,
                                        fontSize = TextSizes.sp26,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                            ),
                            btnBackGroundColor = ColorPalette.argb4279728126
                        )
                    ) {
                        // The dialog's button opens OneClickReturnActivity.
                        startActivity(Intent(context, OneClickReturnActivity::class.java))
                    }.showDialog()
            }
        }
        //生日
        newModel.birthActResult.observe(viewLifecycleOwner) { it ->//弹窗
            val data = it ?: return@observe
            // Code "1" with data shows the birthday ticket dialog, whose button opens the ticket
            // screen. Code "0" only shows a toast when msg is non-empty. Any other code is
            // ignored.
            when (it.code) {
                "1" -> {//有
                    val responData = it.data ?: return@observe
                    SystemBirthdayTicketDialog().apply {
                        arguments = Bundle().apply {
                            putParcelable("ticket_info", responData)
                        }
                        setOnCheckListener {
                            TicketInfoNewActivity.start(requireActivity())
                        }
                    }.show(requireFragmentManager(), "ticket")
                }
                "0" -> {//无
                    if (data.msg.isNullOrEmpty()) return@observe
                    ToastUtils.showLong(data.msg)
                }
            }
        }
        //消息
        newModel.systemMsgDetail.observe(viewLifecycleOwner) { it ->
            getLoading()?.dismissWithDelay()
            // The loading dialog is dismissed before the null check, so it closes even when no
            // result comes.
            val result = it ?: return@observe
            // The content goes to showRedRulesDialog, which shows nothing for empty text.
            result.data?.let { item ->
                showRedRulesDialog(item.content ?: "")
            }
        }
    }

    //系统消息 1,跳转链接 其他,跳转内容
    fun observeSystemMsg() {
        // Shows the system message banner. A type 1 message opens its URL; any other type opens
        // the detail screen.
        // Tying the banner to this fragment's view lifecycle lets it pause auto-scrolling in step
        // with the fragment.
        requireView().findViewById<Banner<ItemSystemMsg, BannerSystemMsgAdapter>>(R.id.banner_system_content)
            .addBannerLifecycleObserver(viewLifecycleOwner)
        newModel.systemMsgList.observe(viewLifecycleOwner) {
            val data = it?.data
            // This handler stops the refresh spinner too, so the spinner ends whichever of the two
            // responses is handled.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // With no data or an empty list, the whole system-message block is hidden, and no
            // popup or unread flag follows.
            if (null == data || data.list.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.LL_system_msg).visibility =
                    View.GONE
                return@observe
            }
            requireView().findViewById<ConstraintLayout>(R.id.LL_system_msg).visibility =
                View.VISIBLE
            // Only data.last is considered for a popup, and showSystemMsgPopup decides whether one
            // appears.
            showSystemMsgPopup(data.last)
            // has_no_read is posted under "system_msg_key" every time a non-empty list arrives.
            LiveDataBusHelper.setKeyValue(
                "system_msg_key",
                Boolean::class.java,
                data.has_no_read
            )
            // 获取列表数据
            val dataList = (data.list?.toMutableList() ?: emptyList()).toMutableList()
            // 创建适配器
            val bannerSystemMsgAdapter = BannerSystemMsgAdapter(dataList)

            // 设置点击监听
            bannerSystemMsgAdapter.setOnBannerListener { bannerData, position ->
                postBuriedClickEvent("home_system_banner_even")
                val entry = bannerData as ItemSystemMsg
                if (entry.type == 1) {
                    val intent = Intent(requireActivity(), WebViewCITICActivity::class.java)
                    intent.putExtra("protocol_url", entry.url ?: "")
                    startActivity(intent)
                } else {
                    SystemMsgDetailsActivity.start(requireActivity(), entry.id)
                }
            }
            // 初始化 Banner
            val banner = requireView().findViewById<Banner<ItemSystemMsg, BannerSystemMsgAdapter>>(R.id.banner_system_content)
            // Each response installs a new adapter built from its own mutable copy of the list, so
            // the banner always reflects the latest list.
            banner.setAdapter(bannerSystemMsgAdapter)
                .setOrientation(Banner.VERTICAL)//垂直滚动
        }
    }

    /**
     * Entry point called from onViewCreated; it only delegates to observeSystemMsg.
     */
    fun setupSystemMsg() {
        observeSystemMsg()
    }

    /**
     * Left empty; loading is driven by onResume and pull-to-refresh instead.
     */
    override fun onFirstVisible() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys the system-message banner when the fragment's view is torn down, after the base
        // class teardown.
        requireView().findViewById<Banner<*, *>>(R.id.banner_system_content).destroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back from any screen opened here refreshes the
        // dashboard.
        loadHomeData()
    }

    /**
     * Stores a navigation value in the activity-scoped HomeViewModel. Every caller passes String
     * as the type and "navigationTab" as the key.
     */
    private fun postNavigationEvent(key: String, type: Class<String>, data: String) = homeModel.storeSetting(
        key, type, data
    )

    private fun queryCardExpireNum() {
        // The "expire7" flag from DateUtils controls the expiry request. When it is false, no
        // request is made and the expiry dialog cannot appear.
        val isFlag = DateUtils.getFlag(requireContext(), "expire7")
        LogUtils.d("AgentNewFragment=>queryCardExpire7Num: isFlag = $isFlag")
        if (isFlag) {
            newModel.loadExpire()
        }
    }

    private fun loadHomeData() {
        // Without a network, all of the requests below are skipped and only a toast appears.
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.noNetwork)
            return
        }
        // The requests are fired one after another without waiting. Each response is handled on
        // its own by its observer in observeViewModels.
        newModel.loadFunctionList()
        newModel.loadJxsTodo()//待处理事务
        requestRoleInfo()
        queryBirthdayInfo()
        queryCardExpireNum()
    }

    private fun queryBirthdayInfo() {//弹窗 生日
        val isFlag = DateUtils.getFlag(requireContext(), "birthday")
        if (isFlag) {
            // Only roles 1, 2 and 6 request birthday activities, and only when the "birthday" flag
            // is set.
            when (PrefsCache.getUser()) {
                1, 2, 6 -> {
                    newModel.loadBirthAct()
                }
            }
        }
    }

    private fun requestRoleInfo() {
        val position = PrefsCache.getUser()
        // Role 3 skips the order-type count request.
        if (position != 3) {
            newModel.loadOrderTypeCount()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds each ViewModel with its no-argument constructor, scoped to
        // this fragment, unlike the activity-scoped homeModel.
        newModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[NewOrderViewModel::class.java]
        newsModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[NewsViewModel::class.java]
        mCertificationModule = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[CertificationViewModel::class.java]

        mShopDataViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[ShopDataViewModel::class.java]
        // Order matters here. setupViews creates adapter, which bindItemClickListener and
        // observeViewModels use. Those methods also use the ViewModels created above.
        // applyRoleVisibility runs last so its offline-mode hiding overrides earlier visibility.
        setupViews()
        bindItemClickListener()
        observeViewModels()
        // No payload is requested in offline mode.
        if (!isOfflineMode()) {
            mCertificationModule.loadPayloadData()
        }
        setupSystemMsg()//消息系统
        applyRoleVisibility()
    }

    /**
     * Role 3 hides the all-applications entry, and every other role shows it. The return in the
     * first branch has no further effect.
     */
    private fun showAllAppsVisibility() {
        if (userRole == 3) {//所有应用
            // 隐藏所有应用入口
            requireView().findViewById<TextView>(R.id.tv_all_applications).setVisibility(View.GONE)
            return
        }else{
            // 显示所有应用入口
            requireView().findViewById<TextView>(R.id.tv_all_applications).setVisibility(View.VISIBLE)
        }
    }

    /**
     * A positive state shows both the invite group and the promotions card. Zero or a negative
     * state hides both.
     */
    private fun updateInviteState(state: Int) {
        if (state > 0) {//显示隐藏
            requireView().findViewById<Group>(R.id.invite_group).setVisibility(View.VISIBLE)
            requireView().findViewById<ConstraintLayout>(R.id.CL_promotional_activities)
                .setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<Group>(R.id.invite_group).setVisibility(View.GONE)
            requireView().findViewById<ConstraintLayout>(R.id.CL_promotional_activities)
                .setVisibility(View.GONE)
        }

    }

    /**
     * 显示年度账单弹窗
     */
    private fun showSystemYearBill(msg: ItemSystemMsg) {
        // The year-bill dialog receives pop_icon under "_path". Confirming opens the message URL
        // in WebViewCITICActivity, or an empty string when the URL is null.
        SystemYearBillDialog().apply {
            arguments = Bundle().apply {
                putString("_path", msg.pop_icon)
            }
            setOnConfirm {
                val intent = Intent(requireContext(), WebViewCITICActivity::class.java)
                intent.putExtra("protocol_url", msg.url ?: "")
                startActivity(intent)
            }
        }.show(requireFragmentManager(), "sysBill")
    }

    //红包规则弹窗
    private fun showRedRulesDialog(cons: String) {
        // Empty content shows no dialog.
        if (cons.isEmpty()) return
        RedRulesInfoDialog().apply {
            arguments = Bundle().apply {
                putString("url", cons)
            }
        }.show(requireFragmentManager(), "sysBill")
    }

    //系统消息弹窗 1,跳转链接 其他,跳转内容
    private fun showSystemMsgPopup(bean: ItemSystemMsg?) {
        // A null message, or one with is_pop false, shows nothing. is_popup then picks the action:
        // 0 does nothing, 2 starts the birthday request for this message id (its result goes to
        // birthActResult), and any other value shows a dialog.
        val msgBean = bean ?: return
        if (!msgBean.is_pop) return
        when (msgBean.is_popup.nullToDefaultInt()) {
            0 -> { //不触发

            }

            2 -> {//生日活动弹窗
                newModel.loadActBirth(msgBean.id)
            }

            else -> {
                // Type 1 messages get the year-bill dialog instead of the generic one.
                if (msgBean.type == 1) {
                    showSystemYearBill(msgBean)
                    return
                }
                // The generic dialog receives the whole message as a Parcelable. Its check button
                // opens the detail screen with the value the dialog passes back.
                SystemMsgEvenDialog().apply {
                    arguments = Bundle().apply {
                        putParcelable("sysMsg", msgBean)
                    }
                    setOnCheckListener {
                        if (msgBean.type == 1) {
                            val intent = Intent(requireContext(), WebViewCITICActivity::class.java)
                            intent.putExtra("protocol_url", msgBean.url ?: "")
                            startActivity(intent)
                        } else {
                            SystemMsgDetailsActivity.start(requireActivity(), it)
                        }
                    }
                }.show(requireFragmentManager(), "sysMsg")
            }
        }
    }

}
