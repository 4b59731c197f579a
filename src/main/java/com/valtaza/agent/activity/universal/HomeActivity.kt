/*
 * Builds the home screen: a bottom tab bar paired with a ViewPager2 whose tabs and fragments are
 * chosen from the stored user type, offline mode and operating province. The screen then reacts to
 * view-model results, LiveDataBus messages and EventBus events by switching pages, opening screens
 * or showing dialogs. onCreate calls initViewModels, which creates the four view models, registers
 * with EventBus, builds the pages in init, asks for the version check and then attaches the
 * observers in observeViewModels. Several dialog callbacks call back into the offline model, whose
 * results arrive in those observers, so one result can start the next request. The scanned
 * scanShopBean and the pending pollTimer are the state these paths share; onDestroy unregisters
 * from EventBus and cancels the timer.
 */
package com.valtaza.agent.activity.universal

import activitystack.ActivityStack
import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import callback.ClickCallback
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.liulishuo.okdownload.OkDownloadProvider
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.MyBalanceActivity
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.activity.agent.ShopAuthSlidingTabActivity
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.visit.VisitManagerComposeFragment
import com.valtaza.agent.activity.kpi.visit.model.HomeTabBean
import com.valtaza.agent.activity.overseer.OverseerManagerFragment
import com.valtaza.agent.activity.overseer.leader.OverseerFeaturesFragment
import com.valtaza.agent.activity.salesman.AwardOrderListActivity
import com.valtaza.agent.activity.salesman.CustomerParentFragment
import com.valtaza.agent.activity.statistics.AssociatedStoreActivity
import com.valtaza.agent.activity.statistics.dialog.AssociatedStoreDialog
import com.valtaza.agent.adapter.ActivityFragmentStateAdapter
import com.valtaza.agent.api.data.PollScanActBean
import com.valtaza.agent.api.data.ScanActBean
import com.valtaza.agent.api.data.ScanShopBean
import com.valtaza.agent.api.data.ShopPaperBean
import com.valtaza.agent.modules.EnveBean
import com.valtaza.agent.modules.TabEntity
import com.valtaza.agent.modules.VersionBean
import com.valtaza.agent.order.bean.SelectHomePageEven
import com.valtaza.agent.order.event.SystemAct
import com.valtaza.agent.order.event.SystemDataEvent
import com.valtaza.agent.order.event.SystemMsg
import com.valtaza.agent.order.event.SystemScan
import com.valtaza.agent.order.event.SystemScanShop
import com.valtaza.agent.order.event.SystemShopPaper
import com.valtaza.agent.order.event.SystemVoiceEvent
import com.valtaza.agent.order.ui.OrderContainerFragment
import com.valtaza.agent.order.viewmodel.NewOrderViewModel
import com.valtaza.agent.service.WebSocketClientService
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.AssociateDialog
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.OpenPermissionsDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.view.RedEnvelopeDialog
import com.valtaza.agent.view.ScanActDialog
import com.valtaza.agent.view.fragment.AgentNewFragment
import com.valtaza.agent.view.fragment.DealerSalespersonFragment
import com.valtaza.agent.view.fragment.DealerShopFragment
import com.valtaza.agent.view.fragment.DeputyNewFragment
import com.valtaza.agent.view.fragment.HomeAgencyFeaturesFragment
import com.valtaza.agent.view.fragment.HomeAgencyFeaturesOutFragment
import com.valtaza.agent.view.fragment.HomeSalesFeaturesFragment
import com.valtaza.agent.view.fragment.HomeSalesFeaturesOutFragment
import com.valtaza.agent.view.fragment.MeFragment
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.agent.viewmodel.HomeViewModel
import com.valtaza.agent.viewmodel.OfflineViewModel
import com.valtaza.base.buried.rooms.BuriedHelpDb
import com.valtaza.network.LiveDataBus
import app.util.DeviceIdProvider
import app.util.LiveDataBusHelper
import app.util.TypeData
import app.util.clearLiveEvents
import app.util.CommonUtils.isOfflineMode
import app.util.savePermissionMap
import app.util.switchPage
import app.clipboard.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionCallback
import permission.PermissionRequest
import app.push.PushHelper
import permission.PermissionRationale
import updateconfig.UpdateDialogConfig
import updateconfig.UpdateDownloadConfig
import updatelistener.DownloadListener
import updater.UpdateDialogBuilder
import java.util.Timer
import java.util.TimerTask

class HomeActivity : BaseExtendActivity() {
    /**
     * These four lateinit models are assigned at the top of initViewModels, before init or any
     * observer uses them; reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var homeModel: HomeViewModel
    private lateinit var modelOffline: OfflineViewModel
    private lateinit var agentModel: AgentViewModel
    private lateinit var mOrderViewModel: NewOrderViewModel
    /**
     * Start page picked by updateTabIndex; user types it does not list keep the default 0.
     */
    private var tabIndex = 0
    /**
     * Unopened count from the last successful red packet sum; a value above 0 shows the red
     * envelope icon.
     */
    private var notOpenNum = 0
    /**
     * Time in ms of the last back press that only showed the exit toast; starting at 0 makes the
     * first press land far outside the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Replaced by every SystemScanShop event, possibly with null, and read later by the step 2
     * callback of the permission dialog and by the shop status observer, so both act on the most
     * recent scan.
     */
    private var scanShopBean: ScanShopBean? = null
    /**
     * Holds at most one pending poll: a code "0" poll result cancels the old timer before making a
     * new one, and onDestroy cancels it.
     */
    private var pollTimer: Timer? = null

    companion object {
        /**
         * Starts the screen with no extras; everything it shows comes from PrefsCache and the view
         * models, not from the intent.
         */
        fun start(activity: Context) {
            activity.startActivity(
                Intent(activity, HomeActivity::class.java)
            )
        }
    }

