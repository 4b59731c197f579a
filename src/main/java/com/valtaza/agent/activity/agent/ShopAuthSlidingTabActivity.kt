/*
 * Hosts a two-tab pager: a shop list built with the current acting order type and an agent list,
 * with an action bar that can search or scan. Launch settings are kept in companion-object fields
 * rather than Intent extras, so start must assign them before the activity instance exists,
 * because the fragment list reads actingOrderType when the activity is constructed. Scanning first
 * asks for camera permission, then opens a scanner for result with request code 13.
 * onActivityResult turns a scanned ClientBean into a bus event and closes the screen.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.fragment.ShopAuthSlidingTabFragment
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.api.data.ClientBean
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.fragment.AgentParentFragment
import com.valtaza.agent.view.fragment.ShopAuthorityFragment
import com.valtaza.agent.viewmodel.NothingViewModel
import com.valtaza.base.view.SimpleActionBar
import kotlinx.android.synthetic.main.activity_shop_list_sliding.*
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import com.flyco.tablayout.listener.OnTabSelectListener
import app.util.AppUtils2
import app.util.LiveDataBusHelper

class ShopAuthSlidingTabActivity : AbBaseActivity<NothingViewModel>(),
    SimpleActionBar.SimpleActionBarListener {
    /**
     * These fields are static, so they keep their values across activity instances until start or
     * a setter changes them again.
     */
    companion object {
        private var tabType = 0

        fun getJoType(): Int = joType

        fun getTabType(): Int = tabType

        fun setActingOrderType(actingOrderType: Int) {
            this.actingOrderType = actingOrderType
        }

        fun setJoType(joType: Int) {
            this.joType = joType
        }

        fun setTabType(tabType: Int) {
            this.tabType = tabType
        }

        /**
         * Nullable: when it is null, initView leaves the pager on its default page.
         */
        private var startTab: Int? = 0

        private var joType = 0

        /**
         * When it equals 1, updateMenuVisibility hides the text menu and the tab strip.
         */
        private var packetIndex = 0
        private var actingOrderType = 1
        /**
         * Every parameter is written to the companion fields before startActivity runs, which is
         * why the launched Intent carries no extras.
         */
        fun start(
            activity: Context, tabType: Int = 0, joType: Int = 0, actingOrderType: Int = 1,
            startTab: Int? = null, packetIndex: Int = 0
        ) {
            setTabType(tabType)
            setJoType(joType)
            setActingOrderType(actingOrderType)
            this.startTab = startTab
            this.packetIndex = packetIndex
            LogUtils.d("lm", getJoType().toString())
            activity.startActivity(
                Intent(
                    activity, ShopAuthSlidingTabActivity::class.java
                )
            )
        }
    }

    private var titles = arrayListOf("店铺", "配送商")
    /**
     * Built during instance construction, so it reads actingOrderType as it was when the activity
     * was created. A later setActingOrderType call does not affect the fragment of an already
     * created activity.
     */
    private var fragments: ArrayList<Fragment> = arrayListOf(
        ShopAuthSlidingTabFragment.newInstance(actingOrderType), AgentParentFragment.newInstance(1)
    )

    override fun getLayoutId(): Int = R.layout.activity_shop_list_sliding

    override fun initView2() {
        super.initView2()
        updateMenuVisibility()
        initView()

        // The search keyword is cleared here and again in onDestroy, so neither tab starts or ends
        // with an earlier query.
        AppUtils2.clearSearchKeyword()
    }

    override fun preInit() {
        super.preInit()
        readIntentExtras()
    }

    fun updateMenuVisibility() {
        if (packetIndex == 1) {
            simpleActionBar.setVisibilityTextMenu(false)
            shop_list_table.visibility = View.GONE
        }
    }

    /**
     * Overwrites the static tabType and joType only when the Intent has extras. With no extras the
     * block is skipped, and the values from start stay in place.
     */
    fun readIntentExtras() {
        intent.extras?.run {
            tabType = getInt("tab_type", 0)
            joType = getInt("jo_type", 0)
        }
    }

    /**
     * Request code 1024 belongs only to the permission helper. The scanner result that comes back
     * later uses code 13, which onActivityResult handles.
     */
    fun requestCameraPermission() {
        PermissionRequest.create().requestCode(1024).permissions(*arrayOf("android.permission.CAMERA"))
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_read_rationale),
                    StringUtils.getString(R.string.permission_rationale_reason)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("linmei", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("linmei", "权限已通过")
                    // The request code 13 here must match the branch in onActivityResult.
                    EnvelopeScanActivity.startForResult(
                        this@ShopAuthSlidingTabActivity,
                        "scant_order_for_proxy",
                        13
                    )
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("linmei", "权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("linmei", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    fun setupActionBar() {
        // The menu text is changed only in offline mode. In other modes the layout's own text
        // stays.
        if (AppUtils2.isOfflineMode()) {
            simpleActionBar.setMenuText(StringUtils.getString(R.string.string_second_shop_code))
        }
        simpleActionBar.setSimpleActionBarListener(this)
        // The scan icon is loaded at 32 by 32, copied into a mutable ARGB_8888 bitmap, tinted with
        // the theme's primary colour, and placed before the menu text with 4 dp of padding.
        val icon = ImageUtils.bitmap2Drawable(
            ImageUtils.getBitmap(R.drawable.ic_scan_code, 32, 32)
                .copy(
                    Bitmap.Config.ARGB_8888, true
                )
        )
        icon.setTint(ColorUtils.getColor(R.color.color_primary_day_night))
        simpleActionBar.menuTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            icon, null, null, null
        )
        simpleActionBar.menuTextView.compoundDrawablePadding = SizeUtils.dp2px(4f)
    }

    fun initView() {
        setupActionBar()

        shop_list_pager.adapter = MyOrderAdapter(fragments, supportFragmentManager)
        shop_list_table.setViewPager(shop_list_pager, titles.toTypedArray())
        val condition = PrefsCache.getLoginBean()?.user_info?.condition
        // The value 1 jumps to fragments.lastIndex, which is 1 for the two fragments here. Null or
        // any other value skips setCurrentItem.
        when (startTab) {
            0 -> shop_list_pager.setCurrentItem(0)
            1 -> shop_list_pager.setCurrentItem(fragments.lastIndex)
        }
        shop_list_table.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // The event name is the position appended to "tab_0". For example, position 1
                // gives "tab_01".
                addBuriedPoint("tab_0$position")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A fragment tagged with ShopAuthorityFragment's simple name, when present, gets every
        // result as well, whatever its request code.
        supportFragmentManager.findFragmentByTag(ShopAuthorityFragment::class.simpleName)
            ?.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                13 -> {
                    // A missing Intent or missing "entity" extra gives null, which leads to the
                    // toast. A present entity is posted under "acting_merchant", and then the
                    // activity finishes.
                    data?.getParcelableExtra<ClientBean>("entity")?.let { clientBean ->
                        LiveDataBusHelper.postKeyValue(
                            "acting_merchant", ClientBean::class.java, clientBean
                        )
                        finish()
                    } ?: ToastUtils.showShort("数据异常")
                }
            }
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onClickMenu(view: View) {
        when (view.id) {
            com.valtaza.network.R.id.simpleActionBarMenuIcon -> {
                addBuriedPoint("CustomerSearchOrder")
                // The current tab decides the search target. Tab 0 opens the authority list with
                // the static joType and actingOrderType, and tab 1 opens the general search
                // screen. Any other value does nothing.
                when (shop_list_table.getCurrentTab()) {
                    0 -> {
                        ShopAuthorityListActivity.openActivity(
                            this, getJoType(), actingOrderType
                        )
                    }

                    1 -> {
                        SearchActivity.start(this, 6)
                    }
                }
            }

            // The text menu starts the scan flow, which goes through the camera permission
            // request.
            com.valtaza.network.R.id.simpleActionBarMenu -> {
                addBuriedPoint("simpleActionBarMenu")
                requestCameraPermission()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils2.clearSearchKeyword()
    }
}
