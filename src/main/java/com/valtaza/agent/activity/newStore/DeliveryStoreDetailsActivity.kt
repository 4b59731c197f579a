/*
 * Shows one store's details for the shop id passed in the launching intent, and offers navigation,
 * calling, a QR code, visits, goods returns and ordering on the store's behalf. Each onResume asks
 * PromotionModule for the shop info. Its observer keeps the answer in shopInfo, and bindShopInfo
 * then fills the header, rebuilds the tab pager through setupTabs and shows the bottom buttons
 * through updateActionButtons. Click handlers only send requests to the two view models, and the
 * observers registered in iniObserver react to the answers. Because shopInfo stays null until the
 * first successful answer, the handlers that read it check it first.
 */
package com.valtaza.agent.activity.newStore

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import callback.ClickCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTab2Layout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.actingorders.ActingOrderActivity
import com.valtaza.agent.activity.kpi.CustomerInfoEditActivity
import com.valtaza.agent.activity.kpi.CustomerInfoDetailsActivity
import com.valtaza.agent.activity.kpi.dialog.ImgBigDialog
import com.valtaza.agent.activity.kpi.dialog.OrderDialog
import com.valtaza.agent.activity.kpi.ds.JalraDexStepListActivity
import com.valtaza.agent.activity.kpi.fragment.VisitDataFragment
import com.valtaza.agent.activity.kpi.fragment.VisitPriceInfoFragment
import com.valtaza.agent.activity.kpi.fragment.VisitUnionEvenFragment
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.writeOff.OneClickReturnSalespersonActivity
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.api.data.CustomerInfoBean
import com.valtaza.agent.api.data.KpiShopInfoBean
import com.valtaza.agent.api.data.ShopLabelListResp
import com.valtaza.agent.api.data.ShopOrderUnreceivedReset
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.api.data.ShopTransfer
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.DSPopVisitStartDialog
import com.valtaza.agent.view.PopQrCodeDialog
import com.valtaza.agent.view.dialog.ShopTransferDialog
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.base.view.SimpleActionBar.SimpleActionBarBackListener
import com.valtaza.network.ResponWrap
import java.lang.ref.WeakReference
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.clipboard.ClipboardHelper
import app.clipboard.ToastHelper
import app.clipboard.loadRoundedUrl
import app.util.DecimalCalc
import app.util.LocationDialogHelper
import app.util.formatPhone
import app.util.isExtendedCondition
import app.util.orDefault
import app.util.orEmptyText
import app.util.orValue
import app.util.selectPage

/**
 * 包货店详情页面
 */
class DeliveryStoreDetailsActivity : BaseExtendActivity(), SimpleActionBarBackListener {
    /**
     * Shop id taken from the "_key_sid" extra. It stays 0 when the intent has no extras. Every
     * request and every tab fragment uses this value, not the shop_id field of the loaded info.
     */
    private var shopSid = 0
    /**
     * Latest shop info from a code "1" answer. It is null until the first such answer and is
     * replaced on every refresh triggered from onResume.
     */
    private var shopInfo: KpiShopInfoBean? = null
    /**
     * The lazy holder uses no locking, so it must only be touched from the main thread. LiveData
     * observers, where it is used, run there.
     */
    private val uiHandler by lazy(LazyThreadSafetyMode.NONE) { WeakHandler(this) } //关闭页面使用
    /**
     * Copied from shopInfo.shop_id in bindShopInfo. The QR and copy-id clicks read this field, so
     * they use 0 until the first bind.
     */
    private var shopId = 0 //全局复制shopId
    private var isExpanded = false //当前的伸缩状态
    /**
     * Kept outside setupTabs so that each rebuild of the tabs after a refresh reselects the page
     * the user last had open.
     */
    private var tabPosition = 0 //当前选中的索引

    /**
     * Holds the label names from the latest code "1" shopLabels answer.
     */
    private val labelList = ArrayList<String>()

    private val promotionModel by viewModels<PromotionModule>()
    private val visitViewModel: VisitViewModel by viewModels()

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a closed page
     * alive. Message what 1 finishes the page if it still exists. The no-argument Handler binds to
     * the looper of the thread that creates it; here that is the main thread.
     */
    private class WeakHandler(activity: DeliveryStoreDetailsActivity) : Handler() {
        val activityRef = WeakReference<DeliveryStoreDetailsActivity>(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get() ?: return
            if (msg.what == 1) {
                activity.finish()
            }
        }
    }