    /**
     * Shown by the red packet observer when the unread count is positive and DateUtils allows it;
     * the close action opens MyBalanceActivity before dismissing. It uses the same fragment tag as
     * showOpenPermissionsDialog.
     */
    private fun showRedEnvelopeDialog() {
        val dialog = RedEnvelopeDialog()
        dialog.setOnCloseClick {
            startActivity(Intent(this, MyBalanceActivity::class.java))
            dialog.dismiss()
        }
        dialog.showAllowingStateLoss(supportFragmentManager, "show_scan_shop")
    }

    /**
     * types picks the dialog layout; the callers here pass 1 with a failure msg, 3 with a
     * ScanActBean, 4 with a poll result and 5 with nothing.
     */
    private fun showScanActDialog(
        types: Int,
        scanAct: ScanActBean?,
        pollScanAct: PollScanActBean?,
        msg: String?
    ) {
        val dialog = ScanActDialog(types, scanAct, pollScanAct, msg)
        // Result 3 sends the scanned shop's name and address to updateShopInfo, 4 opens the award
        // order list and 5 asks for the camera; each of these also dismisses, and other results
        // are not handled here.
        dialog.setResultCallback {
            if (it == 3) {
                // The update is sent only when scanAct, its shop_name and its address are all
                // non-null; when any is missing the dialog still closes without a request.
                scanAct?.let { data ->
                    data.shop_name?.let { shop_name ->
                        data.address?.let { address ->
                            modelOffline.updateShopInfo(
                                data.cid, data.sid, shop_name, address
                            )
                        }
                    }
                }
                dialog.dismiss()
            } else if (it == 4) {
                AwardOrderListActivity.start(this)
                dialog.dismiss()
            } else if (it == 5) {
                requestCameraPermission()
                dialog.dismiss()
            }
        }
        // When the dismiss callback reports 4 or 5, polling resumes through getPollWX, whose
        // answer comes back through pollScanActResult.
        dialog.setDismissCallback {
            if (it == 4 || it == 5) {
                modelOffline.getPollWX()
            }
        }
        dialog.showSafely(supportFragmentManager, "show_scan_act")
    }

    /**
     * startsType is the dialog step: 1 after a code "1" scan, 2 after step 1 reports 1, 3 after a
     * successful shop status, and 6 or 7 after a code "2" scan without or with authorizer data.
     */
    private fun showOpenPermissionsDialog(
        startsType: Int,
        shopName: String? = null,
        salesPeople: String? = null,
        timeStr: String? = null
    ) {
        val dialog = OpenPermissionsDialog(startsType, shopName, salesPeople, timeStr)
        // Result 1 replaces this dialog with a fresh step 2 dialog; result 2 requests the status
        // of the last scanned shop, answered through shopStatusResult; result 3 opens
        // ShopAuthSlidingTabActivity with 2.
        dialog.setRecordCallback {
            if (it == 1) {
                dialog.dismiss()
                showOpenPermissionsDialog(2)
            } else if (it == 2) {
                dialog.dismiss()
                // If scanShopBean is null at this point, a long toast is shown and no request is
                // sent.
                scanShopBean?.let { data ->
                    modelOffline.fetchShopStatus(data.sid)
                } ?: ToastUtils.showLong("获取数据失败，请重新扫码")
            } else if (it == 3) {
                dialog.dismiss()
                ShopAuthSlidingTabActivity.start(this, 2)
            }
        }
        dialog.setDetailCallback {
            dialog.dismiss()
        }
        dialog.showAllowingStateLoss(supportFragmentManager, "show_scan_shop")
    }

    /**
     * Both callbacks only dismiss; the code "7" branch of getShopPaper builds the same dialog
     * inline.
     */
    private fun showBindWxDialog() {
        BindWXDialog("如需操作，请先绑定微信!").apply {
            setLoginCallback {
                dismiss()
            }
            setCancelCallback {
                dismiss()
            }
        }.showWithReflection(supportFragmentManager, "bind_wx")
    }