    /**
     * Parallel to tabTitles: the title at index i belongs to the fragment at index i. Both lists
     * are cleared and refilled together in setupTabs.
     */
    private val fragments: ArrayList<Fragment> = arrayListOf()
    private val tabTitles: ArrayList<String> = arrayListOf()
    /**
     * Stored so that a rebuild can unregister the previous callback first. Without this, every
     * refresh would add one more callback to the pager.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    private var locationRequest: PermissionRequest? = null

    /**
     * Last unreceived-reset answer. Its d2 value, or d1 when d2 is null, becomes the tag of the
     * purchase button.
     */
    private var shopReset: ShopOrderUnreceivedReset? = null
    /**
     * 1 when the shop has left or has store_type 1, which disables the QR click; 0 otherwise. It
     * is set in bindShopInfo.
     */
    private var storeFlag = 0

    private var urlKey = -1
    /**
     * Visit start and end times from the extras. They are only forwarded to the step list screen
     * when step "1" opens it.
     */
    private var visitStartTime: String? = null
    private var visitEndTime: String? = null

    /**
     * 界面初始化
     */
    @RequiresApi(23)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before views and observers are set up. The store labels are asked for
        // once here; the shop info request comes later, in onResume.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_store_details)
        readIntentExtras()
        initView()
        iniObserver()
        promotionModel.loadShopLabels()
    }

    /**
     * If the intent carries no extras, the defaults remain: shopSid is 0 and both visit times are
     * null.
     */
    private fun readIntentExtras() {
        intent.extras?.let { bundle ->
            shopSid = bundle.getInt("_key_sid")
            visitStartTime = bundle.getString("visit_start_time")
            visitEndTime = bundle.getString("visit_end_time")
        }
    }

    /**
     * 展示门店二维码
     */
    private fun showQrCode(shopId: Int) {
        val dialog = PopQrCodeDialog.newInstance(shopId)
        dialog.showSafely(supportFragmentManager, "init_qr_code")
    }

    /**
     * 申请定位权限，通过后打开导航弹窗
     */
    private fun requestLocation() {
        // Requests fine location with request code 1024. Only a grant leads on to the navigation
        // dialog; denial paths just log and defer to the base callback.
        locationRequest = PermissionRequest.create().requestCode(1024)
            .permissions("android.permission.ACCESS_FINE_LOCATION")
            .setAutoOpenAppDetails(true)
            .rationale(PermissionRationale(StringUtils.getString(R.string.location_permission_request),
                StringUtils.getString(R.string.location_permission_setting)))
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(requestCode: Int, permissions: MutableList<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("oushuhua", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("oushuhua", "权限已通过")
                    // shopInfo is read when the grant arrives, so nothing opens if the info has
                    // not loaded. The address joins the "2" fields. Each coordinate prefers the
                    // "2" value when it is non-empty: lat2 "" with lat "31.2" passes "31.2", and
                    // both null pass "".
                    shopInfo?.let { k ->
                        LocationDialogHelper()
                            .showNavigationDialog(this@DeliveryStoreDetailsActivity,
                                supportFragmentManager,
                                "${k.province2}${k.city2}${k.area2}${k.town2}${k.addr2}",
                                if (!k.lng2.isNullOrEmpty()) k.lng2 ?: "" else k.lng ?: "",
                                if (!k.lat2.isNullOrEmpty()) k.lat2 ?: "" else k.lat ?: "")
                    }
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("oushuhua", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("oushuhua", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .also { it.request() }
    }

    /**
     * 代下单
     */
    private fun startActingOrder() {
        // Opens the ordering screen with the store's name, address and available amount taken from
        // the current shopInfo.
        val user = PrefsCache.getLoginBean()
        // If shopInfo is null, toString on the null shop_id stores the text "null".
        PrefsCache.setOrderingParty(shopInfo?.shop_id.toString())
        //计算额度
        val allPrice = shopInfo?.cash?.let { bean ->
            DecimalCalc.subtractFloatsToInt(bean.balance
                    ?: 0.0, bean.lock_balance ?: 0.0)
        }
        LogUtils.d("acting", allPrice.toString())

        val intent = Intent(this, ActingOrderActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("place_order_type", 0)
        bundle.putParcelable("sku_attribute", null)
        bundle.putString("acting_shop_name", user?.user_info?.name)
        bundle.putString("order_party_name", shopInfo?.name2)
        // String templates print "null" for any missing part of the region, so every nullable
        // field appears literally in the joined text.
        val orderAddress = "${shopInfo?.province}${shopInfo?.city}${shopInfo?.area}${shopInfo?.town}"
        bundle.putString("order_party_address", orderAddress)
        bundle.putString("order_details_address", shopInfo?.addr)
        bundle.putInt("cash_all_price", allPrice ?: 0)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * 处理开始拜访的逻辑
     * 接收文本之后进行拜访的开启动作
     */
    private fun handleStepClick(bean: ShopStepBean?, step: String, msg: String) {
        // step is the code of the step answer. "1" opens the step list, "2" shows an information
        // dialog, "3" shows a dialog whose button goes on to step "1", and any other value does
        // nothing.
        when (step) {
            "1" -> {
                //拜访中，跳转到执行界面
                PrefsCache.setOrderingParty(shopInfo?.shop_id.toString())
                val user = PrefsCache.getLoginBean() //用户的基本信息
                val intent = Intent(this, JalraDexStepListActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("place_order_type", 0)
                bundle.putParcelable("sku_attribute", null)
                bundle.putString("acting_shop_name", user?.user_info?.name)
                bundle.putString("order_party_name", shopInfo?.name2)
                val orderAddress = "${shopInfo?.province}${shopInfo?.city}${shopInfo?.area}${shopInfo?.town}"
                bundle.putString("order_party_address", orderAddress)
                bundle.putString("order_details_address", shopInfo?.addr)
                bundle.putInt("acting_order_type", 1)
                bundle.putString("shop_phone", shopInfo?.mobile)
                bundle.putString("shop_store_name", shopInfo?.contact)
                bundle.putString("shop_name", shopInfo?.name)
                bundle.putString("visit_start_time", visitStartTime)
                bundle.putString("visit_end_time", visitEndTime)
                bean?.let { bas ->
                    if (PrefsCache.getUser().isExtendedCondition()) {
                        // Under the extended condition, visit_id goes to the office key and
                        // co_visit_id goes to the visit key, with -1 when co_visit_id is null.
                        // Otherwise visit_id alone is the visit id.
                        bundle.putInt("step_visit_office_id", bas.visit_id)
                        bundle.putInt("step_visit_id", bas.co_visit_id ?: -1)
                    } else {
                        bundle.putInt("step_visit_id", bas.visit_id)
                    }
                    bundle.putInt("_key_sid", bas.shop_id)
                    // Coordinates are put only when they parse as doubles. For text such as "abc"
                    // the key is left out, not set to 0.
                    bas.lat?.toDoubleOrNull()?.let { lat ->
                        bundle.putDouble("_shop_lat", lat)
                    }
                    bas.lng?.toDoubleOrNull()?.let { lng ->
                        bundle.putDouble("_shop_lng", lng)
                    }
                    if (!bas.step.isNullOrEmpty()) {
                        // The list is copied into an ArrayList because putParcelableArrayList
                        // accepts only that type.
                        bundle.putParcelableArrayList("step_entity_shop", ArrayList(bas.step))
                    }
                }
                intent.putExtras(bundle)
                startActivity(intent)
            }
            "2" -> {
                val buttonText = StringUtils.getString(R.string.understood)
                val dialog = DSPopVisitStartDialog.newInstance(0,
                    buttonText, msg, PrefsCache.getUser())
                dialog.show(supportFragmentManager, "init_visit_start")
            }
            "3" -> {
                val user = PrefsCache.getUser()
                // Role values 7, 8, 81 and 82 get the manager button text. Every other value gets
                // the default text.
                val buttonText = if (user == 7 ||
                    user == 8 ||
                    user == 81 ||
                    user == 82) StringUtils.getString(R.string.user_title_manager)
                else StringUtils.getString(R.string.user_title_default)

                val dialog = DSPopVisitStartDialog.newInstance(1, buttonText, msg, PrefsCache.getUser())
                // The button reuses the same bean and calls with step "1" and an empty message, so
                // going on does not send a new step request.
                dialog.setOnButtonClick {
                    dialog.dismiss()
                    handleStepClick(bean, "1", "")
                }
                dialog.show(supportFragmentManager, "init_visit_start")
            }
        }
    }

    /**
     * 界面重新进行数据绑定
     */
    private fun bindShopInfo() {
        // Runs again after every successful refresh, so each view is set in both branches of its
        // condition. The label container check runs after the three badges it reads, and the tabs
        // and buttons are rebuilt last.
        val detailsBean = shopInfo ?: return
        detailsBean.picture?.let { src ->
            val imageViewSign: AppCompatImageView = findViewById(R.id.img_kpi_shop_details_sign)
            loadRoundedUrl(src, imageViewSign, 5)
        }
        findViewById<AppCompatTextView>(R.id.tv_original_shop_name_new)
            .text = StringUtils.getString(R.string.original_shop_name, detailsBean.name)
        findViewById<AppCompatTextView>(R.id.tv_original_shop_name)
            .text = detailsBean.name
        findViewById<AppCompatTextView>(R.id.ChannelSegmentationName).apply {
            visibility = if (detailsBean.channel3_name.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = detailsBean.channel3_name
        }
        // A paper_id of 0 hides the scan-code row. Any other value shows the label followed by the
        // number.
        if (detailsBean.paper_id != 0) {
            findViewById<AppCompatTextView>(R.id.tv_shop_code_scan).apply {
                visibility = View.VISIBLE
                SpanUtils.with(this)
                    .append(StringUtils.getString(R.string.label_contact)).setForegroundColor(ColorUtils.getColor(R.color.C707070))
                    .append(detailsBean.paper_id.toString()).setForegroundColor(ColorUtils.getColor(R.color.C707070))
                    .create()
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_shop_code_scan).visibility = View.GONE
        }
        // When contact is null, this view keeps whatever text it showed before.
        detailsBean.contact?.let { contact ->
            val tvKpiShopPeople: AppCompatTextView = findViewById(R.id.tv_kpi_shop_people)
            SpanUtils.with(tvKpiShopPeople)
                .append(StringUtils.getString(R.string.kpi_shop_people_label))
                .setForegroundColor(ColorUtils.getColor(R.color.C707070))
                .append(contact).setForegroundColor(ColorUtils.getColor(R.color.C707070))
                .create()
        }

        shopId = detailsBean.shop_id
        // The second image prefers picture2 and falls back to picture. If both are missing, the
        // view is left unchanged.
        if (detailsBean.picture2.isNullOrEmpty()) {
            detailsBean.picture?.let { src ->
                val imageViewLs: AppCompatImageView = findViewById(R.id.kpi_new_shop_details_ls)
                loadRoundedUrl(src, imageViewLs, 5)
            }
        } else {
            detailsBean.picture2?.let { src ->
                val imageViewLs: AppCompatImageView = findViewById(R.id.kpi_new_shop_details_ls)
                loadRoundedUrl(src, imageViewLs, 5)
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_shop_type_old).apply {
            visibility = if (detailsBean.channel_name.orEmptyText().isNotEmpty()) View.VISIBLE else View.GONE
            text = detailsBean.channel_name
            // Channels 1 to 5 each get their own background. Null or any other value uses the
            // first channel's background.
            when (detailsBean.channel) {
                1 -> setBackgroundResource(R.drawable.drawable_channel_first)
                2 -> setBackgroundResource(R.drawable.drawable_channel_second)
                3 -> setBackgroundResource(R.drawable.drawable_channel_third)
                4 -> setBackgroundResource(R.drawable.drawable_channel_fourth)
                5 -> setBackgroundResource(R.drawable.drawable_channel_fifth)
                else -> setBackgroundResource(R.drawable.drawable_channel_first)
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_kpi_shop_name).text = detailsBean.name2
        findViewById<AppCompatTextView>(R.id.tv_shop_id_text).apply {
            text = StringUtils.getString(R.string.shop_id_label, detailsBean.shop_id.toString())
            // Example: leave 0 and store_type 2 give canEdit true, so storeFlag is 0 and the QR
            // icon is shown. leave 1 alone gives storeFlag 1 and no icon.
            val canEdit = !(detailsBean.leave == 1 || detailsBean.store_type == 1)
            storeFlag = if (canEdit) 0 else 1
            if (canEdit) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.mipmap.icon_shop_qr_code), null)
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        //展示废店
        findViewById<AppCompatImageView>(R.id.img_scrap_shop_images).apply {
            visibility = if (detailsBean.leave == 1) {
                View.VISIBLE
            } else View.GONE
        }


        //展示关店
        findViewById<AppCompatTextView>(R.id.tv_close_shop_state).apply {
            // A null open_status becomes -1, so only an explicit 0 shows the closed-shop badge.
            visibility = if (detailsBean.open_status.orValue(-1) == 0) {
                View.VISIBLE
            } else View.GONE
        }
        findViewById<AppCompatTextView>(R.id.tv_shop_phone_content).text = StringUtils.getString(R.string.shop_phone_label, detailsBean.mobile.formatPhone())
        findViewById<AppCompatTextView>(R.id.tv_new_kpi_address).text = detailsBean.address.orEmptyText()


        // For store_type 1 these two badges are not touched, so they keep the visibility they
        // already had when the container check below reads them.
        if (detailsBean.store_type != 1) {
            findViewById<AppCompatTextView>(R.id.tv_associated_start).apply {
                visibility = if (detailsBean.bind_status == 1 /*绑定*/) {
                    View.VISIBLE
                } else View.GONE
            }

            findViewById<AppCompatTextView>(R.id.tv_item_effective_net).apply {
                // A null invite_ticket counts as -1, so only a positive ticket count shows this
                // badge.
                visibility = if (detailsBean.invite_ticket.orValue(-1) > 0) View.VISIBLE else View.GONE
            }
        }


        findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).text = detailsBean.bind_name.orEmptyText()

        //更新详情页面的布局
        val associated = findViewById<AppCompatTextView>(R.id.tv_associated_start)
        val userVali = findViewById<AppCompatTextView>(R.id.tv_item_effective_net)
        val shopClose = findViewById<AppCompatTextView>(R.id.tv_close_shop_state)
        // The label row is shown when at least one of the closed, bound or effective-net badges is
        // visible.
        findViewById<ConstraintLayout>(R.id.cons_label_info_layout).apply {
            visibility = if ((associated.visibility == View.VISIBLE ||
                    userVali.visibility == View.VISIBLE ||
                    shopClose.visibility == View.VISIBLE)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        //列表容器初始化，展示
        setupTabs()

        // Each bottom button follows its flag from the latest shop info.
        updateActionButtons(detailsBean)
    }

    /**
     * Tabs are added in a fixed order: visit data, union event, then price. Each is added only
     * when its flag is above 0, and each fragment receives shopSid as its "_key_sid" argument.
     */
    private fun setupTabs() {
        tabTitles.clear()
        fragments.clear()

        val info = shopInfo
        if (info?.is_visit.orDefault() > 0) {
            tabTitles.add(StringUtils.getString(R.string.tab_visit_data))
            fragments.add(VisitDataFragment().apply {
                val bundle = Bundle()
                bundle.putInt("_key_sid", shopSid)
                arguments = bundle
            })
        }
        if (info?.is_act.orDefault() > 0) {
            tabTitles.add(StringUtils.getString(R.string.tab_union_event))
            fragments.add(VisitUnionEvenFragment().apply {
                val bundle = Bundle()
                bundle.putInt("_key_sid", shopSid)
                arguments = bundle
            })
        }
        if (info?.is_price.orDefault() > 0) {
            tabTitles.add(StringUtils.getString(R.string.shop_details_price_title))
            fragments.add(VisitPriceInfoFragment().apply {
                val bundle = Bundle()
                bundle.putInt("_key_sid", shopSid)
                arguments = bundle
            })
        }
        // With no tabs, header scrolling is switched off and the pager and tab strip are not set
        // up.
        if (tabTitles.isEmpty()) {
            setAppBarScrollable(false)
            return
        }
        val tabLayout: SlidingTab2Layout = findViewById(R.id.shop_details_table)
        // One tab gets a fixed width of 86 and a white indicator. With more tabs, the screen width
        // is split evenly and converted from px to dp: 1080 px across 3 tabs gives 360 px each,
        // which is 120 dp at density 3.
        if (tabTitles.size == 1) {
            tabLayout.setTabWidth(86f)
            tabLayout.setIndicatorColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
        } else {
            tabLayout.setTabWidth(SizeUtils.px2dp(ScreenUtils.getAppScreenWidth().toFloat() / tabTitles.size).toFloat())
            tabLayout.setIndicatorColor(ColorUtils.getColor(R.color.C1777FE))
        }
        val vp2: ViewPager2 = findViewById(R.id.shop_details_pager)
        vp2.adapter = ActivityFragmentStateAdapter(fragments, this)
        tabLayout.setViewPager(vp2, tabTitles.toTypedArray())
        // Reselects the page remembered in tabPosition after a rebuild.
        vp2.selectPage(tabPosition)
        // Keeps every page alive offscreen, so switching tabs does not recreate the fragments.
        vp2.offscreenPageLimit = tabTitles.size

        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                tabPosition = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Removes the callback from the previous rebuild before a new one is registered, so only
        // one callback stays on the pager.
        pageCallback?.let { vp2.unregisterOnPageChangeCallback(it) }
        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swipes update tabPosition and the tab strip, just as tab taps update tabPosition
            // above.
            override fun onPageSelected(position: Int) {
                tabPosition = position
                val tabs: SlidingTab2Layout = findViewById(R.id.shop_details_table)
                tabs.setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }.also { vp2.registerOnPageChangeCallback(it) }

        // The price tab is always added last, so its index is size - 1. The badge shows
        // pro_no_sign_num, or 0 when that is null.
        if (info?.is_price.orDefault() > 0) {
            tabLayout.showMsg(tabTitles.size - 1, shopInfo?.pro_no_sign_num ?: 0)
        }
    }

    /**
     * 注册各项数据的观察
     */
    private fun iniObserver() {
        // Dismisses the loading shown in onResume. Code "1" stores and binds the info, and code
        // "0" shows the message, then finishes the page after 800 ms. Any other code leaves the
        // page as it is.
        promotionModel.kpiShopInfo.observe(this) { wrap ->
            loading?.dismissWithDelay()
            if (wrap == null) return@observe
            when (wrap.code) {
                "1" -> {
                    shopInfo = wrap.data
                    bindShopInfo() //数据绑定了
                }
                "0" -> {
                    //提醒并关闭
                    ToastHelper.showMessage(wrap.msg ?: "", true)
                    // Clears any pending finish first, so two "0" answers in a row still schedule
                    // only one finish.
                    uiHandler.removeMessages(1)
                    uiHandler.sendEmptyMessageDelayed(1, 800)
                }
            }
        }
        promotionModel.unreceivedReset.observe(this) { data ->
            data?.let { bean ->
                LogUtils.d("acting", bean.toString())
                //暂存数据
                shopReset = bean
                // d2 wins over d1. A null tag later means there is no open order, and
                // showOrderOptions then goes straight to acting order.
                val exist = bean.d2 ?: bean.d1
                findViewById<ConstraintLayout>(R.id.cons_kpi_purchase_for_shop).tag = exist
                showOrderOptions()
            }
        }
        promotionModel.updateShopInfo.observe(this) { wrap ->
            wrap?.msg?.let { ToastUtils.showShort(it) }
        }
        //转移业代
        promotionModel.shopTransferResult.observe(this) { result ->
            loading?.dismissWithDelay()
            // A null result and an empty list each only show a toast. Otherwise the dialog's
            // confirm sends a transfer of shopSid to the uid of the chosen ShopTransfer, and an
            // item of any other type is ignored.
            if (result == null) {
                ToastUtils.showShort("业务员列表获取异常")
            } else {
                val list = result.list
                if (list.isNullOrEmpty()) {
                    ToastUtils.showShort("暂无业务员列表数据")
                } else {
                    val dialog = ShopTransferDialog()
                    dialog.setupDialog(this, list,
                        Pair(StringUtils.getString(R.string.action_confirm_submit), object : ClickCallback {
                            override fun onClick(view: View, any: Any?) {
                                val transfer = any as? ShopTransfer ?: return
                                loading?.showWithDelay()
                                promotionModel.transferShop(shopSid, transfer.uid)
                            }
                        }))
                        .showDialog()
                }
            }

        }
        //店铺转移的请求观察
        promotionModel.transferWrap.observe(this) { wrap ->
            loading?.dismissWithDelay()
            wrap ?: return@observe
            // On success the info is refreshed for shopSid. On failure the server message is
            // shown, or a fixed text when that message is empty.
            if (wrap.code == "1") {
                //重新更新数据
                promotionModel.refreshAfterTransfer(shopSid)
            } else {
                ToastUtils.showShort(if (wrap.msg.isNullOrEmpty()) "店铺转移发生错误" else wrap.msg)
            }
        }

        //观察执行的结果的返回数据
        visitViewModel.getShopStepLiveData().observe(this) { wrap ->
            wrap ?: return@observe
            // An answer without a code is dropped. "0" shows the message, and "1", "2" and "3"
            // reach handleStepClick only when data is present.
            val code = wrap.code ?: return@observe
            when (code) {
                "0" -> {
                    ToastUtils.showLong(wrap.msg)
                }
                "1", "2", "3" -> {
                    wrap.data?.let { data ->
                        handleStepClick(data, code, wrap.msg ?: "")
                    }
                }
            }
        }
        //店铺标签
        promotionModel.shopLabels.observe(this, object : Observer<ResponWrap<ShopLabelListResp>?> {
            override fun onChanged(wrap: ResponWrap<ShopLabelListResp>?) {
                if (wrap == null) return
                // Only a code "1" answer replaces the list. Other codes keep the previous labels.
                if (wrap.code == "1") {
                    labelList.clear()
                    wrap.data?.list?.let { data ->
                        labelList.addAll(data)
                    }
                }
            }
        })
    }

    @RequiresApi(23)
    private fun initView() {
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        // Every role other than 305 gets the "view information" caption, and its edit click opens
        // the read-only details screen.
        if (isNotSpecialRole()) {
            findViewById<AppCompatTextView>(R.id.tv_modify_the_information).text = "查看信息"
        }
        // Does nothing until shopInfo and its mobile number are both present.
        findViewById<AppCompatTextView>(R.id.tv_shop_phone_content).bindRxClick {
            shopInfo?.let { info ->
                info.mobile?.let { phont ->
                    val userBean = PrivateMobileParameter(null, shopInfo?.shop_id)
                    LocationDialogHelper().dialPhoneVia(this, supportFragmentManager, phont,
                        DialogVirtualModel(userBean, true))
                }
            }
        }
        //编辑界面信息，刚进入时还没有请求到数据，shopInfo 可能为空
        findViewById<AppCompatTextView>(R.id.tv_modify_the_information).bindRxClick {
            // Builds the customer bean from the current info, preferring the "2" fields. addr2
            // wins whenever it is not null, even when empty, because ?: only catches null; lat2
            // and lng2 win only when non-empty. cash_ratio defaults to 100 and new_open_status to
            // 1.
            shopInfo?.let { data ->
                val consignee = "${data.province2}${data.city2}${data.area2}${data.town2}"
                val ratio = data.cash?.cash_ratio
                val shopName = if (data.picture2.isNullOrEmpty()) data.picture else data.picture2
                val shopFullName = if (data.name2.isNullOrEmpty()) data.name else data.name2
                val addr = data.addr2 ?: data.addr
                val lat = if (!data.lat2.isNullOrEmpty()) (data.lat2 ?: "") else (data.lat ?: "")
                val lng = if (!data.lng2.isNullOrEmpty()) (data.lng2 ?: "") else (data.lng ?: "")
                val contact = data.contact ?: ""
                val cashRatio = ratio ?: 100
                val accountSegmentName = data.channel_name ?: ""
                val accountSegmentName2 = data.channel2_name ?: ""
                val accountSegmentName3 = data.channel3_name ?: ""
                val newOpenStatus = data.new_open_status ?: 1

                // Arguments are positional, so their order must match the CustomerInfoBean
                // constructor exactly.
                val bean = CustomerInfoBean(
                    shopName,
                    shopFullName,
                    consignee,
                    addr,
                    data.shop_type,
                    data.cash_status,
                    data.fee_status,
                    data.check_status,
                    data.check_status2,
                    data.grade,
                    data.shop_id,
                    null,
                    lat,
                    lng,
                    contact,
                    data.is_blacklist,
                    cashRatio,
                    data.marketing_area,
                    data.channel,
                    accountSegmentName,
                    data.channel2,
                    accountSegmentName2,
                    data.channel3,
                    accountSegmentName3,
                    data.open_status,
                    data.open_check_status,
                    data.store_type,
                    newOpenStatus,
                    data.new_channel_name,
                    data.marketing_area_name)
                if (isNotSpecialRole()) {
                    CustomerInfoDetailsActivity.start(this, bean)
                } else {
                    CustomerInfoEditActivity.start(this, bean)
                }
            }
        }
        //开启地图导航
        findViewById<AppCompatImageView>(R.id.tv_new_address_location).bindRxClick {
            requestLocation()
        }

        //代下业务- 数据触发
        findViewById<ConstraintLayout>(R.id.cons_kpi_purchase_for_shop).bindRxClick {
            // Only sends the request. The dialog or the order screen follows when the
            // unreceivedReset observer receives the answer.
            promotionModel.requestUnreceivedReset(shopSid)
        }

        findViewById<ConstraintLayout>(R.id.cons_kpi_return_goods_for_shop).bindRxClick {
            val intent = Intent(this, OneClickReturnSalespersonActivity::class.java)
            val bundle = Bundle()
            // This screen receives the id as a String, while the visit screens receive it as an
            // Int.
            bundle.putString("_key_sid", "$shopSid")
            intent.putExtras(bundle)
            startActivity(intent)
        }
        //点击查看大图
        findViewById<AppCompatImageView>(R.id.img_kpi_shop_details_sign).bindRxClick {
            shopInfo?.let { info ->
                info.picture?.let { tag ->
                    ImgBigDialog(tag).show(supportFragmentManager, "img_big_dialog")
                }
            }
        }
        //顶部伸缩状态 - 进行布局的控制
        findViewById<AppCompatTextView>(R.id.tv_shop_expand_details).bindRxClick(0L) {
            // Expanded shows the original-info block and spacer, and collapsed hides them.
            // setBounds is required because setCompoundDrawables draws with the drawable's own
            // bounds, which are otherwise empty.
            val wasExpanded = isExpanded
            val tv_shop_expand_details = findViewById<AppCompatTextView>(R.id.tv_shop_expand_details)
            if (wasExpanded) {
                //已经展开--将其收缩
                findViewById<ConstraintLayout>(R.id.cons_original_info_data).visibility = View.GONE
                findViewById<View>(R.id.view_new_kpi_null_view).visibility = View.GONE
                tv_shop_expand_details.text = StringUtils.getString(R.string.shop_collapse_details)
                val drawable = ResourceUtils.getDrawable(R.mipmap.icon_order_down_new)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_shop_expand_details.setCompoundDrawables(null, null, drawable, null)
            } else {
                findViewById<ConstraintLayout>(R.id.cons_original_info_data).visibility = View.VISIBLE
                findViewById<View>(R.id.view_new_kpi_null_view).visibility = View.VISIBLE
                tv_shop_expand_details.text = StringUtils.getString(R.string.shop_expand_details)
                val drawable = ResourceUtils.getDrawable(R.mipmap.icon_order_up_new)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_shop_expand_details.setCompoundDrawables(null, null, drawable, null)
            }
            isExpanded = !wasExpanded
        }
        //点击展示门店二维码
        findViewById<AppCompatTextView>(R.id.tv_shop_id_text).bindRxClick {
            // Shops flagged 1 ignore the click, which matches the QR icon being removed in
            // bindShopInfo.
            when (storeFlag) {
                1 -> {
                }
                else -> {
                    showQrCode(shopId)
                }
            }
        }

        findViewById<ConstraintLayout>(R.id.cons_kpi_visit_for_shop).bindRxClick {
            // The step answer arrives in the step observer, which routes it to handleStepClick.
            visitViewModel.loadShopStep(shopSid)
        }

        //复制门店ID
        findViewById<AppCompatImageView>(R.id.img_copy_id_details).bindRxClick {
            // Copies shopId, which is still 0 if the info has not been bound yet.
            ClipboardHelper.copy(this, "$shopId")
            ToastUtils.showLong("店铺ID复制成功")
        }
    }

    /**
     * 当前用户角色是否不为 305
     */
    private fun isNotSpecialRole(): Boolean {
        // Only the role value 305 returns false.
        val user = PrefsCache.getUser()
        return user != 305
    }

    /**
     * 订单信息处理
     */
    private fun showOrderOptions() {
        // Without a tag, the acting-order screen opens directly. With a tag, the dialog's confirm
        // button dials the shop, and the cancel button opens the order form for the order id
        // stored in the tag.
        if (findViewById<ConstraintLayout>(R.id.cons_kpi_purchase_for_shop).tag == null) {
            startActingOrder()
        } else {
            val types = Triple(StringUtils.getString(R.string.order_dialog_type_first),
                StringUtils.getString(R.string.order_dialog_type_second),
                StringUtils.getString(R.string.order_dialog_type_third))
            OrderDialog()
                .show(this, types, Pair(StringUtils.getString(R.string.dialog_button_confirm), object : ClickCallback {
                    override fun onClick(view: View, any: Any?) {
                        //拨打电话
                        shopInfo?.let { info ->
                            info.mobile?.let { phont ->
                                val userBean = PrivateMobileParameter(null, shopInfo?.shop_id)
                                LocationDialogHelper().dialPhoneVia(this@DeliveryStoreDetailsActivity, supportFragmentManager, phont, DialogVirtualModel(userBean, true))
                            }
                        }
                    }
                }), Pair(StringUtils.getString(R.string.dialog_button_cancel), object : ClickCallback {
                    override fun onClick(view: View, any: Any?) {
                        // The tag must hold the Int set by the unreceivedReset observer; a value
                        // of any other type makes this cast throw.
                        val orderId = findViewById<ConstraintLayout>(R.id.cons_kpi_purchase_for_shop).tag as Int
                        ShopOrderFormActivity.startByOrderId(this@DeliveryStoreDetailsActivity,
                            orderId)
                    }
                }))
                .showDialog()
        }
    }

    /**
     * 设置头部是否可随滚动折叠
     */
    private fun setAppBarScrollable(canScroll: Boolean) {
        // true sets the scroll and enter-always flags, and false sets 0, which pins the header.
        // The params must be assigned back for the change to take effect.
        val cons_top_view = findViewById<ConstraintLayout>(R.id.CLHeardView)
        val params = cons_top_view.layoutParams as AppBarLayout.LayoutParams
        val flag = if (canScroll) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS else 0
        params.setScrollFlags(flag)
        cons_top_view.layoutParams = params
    }

    /**
     * 按接口返回的按钮开关展示底部操作栏
     */
    private fun updateActionButtons(bean: KpiShopInfoBean) {
        // Each button shows only when its flag equals 1, and the bottom bar and its shadow show
        // when at least one button does.
        val shopIsVisit = bean.visit_button.orDefault() == 1
        findViewById<ConstraintLayout>(R.id.cons_kpi_visit_for_shop).visibility = if (shopIsVisit) View.VISIBLE else View.GONE
        val shopRT = bean.fh_button.orDefault() == 1
        findViewById<ConstraintLayout>(R.id.cons_kpi_return_goods_for_shop).visibility = if (shopRT) View.VISIBLE else View.GONE
        val shopPR = bean.jh_button.orDefault() == 1
        findViewById<ConstraintLayout>(R.id.cons_kpi_purchase_for_shop).visibility = if (shopPR) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.cons_bottom_layout).visibility = if (shopIsVisit || shopRT || shopPR) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewShadow).visibility = if (shopIsVisit || shopRT || shopPR) View.VISIBLE else View.GONE
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reloads on every resume, so the page refreshes after returning from edit, order or visit
     * screens. The kpiShopInfo observer dismisses the loading shown here.
     */
    override fun onResume() {
        super.onResume()
        loading?.showWithDelay()
        promotionModel.requestShopInfo(shopSid)
    }

    companion object
}