    /**
     * Camera permission with a rationale dialog; only a grant continues, launching
     * EnvelopeScanActivity with 0, while the denial and settings paths log and keep the base
     * PermissionCallback behaviour.
     */
    private fun requestCameraPermission() {
        PermissionRequest.getInstance()
            .requestCode(1024)
            .permission(Manifest.permission.CAMERA)
            .setCancelable(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.camera_permission_request),
                    StringUtils.getString(R.string.camera_permission_tip)
                )
            )
            .callback(object : PermissionCallback() {

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("devtag", "权限被拒绝")
                }

                // Returns the base class answer, so what follows a "don't ask again" denial is
                // left to PermissionCallback.
                override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("devtag", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                // Reached after the user grants CAMERA; this is the only path into
                // EnvelopeScanActivity in this class.
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("devtag", "权限已通过")
                    EnvelopeScanActivity.launchForEnvelope(this@HomeActivity, 0)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("devtag", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()
    }

    /**
     * Called once from initViewModels after init has set the pager adapter and tab data; each
     * observer takes this activity as lifecycle owner, so none outlives it.
     */
    private fun observeViewModels() {
        observeHomePageEvents()
        // 监听页面跳转
        LiveDataBusHelper.observeKey(this@HomeActivity, HomeActivity::class.java.simpleName, ArrayList::class.java,
            Observer<ArrayList<*>> {
                // The payload is [page, subTab]; an empty list is ignored, and a page 0 message
                // must carry a second element because it[1] is read with no size check.
                if (it.isEmpty()) return@Observer
                // Page 0 also stores an orderParentTab string shaped 0, sub index, 0 through
                // homeModel.storeSetting; for user types 303 and 304 the middle digit is one
                // lower.
                if (it[0] == 0) {
                    findViewById<CommonTabLayout>(R.id.home_bottomView).currentTab = 0
                    findViewById<ViewPager2>(R.id.home_VP).switchPage(0)
                    if (it[1] == 0) {
                        // userType here is the field read at construction. Example: [0, 0] stores
                        // "000" for types 303 and 304 and "010" for the rest.
                        val newUser = if (
                            userType == 303 || userType == 304
                        ) 0 else 1
                        homeModel.storeSetting(
                            "orderParentTab",
                            String::class.java, "0${newUser}0"
                        )
                    } else if (it[1] == 1) {
                        // Example: [0, 1] stores "010" for types 303 and 304 and "020" for others;
                        // [0, 2] stores "030" for every type.
                        val secondUser = if (
                            userType == 303 || userType == 304
                        ) 1 else 2
                        homeModel.storeSetting(
                            "orderParentTab",
                            String::class.java, "0${secondUser}0"
                        )
                    } else if (it[1] == 2) {
                        homeModel.storeSetting("orderParentTab", String::class.java, "030")
                    }
                } else {
                    // Pages other than 0 use it[0] directly; it must be an Int below the number of
                    // built tabs, since neither the cast nor the lookup checks it.
                    findViewById<CommonTabLayout>(R.id.home_bottomView).currentTab = it[0] as Int
                    findViewById<ViewPager2>(R.id.home_VP).switchPage(it[0] as Int)
                }
            })
        LiveDataBus.observe(this, "navigationTab", String::class.java, Observer {
            // The first character picks the page and the whole string is forwarded as
            // orderParentTab; "020" switches to page 0 and forwards "020". An empty string would
            // throw in substring.
            val curInt = it.substring(0, 1).toInt()
            findViewById<CommonTabLayout>(R.id.home_bottomView).currentTab = curInt
            findViewById<ViewPager2>(R.id.home_VP).switchPage(curInt)
            LiveDataBus.setValue("orderParentTab", String::class.java, it)
        })
        // Stores the received string as the navigationTab setting through homeModel.
        LiveDataBusHelper.observeKey(this@HomeActivity, "polytechnic_navigation_tab", String::class.java, Observer {
            homeModel.storeSetting(
                "navigationTab",
                String::class.java, it
            )
        })

        homeModel.versionLiveData.observe(this) {
            it ?: return@observe
            // Only code "1" with data is handled; a forced update opens at once, an optional one
            // only when DateUtils.canShowUpdateDialog agrees.
            if (it.code == "1") {
                it.data?.apply {
                    if (this.force) {
                        showUpdateDialog(this)
                    } else if (DateUtils.canShowUpdateDialog(this@HomeActivity)) {
                        showUpdateDialog(this)
                    }
                }
            }
        }

        modelOffline.pollScanActResult.observe(this) {
            it ?: return@observe
            when (it.code) {
                "0" -> {
                    // On code "0" the old timer is cancelled so only one poll stays pending, and a
                    // new Timer calls getPollWX after 3000 ms on its own background thread.
                    pollTimer?.cancel()
                    pollTimer = Timer()
                    pollTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            modelOffline.getPollWX()
                        }
                    }, 3000L) // 3秒后执行
                }

                "1" -> {
                    // On code "1", status 1 shows dialog type 4 with the poll data and status 2
                    // shows type 5; any other status shows nothing and schedules no further poll.
                    when (it.data?.status) {
                        1 -> {
                            showScanActDialog(4, null, it.data, null)
                        }

                        2 -> {
                            showScanActDialog(5, null, null, null)
                        }
                    }
                }
            }
        }

        modelOffline.actConfirmResult.observe(this) {
            it ?: return@observe
            if (it.code == "1") {
                // A successful confirmation builds a type 2 ScanActDialog directly, with none of
                // the callbacks set in showScanActDialog, then resumes polling.
                val dialog = ScanActDialog(
                    2, null, null, "奖品送达，请提醒店铺人员确认签收\n" +
                            "确认入口：示例商城-我的-签收弹窗"
                )
                dialog.showSafely(supportFragmentManager, "show_scan_act")
                modelOffline.getPollWX()
            }else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
        }

        modelOffline.shopStatusResult.observe(this) {
            it ?: return@observe
            // Success moves the open-permission flow to step 3, showing the name of the last
            // scanned shop.
            if (it.code == "1") {
                showOpenPermissionsDialog(3, scanShopBean?.shop_name)
            }else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
        }

        modelOffline.shopPaperListResult.observe(this) {
            it ?: return@observe
            // Codes "2", "3" and "11" map to dialog types 5, 6 and 11; code "1" shows type 7, the
            // associated-store dialog, and posts SystemDataEvent even when data is null.
            when (it.code) {
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }

                "1" -> {
                    it.data?.let { data ->
                        showShopPaperDialog(7, data, it.msg ?: "" )
                    }
                    EventBus.getDefault().post(SystemDataEvent())
                }

                "2" -> {
                    it.data?.let { data ->
                        showShopPaperDialog(5, data, it.msg ?:"" )
                    }
                }

                "3" -> {
                    it.data?.let { data ->
                        showShopPaperDialog(6, data, it.msg ?: "")
                    }
                }

                "11" -> {
                    it.data?.let { data ->
                        showShopPaperDialog(11, data, it.msg ?: "")
                    }
                }
            }
        }

        agentModel.redpacketSum.observe(this) {
            it ?: return@observe
            if (it.code == "1") {
                it.data?.let { data ->
                    notOpenNum = data.not_open_num
                    getSharedViewModel()?.setRedNum(notOpenNum)
                    if (notOpenNum > 0) {
                        // DateUtils.canShowRedEnvelope decides only whether the dialog opens; the
                        // icon is shown either way.
                        if (DateUtils.canShowRedEnvelope(OkDownloadProvider.context)
                        ) {
                            showRedEnvelopeDialog()
                        }
                        findViewById<AppCompatImageView>(R.id.img_agent_red_envelope).visibility = View.VISIBLE
                    } else {
                        findViewById<AppCompatImageView>(R.id.img_agent_red_envelope).visibility = View.GONE
                    }
                }
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
        }

        mOrderViewModel.unreadNum.observe(this){
            it?: return@observe
            if (it.code == "1") {
                it.data?.order_unread
            }
        }
    }

    /**
     * Callers pass the response code as typeCode: 2, 3, 4, 6, 8 and 11 from getShopPaper, and 5,
     * 6, 7 and 11 from shopPaperListResult.
     */
    private fun showShopPaperDialog(
        typeCode: Int,
        shopPaper: ShopPaperBean?,
        title: String
    ) {
        // Type 1 shows nothing, type 7 shows AssociatedStoreDialog whose button opens
        // MyBalanceActivity, and every other type goes to AssociateDialog with the given title.
        if (typeCode == 1) {
            // no dialog for this type
        } else if (typeCode == 7) {
            val dialog = AssociatedStoreDialog().configure(this@HomeActivity,
                shopPaper,
                StringUtils.getString(R.string.associated_store_dialog_title),
                Pair(StringUtils.getString(R.string.associated_store_go), object : ClickCallback {
                    override fun onClick(view: View, any: Any?) {
                        MyBalanceActivity.start(this@HomeActivity)
                    }
                })
            )
            dialog.showSafely(supportFragmentManager, "show_scan_act")
        } else {
            // Choosing 11 in the dialog closes it and opens ShopAuthSlidingTabActivity with 1;
            // other choices are not handled here.
            val dialog = AssociateDialog.newInstance(typeCode, shopPaper, title)
            dialog.setOnTypeSelected {
                if (it == 11) {
                    dialog.dismiss()
                    ShopAuthSlidingTabActivity.start(this, 1)
                }
            }
            dialog.showAllowingStateLoss(supportFragmentManager, "show_scan_act")
        }
    }

    /**
     * NewInstanceFactory needs a no-argument constructor on each view model. The order matters:
     * the models exist before init uses modelOffline and mOrderViewModel, and init sets up the
     * pager before observeViewModels attaches observers that switch its pages.
     */
    private fun initViewModels() {
        homeModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[HomeViewModel::class.java]
        modelOffline = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[OfflineViewModel::class.java]
        agentModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AgentViewModel::class.java]
        mOrderViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[NewOrderViewModel::class.java]
        // Registered before any scan or shop event can arrive; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
        init()
        // The version check is skipped when no device id is returned, so versionLiveData then
        // never fires.
        val deviceIdProvider = DeviceIdProvider()
        val deviceId = deviceIdProvider.getDeviceId(applicationContext)
        if (deviceId != null) {
            homeModel.loadVersion(deviceId)
        }
        // Observers are attached after the requests in init and loadVersion are sent; LiveData
        // still delivers a value set earlier once the observer is added.
        observeViewModels()
        // initPush is also called on every tab selection in init's listener.
        PushHelper.getInstance().initPush()
    }

    /**
     * Called first in init, before the tab lists are built.
     */
    private fun refreshOfflineModel(
    ) {
        modelOffline.fetchWatermark()
    }

    /**
     * Keeps the tab bar and pager on the same page_index, then relays the same event under
     * first_menu_even.
     */
    private fun observeHomePageEvents() {
        LiveDataBus.observe(this, "home_page_even", SelectHomePageEven::class.java, Observer {
            findViewById<CommonTabLayout>(R.id.home_bottomView).currentTab = it.page_index
            findViewById<ViewPager2>(R.id.home_VP).switchPage(it.page_index)
            // Relayed after the page switch, so the event is sent once the target page is current.
            LiveDataBus.setValue("first_menu_even", SelectHomePageEven::class.java, it)
        })
    }

    /**
     * Stays 0 when the login bean, its user info or the province is missing; the value 1 selects
     * the reduced offline tab sets in init and page 0 in updateTabIndex.
     */
    private var operateProvince = 0
    /**
     * Read once at construction; init and onResume read PrefsCache again into locals, so the two
     * can differ if the stored type changes while this activity lives.
     */
    private var userType = PrefsCache.getUserType()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this runs after
     * userType is read and before onCreate.
     */
    init {
        PrefsCache.getLoginBean()?.user_info?.operate_province?.let {
            operateProvince = it
        }
    }

    // 根据用户类型和离线模式更新 tabIndex
    private fun updateTabIndex(code: Int) {
        when (code) {
            // Every listed case lands on the features page of the lists built in init: types 1, 2,
            // 3 and 6 online get order, features, shop, me, so page 1 is AgentNewFragment, and
            // type 305 page 1 is DealerSalespersonFragment.
            1, 2, 3, 6 ->
                tabIndex = 1

            // Type 9 online has shop then me, so page 1 is MeFragment; offline only MeFragment
            // exists, hence page 0.
            9 -> {
                tabIndex = if (isOfflineMode()) 0 else 1
            }

            // Offline with operateProvince 1 the features tab comes first (page 0); in the other
            // two layouts an order tab precedes it (page 1).
            0, 4, 5 ->
                if (isOfflineMode()) {
                    tabIndex = if (operateProvince == 1) 0 else 1
                } else {
                    tabIndex = 1
                }

            305 -> tabIndex = 1
        }
    }

    /**
     * Builds tableList and mFragments in step for the user type: index i of one must describe
     * index i of the other, because the tab bar and pager share indices and every page switch in
     * this class relies on that.
     */
    private fun init() {
        refreshOfflineModel()
        mOrderViewModel.loadNoticeUnread()
        val mTabEntities: ArrayList<CustomTabEntity> = arrayListOf()
        var tableList: ArrayList<HomeTabBean> = arrayListOf()
        val mFragments: ArrayList<Fragment> = arrayListOf()
        // This local shadows the field; the 303 checks further down use this.userType, the field
        // read at construction.
        val userType = PrefsCache.getUserType()
        LogUtils.e("======User type ="+userType)
        // Types 0, 4, 5, 7, 8, 81, 82, 83 and 84 keep the C1777FE selected colour; unmatched types
        // also get C1777FE here, but the final else branch below resets them to CE3001B.
        when (userType) {
            1, 2, 3, 6, 9
            -> findViewById<CommonTabLayout>(R.id.home_bottomView).setTextSelectColor(ColorUtils.getColor(R.color.CE3001B))
            301, 302, 303, 304, 305 -> {
                findViewById<CommonTabLayout>(R.id.home_bottomView).setTextSelectColor(ColorUtils.getColor(R.color.CE3001B))
            }
            else ->
                findViewById<CommonTabLayout>(R.id.home_bottomView).setTextSelectColor(ColorUtils.getColor(R.color.C1777FE))
        }

        when (userType) {
            // Types 0, 4 and 5 get five tabs online, three offline when operateProvince is 1 and
            // four offline otherwise; this branch also starts the poll loop with getPollWX.
            0, 4, 5 -> {
                if (!isOfflineMode()) {
                    tableList.add(
                        HomeTabBean(
                            "订单",
                            R.mipmap.icon_order_blue,
                            R.mipmap.icon_order_defalut
                        )
                    )
                    tableList.add(
                        HomeTabBean(
                            "功能",
                            R.mipmap.icon_home_blue,
                            R.mipmap.icon_home
                        )
                    )
                    tableList.add(
                        HomeTabBean(
                            "拜访",
                            R.mipmap.icon_visit_blue,
                            R.mipmap.icon_visit_defult
                        )
                    )
                    tableList.add(
                        HomeTabBean(
                            "客户",
                            R.mipmap.icon_custom_blue,
                            R.mipmap.icon_custom_default
                        )
                    )
                    tableList.add(HomeTabBean("我的", R.mipmap.icon_me_blue, R.mipmap.icon_me))
                    mFragments.add(OrderContainerFragment())
                    mFragments.add(HomeSalesFeaturesFragment())
                    mFragments.add(VisitManagerComposeFragment())
                    mFragments.add(CustomerParentFragment())
                    mFragments.add(MeFragment())
                } else {
                    if (operateProvince == 1) {
                        tableList.clear()
                        tableList.add(
                            HomeTabBean(
                                "功能",
                                R.mipmap.icon_home_blue,
                                R.mipmap.icon_home
                            )
                        )
                        tableList.add(
                            HomeTabBean(
                                "客户",
                                R.mipmap.icon_custom_blue,
                                R.mipmap.icon_custom_default
                            )
                        )
                        tableList.add(HomeTabBean("我的", R.mipmap.icon_me_blue, R.mipmap.icon_me))
                        mFragments.clear()
                        mFragments.add(HomeSalesFeaturesOutFragment())
                        mFragments.add(CustomerParentFragment())
                        mFragments.add(MeFragment())
                    } else {
                        tableList.add(
                            HomeTabBean(
                                "订单",
                                R.mipmap.icon_order_blue,
                                R.mipmap.icon_order_defalut
                            )
                        )
                        tableList.add(
                            HomeTabBean(
                                "功能",
                                R.mipmap.icon_home_blue,
                                R.mipmap.icon_home
                            )
                        )
                        tableList.add(
                            HomeTabBean(
                                "客户",
                                R.mipmap.icon_custom_blue,
                                R.mipmap.icon_custom_default
                            )
                        )
                        tableList.add(HomeTabBean("我的", R.mipmap.icon_me_blue, R.mipmap.icon_me))
                        mFragments.add(OrderContainerFragment())
                        mFragments.add(HomeSalesFeaturesFragment())
                        mFragments.add(CustomerParentFragment())
                        mFragments.add(MeFragment())
                    }
                }
                // Starts polling for these types only; later polls are rescheduled by the
                // pollScanActResult observer.
                modelOffline.getPollWX()
            }

            // Type 305 differs from 1, 2, 3, 6, 301 and 302 only in its second page,
            // DealerSalespersonFragment instead of AgentNewFragment; both lists get the shop entry
            // only online, so they stay aligned.
            1, 2, 3, 6, 301, 302, 305 -> {
                if (userType == 305) {
                    tableList.add(
                        HomeTabBean(
                            "订单",
                            R.mipmap.icon_order_red,
                            R.mipmap.icon_order_defalut
                        )
                    )
                    tableList.add(
                        HomeTabBean(
                            "功能",
                            R.mipmap.icon_home_selected,
                            R.mipmap.icon_home
                        )
                    )
                } else {
                    tableList.add(
                        HomeTabBean(
                            "订单",
                            R.mipmap.icon_order_red,
                            R.mipmap.icon_order_defalut
                        )
                    )
                    tableList.add(
                        HomeTabBean(
                            "功能",
                            R.mipmap.icon_home_selected,
                            R.mipmap.icon_home
                        )
                    )
                }
                // The same isOfflineMode check guards the shop tab here and DealerShopFragment
                // below, which keeps tab and page counts equal.
                if (!isOfflineMode()) {
                    tableList.add(
                        HomeTabBean(
                            "商城",
                            R.mipmap.icon_custom_red,
                            R.mipmap.icon_custom_default
                        )
                    )
                }
                tableList.add(HomeTabBean("我的", R.mipmap.icon_me_selected, R.mipmap.icon_me))
                if (userType == 305) {
                    mFragments.add(OrderContainerFragment())
                    mFragments.add(DealerSalespersonFragment())
                } else {
                    mFragments.add(OrderContainerFragment())
                    mFragments.add(AgentNewFragment())
                }
                if (!isOfflineMode()) {
                    mFragments.add(DealerShopFragment())
                }
                mFragments.add(MeFragment())
            }

            // Offline with operateProvince 1 all four types, 82 included, get the features,
            // customer and me tabs; in the other layouts type 82 drops the features tab and its
            // fragment.
            7, 8, 81, 82 -> {
                if (!isOfflineMode()) {
                    if (userType != 82) {
                        tableList.add(
                            HomeTabBean(
                                "功能",
                                R.mipmap.icon_home_blue,
                                R.mipmap.icon_home
                            )
                        )
                    }
                    tableList.add(HomeTabBean("协访", R.mipmap.icon_visit_blue, R.mipmap.icon_visit_defult))
                    tableList.add(HomeTabBean("客户", R.mipmap.icon_custom_blue, R.mipmap.icon_custom_default))
                    tableList.add(HomeTabBean("我的", R.mipmap.icon_me_blue, R.mipmap.icon_me))
                    if (userType != 82) {
                        mFragments.add(HomeAgencyFeaturesFragment())
                    }
                    mFragments.add(VisitManagerComposeFragment())
                    mFragments.add(CustomerParentFragment())
                    mFragments.add(MeFragment())
                } else {
                    if (operateProvince == 1) {
                        tableList.clear()
                        tableList.add(
                            HomeTabBean(
                                "功能",
                                R.mipmap.icon_home_blue,
                                R.mipmap.icon_home
                            )
                        )
                        tableList.add(
                            HomeTabBean(
                                "客户",
                                R.mipmap.icon_custom_blue,
                                R.mipmap.icon_custom_default
                            )
                        )
                        tableList.add(HomeTabBean("我的", R.mipmap.icon_me_blue, R.mipmap.icon_me))
                        mFragments.clear()
                        mFragments.add(HomeAgencyFeaturesOutFragment())
                        mFragments.add(CustomerParentFragment())
                        mFragments.add(MeFragment())
                    } else {
                        if (userType != 82) {
                            tableList.add(
                                HomeTabBean(
                                    "功能",
                                    R.mipmap.icon_home_blue,
                                    R.mipmap.icon_home
                                )
                            )
                        }

                        tableList.add(
                            HomeTabBean(
                                "客户",
                                R.mipmap.icon_custom_blue,
                                R.mipmap.icon_custom_default
                            )
                        )
                        tableList.add(HomeTabBean("我的", R.mipmap.icon_me_blue, R.mipmap.icon_me))
                        if (userType != 82) {
                            mFragments.add(HomeAgencyFeaturesFragment())
                        }
                        mFragments.add(CustomerParentFragment())
                        mFragments.add(MeFragment())
                    }
                }
            }

            // Type 9 gets shop and me online, only me offline, and the selected colour is set
            // again here.
            9 -> {
                if (!isOfflineMode()) {
                    tableList.add(HomeTabBean("商城", R.mipmap.icon_custom_red, R.mipmap.icon_custom_default))
                }
                tableList.add(HomeTabBean("我的", R.mipmap.icon_me_selected, R.mipmap.icon_me))
                if (!isOfflineMode()) {
                    mFragments.add(DealerShopFragment())
                }
                mFragments.add(MeFragment())
                findViewById<CommonTabLayout>(R.id.home_bottomView).setTextSelectColor(ColorUtils.getColor(R.color.CE3001B))
            }

            // Types 83 and 84 get the same four tabs whatever the offline mode or province.
            83, 84 -> {
                tableList.add(
                    HomeTabBean(
                        "功能",
                        R.mipmap.icon_home_blue,
                        R.mipmap.icon_home
                    )
                )
                tableList.addAll(
                    listOf(
                        HomeTabBean("督查", R.mipmap.icon_visit_blue, R.mipmap.icon_visit_defult),
                        HomeTabBean("客户", R.mipmap.icon_custom_blue, R.mipmap.icon_custom_default),
                        HomeTabBean("我的", R.mipmap.icon_me_blue, R.mipmap.icon_me),
                    )
                )
                mFragments.add(OverseerFeaturesFragment())
                mFragments.addAll(
                    listOf(OverseerManagerFragment(),CustomerParentFragment(),MeFragment())
                )
            }
            // Only type 303 online gets the shop tab, so type 304 has three tabs; the check reads
            // the field userType, not the local.
            303,
            304 -> {
                tableList.add(
                    HomeTabBean(
                        "订单",
                        R.mipmap.icon_order_red,
                        R.mipmap.icon_order_defalut
                    )
                )
                tableList.add(
                    HomeTabBean(
                        "功能",
                        R.mipmap.icon_home_selected,
                        R.mipmap.icon_home
                    )
                )
                if (this.userType == 303 && !isOfflineMode()) {
                    tableList.add(
                        HomeTabBean(
                            "商城",
                            R.mipmap.icon_custom_red,
                            R.mipmap.icon_custom_default
                        )
                    )
                }
                tableList.add(HomeTabBean("我的", R.mipmap.icon_me_selected, R.mipmap.icon_me))
                mFragments.add(OrderContainerFragment())
                mFragments.add(DeputyNewFragment())
                if (this.userType == 303 && !isOfflineMode()) {
                    mFragments.add(DealerShopFragment())
                }
                mFragments.add(MeFragment())
            }

            else -> {
                // Unmatched types get only the me page, and their selected colour is reset to
                // CE3001B.
                tableList.add(HomeTabBean("我的", R.mipmap.icon_me_selected, R.mipmap.icon_me))
                mFragments.add(MeFragment())
                findViewById<CommonTabLayout>(R.id.home_bottomView).setTextSelectColor(ColorUtils.getColor(R.color.CE3001B))
            }
        }
        // Builds one TabEntity per HomeTabBean, in list order, from its name, selected icon and
        // default icon.
        for (i in tableList.indices) {
            val mTabEntity: CustomTabEntity =
                TabEntity(
                    tableList.map { it.tabName }[i],
                    tableList.map { it.tabSelectPic }[i],
                    tableList.map { it.tabDefault }[i]
                )
            mTabEntities.add(mTabEntity)
        }
        // Swiping is off, so pages change only through the tab bar and the switchPage calls in
        // this class.
        findViewById<ViewPager2>(R.id.home_VP).isUserInputEnabled = false

        // The adapter is built from the same mFragments list whose order matches mTabEntities.
        findViewById<ViewPager2>(R.id.home_VP).adapter = ActivityFragmentStateAdapter(mFragments, this)
        // Every branch adds at least MeFragment, so the limit is at least 1 as ViewPager2
        // requires; a limit equal to the page count keeps each created page instead of rebuilding
        // it on return.
        findViewById<ViewPager2>(R.id.home_VP).offscreenPageLimit = mFragments.size
        findViewById<CommonTabLayout>(R.id.home_bottomView).setTabData(mTabEntities)
        // Types 0, 4 and 5 offline with operateProvince 1, and type 9 offline, open on page 0. The
        // other types listed in updateTabIndex open on page 1, and every type it does not list
        // stays on page 0.
        updateTabIndex(userType)
        findViewById<ViewPager2>(R.id.home_VP).switchPage(tabIndex)
        findViewById<CommonTabLayout>(R.id.home_bottomView).currentTab = tabIndex
        findViewById<CommonTabLayout>(R.id.home_bottomView).setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabReselect(position: Int) {
            }

            // Logs through addBuriedPoint: for user types 7 and 8, positions 0 and 1 log
            // TypeData(1) and TypeData(3); every other case up to position 3 logs the position,
            // and 4 or more logs nothing.
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> when (this@HomeActivity.userType) {
                        7, 8 -> {
                            addBuriedPoint(
                                "tab_select_page",
                                content = GsonUtils.toJson(TypeData(1))
                            )
                        }
                        else -> {
                            addBuriedPoint(
                                "tab_select_page",
                                content = GsonUtils.toJson(TypeData(position))
                            )
                        }
                    }
                    1 -> {
                        when (this@HomeActivity.userType) {
                            7, 8 -> {
                                addBuriedPoint(
                                    "tab_select_page",
                                    content = GsonUtils.toJson(TypeData(3))
                                )
                            }
                            else -> {
                                addBuriedPoint(
                                    "tab_select_page",
                                    content = GsonUtils.toJson(TypeData(position))
                                )
                            }
                        }
                    }
                    2 ->
                        addBuriedPoint(
                            "tab_select_page",
                            content = GsonUtils.toJson(TypeData(position))
                        )

                    3 ->
                        addBuriedPoint(
                            "tab_select_page",
                            content = GsonUtils.toJson(TypeData(position))
                        )
                    else -> {

                    }
                }
                // Runs after the logging for every position; passing false makes the pager jump
                // straight to the page.
                findViewById<ViewPager2>(R.id.home_VP).setCurrentItem(position, false)
                PushHelper.getInstance().initPush()
            }
        })
        // Each scan_code value with a message shows a yes/no prompt; with a null msg the dialog is
        // null and nothing is shown.
        LiveDataBus.getInstance().with("scan_code", EnveBean::class.java)
            .observe(this) { enveBean ->
                val dialog = enveBean.msg?.let { msg ->
                    PromptDialog.newInstance(
                        "消息提示",
                        msg,
                        "否",
                        "是"
                    )
                }
                // Confirming opens OrderNewDetailsActivity for enveBean.oid, then closes the
                // prompt.
                dialog?.setOnConfirm {
                    OrderNewDetailsActivity.startActivity(
                        this@HomeActivity,
                        enveBean.oid
                    )
                    dialog.dismiss()
                }
                dialog?.show(supportFragmentManager, "revoke")
            }
    }

    override fun onBackPressed() {
        // Example: presses at 10000 and 11500 ms are 1500 ms apart, so the second one exits; a
        // second press at 12500 ms would only show the toast again and restart the window.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) { // 如果距离上一次按返回键的时间大于 2000 毫秒
            ToastUtils.showLong(R.string.press_again_to_exit)
            lastBackPressTime = currentTime
            return // 不执行默认的返回操作
        }
        // 在 2 秒内按了两次返回键，执行默认的返回操作
        clearLiveEvents()
        // Frees Glide's in-memory image cache before leaving.
        Glide.get(this).clearMemory()
        Log.w("devtag", "exit_app")
        // Releasing the store and killing the activity stack wait for upLeaveTime to
        // call back. super.onBackPressed below is called outside that callback.
        upLeaveTime {
            BuriedHelpDb.closeDb()
            ActivityStack.getInstanceLazy().finishAllAndKill(this)
        }
        super.onBackPressed() // 调用该方法将关闭当前 Activity
    }
    /**
     * setContentView comes before initViewModels because init and the observers look up
     * home_bottomView, home_VP and the envelope icon by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        initViewModels()
        savePermissionMap()
    }

    /**
     * Pairs with the register in initViewModels.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Cancelling here stops a pending getPollWX from running after the activity is destroyed.
        pollTimer?.cancel()
        pollTimer = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the WebSocket service on each resume when ServiceUtils finds no running service
        // under this class name; the string must match the service class for the check to see it.
        if (!ServiceUtils.isServiceRunning("com.valtaza.agent.service.WebSocketClientService")) {
            WebSocketClientService.start(
                applicationContext,
            )
        }
        // Closes any BindPhoneActivity still in the stack; this runs on the IO dispatcher inside
        // homeModel's scope.
        homeModel.viewModelScope.launch(Dispatchers.IO) {
            if (ActivityUtils.isActivityExistsInStack(BindPhoneActivity::class.java)) {
                ActivityUtils.finishActivity(BindPhoneActivity::class.java)
            }
        }

        // Only types 0, 4 and 5 fetch the red packet sum, whose observer then sets the icon; every
        // other type hides the icon here on each resume.
        val userType = PrefsCache.getUserType()
        if (userType == 0 || userType == 4 || userType == 5) {
            agentModel.fetchRedpacketSum()
        } else {
            findViewById<AppCompatImageView>(R.id.img_agent_red_envelope).visibility = View.GONE
        }
    }

    //region home_mode
    private fun showUpdateDialog(bean: VersionBean) {
        // UI settings for the update dialog from the updater library; the cancel button text is
        // set here.
        val updateDialogConfig = UpdateDialogConfig()

        updateDialogConfig.setUiType("PLENTIFUL")
        updateDialogConfig.setCancelBtnText("下次再说")
        updateDialogConfig.setUpdateLogoImgRes(R.mipmap.ic_update)
        updateDialogConfig.setUpdateBtnBgRes(R.drawable.bg_button_update)
        updateDialogConfig.setTitleTextColor(Color.BLACK)
        updateDialogConfig.setTitleTextSize(18f)
        updateDialogConfig.setContentTextColor(Color.parseColor("#88e16531"))
        // Uses the external cache when storage is mounted, else the internal cache; if
        // externalCacheDir returns null, no save path is set.
        val targetPath: String? = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            applicationContext.externalCacheDir?.path
        } else {
            applicationContext.cacheDir.path
        }

        val updateDownloadConfig = UpdateDownloadConfig()

        updateDownloadConfig.setForce(bean.force)
        updateDownloadConfig.setAlwaysShow(true)
        updateDownloadConfig.setThisTimeShow(true)
        updateDownloadConfig.setShowNotification(true)

        updateDownloadConfig.setNotifyImgRes(com.valtaza.network.R.mipmap.ic_launcher)
        // setApkSavePath is skipped when targetPath is null.
        if (targetPath != null) {
            updateDownloadConfig.setApkSavePath(targetPath)
        }

        // The current time in ms makes each download's file name new.
        updateDownloadConfig.setApkSaveName("tcxagent_" + System.currentTimeMillis())
        val downloadUrl = bean.download
        val updateInfo = bean.explain
        // The dialog opens only when both the download URL and the update notes are present.
        if (downloadUrl != null && updateInfo != null) {
            UpdateDialogBuilder.getInstance()
                .apkUrl(downloadUrl)
                .updateTitle(StringUtils.getString(R.string.string_found_new_version))
                .updateContent(updateInfo)
                .updateConfig(updateDownloadConfig)
                .uiConfig(updateDialogConfig)
                .setDownloadListener(object : DownloadListener {
                    override fun onStart() {
                        // 开始下载
                    }

                    override fun onProgress(progress: Int) {
                        // 下载进度
                    }

                    override fun onFinish() {
                        // 下载完成
                    }

                    override fun onError(e: Throwable) {
                        // 下载错误
                    }
                })
                .update()
        }
    }

    /**
     * A ScanActBean posted on EventBus opens the type 3 dialog on the main thread, where result 3
     * saves the shop details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getScanAct(event: ScanActBean) {
        showScanActDialog(3, event, null, null)
    }

    /**
     * A SystemAct failure shows dialog type 1 with the event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getScanActFail(event: SystemAct) {
        showScanActDialog(1, null, null, event.msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemMsgEvent(even: SystemMsg) {
    }

    /**
     * Codes: "0" and unmatched codes show the message, "1" opens AssociatedStoreActivity, "5"
     * opens KpiShopDetailsActivity, "7" asks to bind WeChat, and the listed codes use the code
     * itself as dialog type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getShopPaper(event: SystemShopPaper) {
        // Only these two JoinType values are handled; events with any other JoinType are ignored.
        if (event.JoinType == "scant_order_for_home"
            || event.JoinType == "envelope_home") {
            when (event.mBean.code) {
                "0" -> ToastUtils.showLong(event.mBean.msg)
                "1" -> (event.mBean.data as ShopPaperBean?)?.let {
                    AssociatedStoreActivity.start(this, it)
                }

                "2", "3", "4", "6", "8", "11" -> event.mBean.data?.let {
                    // The code matched one of the listed strings, so toInt always parses it; "4"
                    // shows AssociateDialog type 4.
                    showShopPaperDialog(event.mBean.code!!.toInt(),
                        it as ShopPaperBean, event.mBean.msg ?: "")
                }

                "5" -> {
                    LogUtils.d("devtag 已绑定的店铺直接跳转店铺详情")
                    // Passes the shop's sid as the shop_id extra; the intent is built on
                    // OkDownloadProvider.context but started from this activity.
                    event.mBean?.data?.let { shopCode ->
                        val varIntent =
                            Intent(OkDownloadProvider.context,
                                KpiShopDetailsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("shop_id", shopCode.sid)
                        varIntent.putExtras(bundle)
                        startActivity(varIntent)
                    }
                }

                "7" -> BindWXDialog(
                    "如需操作，请先绑定微信!"
                ).apply {
                    setLoginCallback {
                        dismiss()
                    }
                    setCancelCallback {
                        dismiss()
                    }
                }.showWithReflection(supportFragmentManager, "bind_wx")

                else -> ToastUtils.showLong(event.mBean.msg)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemScan(event: SystemScan) {
        showBindWxDialog()
    }

    /**
     * 获取音频事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemVoice(event: SystemVoiceEvent) {
        // Only new_order plays a sound: a new MediaPlayer is made per event and releases itself
        // once playback completes.
        if (event.source.equals("new_order")) {
            val mediaPlayer = MediaPlayer()
            val assetManager = resources.assets
            try {
                when (event.source) {
                    "new_order" -> {
                        //新订单
                        val assetDescript = assetManager.openFd("newOrder.mp3")
                        mediaPlayer.setDataSource(
                            assetDescript.fileDescriptor,
                            assetDescript.startOffset,
                            assetDescript.length
                        )
                        assetDescript.close()
                        // The completion listener is set before start so the player is released
                        // after the sound ends; an exception during setup releases it in the
                        // catch.
                        mediaPlayer.setOnCompletionListener { it.release() }
                        mediaPlayer.prepare()
                        mediaPlayer.start()
                    }
                    "offline_order" -> {
                    }
                }
            } catch (e: Exception) {
                // playback errors are ignored
                mediaPlayer.release()
            }
        }
    }

    /**
     * Handles SystemScanShop; codes other than "0", "1" and "2" only update scanShopBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getScanActFail(event: SystemScanShop) {
        // Stored before branching so a later step 2 or shop status result uses this scan's shop,
        // even when data is null.
        scanShopBean = event.mBean.data as ScanShopBean?
        when (event.mBean.code) {
            "0" -> ToastUtils.showLong(event.mBean.msg)
            "1" -> showOpenPermissionsDialog(1, scanShopBean?.shop_name)
            "2" -> {
                // Step 7 needs both authorizer name and time; with either missing, step 6 is shown
                // without shop details.
                if (scanShopBean?.auth_name != null && scanShopBean?.auth_time != null) {
                    showOpenPermissionsDialog(
                        7,
                        scanShopBean?.shop_name,
                        scanShopBean?.auth_name,
                        scanShopBean?.auth_time
                    )
                } else {
                    showOpenPermissionsDialog(6)
                }
            }
        }
    }
    //endregion

}
