/*
 * Hosts a two-tab pager of a customer list and an agent view under an action bar whose menu button
 * and icon change with the cached role type. onViewCreated builds the pager first; that step also
 * styles the menu and registers this fragment as the action bar listener, and then menu text and
 * visibility are set per role. A tap on the menu icon opens a shop list or a search screen
 * depending on the selected tab. A tap on the menu text asks for camera permission before opening
 * the scanner. Looked-up views are cached by id until the view is destroyed.
 */
package com.valtaza.agent.activity.salesman

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.ShopAuthorityListActivity
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.fragment.AgentParentFragment
import com.valtaza.agent.view.fragment.CustomerListFragment
import com.valtaza.base.BaseFragment
import com.valtaza.base.view.SimpleActionBar
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.AppUtils2

class CustomerParentFragment : BaseFragment(),
    SimpleActionBar.SimpleActionBarListener {
    /**
     * Keyed by view id and filled lazily by findCachedViewById; it holds views of the current view
     * hierarchy only, so it must be emptied whenever that hierarchy goes away.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks a view up in the fragment's root and caches it; a missing view is not cached.
    private fun findCachedViewById(viewId: Int): View? =
        viewCache.getOrPut(viewId) { view?.findViewById<View>(viewId) ?: return null }

    /**
     * Called from onDestroyView so that a view recreated later is looked up afresh instead of
     * being served views from the destroyed hierarchy.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Roles 0 and 4 get the menu text only in offline mode, roles 7, 8 and 81 always get it, and
     * roles 82 to 84 get an empty text with the image menu still shown. Any other role leaves the
     * action bar as the layout defines it.
     */
    fun setupMenuText() {
        when (PrefsCache.getRoleType()) {
            0,
            4,
            -> {
                if (AppUtils2.isOfflineMode()) {
                    (this.findCachedViewById(R.id.simpleActionBar) as SimpleActionBar).apply {
                        this.setMenuText(StringUtils.getString(R.string.string_second_shop_code))
                        this.setVisibilityImgMenu(true)
                    }
                }
            }

            7,
            8,
            81,
            -> {
                (this.findCachedViewById(R.id.simpleActionBar) as SimpleActionBar).apply {
                    this.setMenuText(StringUtils.getString(R.string.string_second_shop_code))
                    this.setVisibilityImgMenu(true)
                }
            }

            82,
            83,
            84,
            -> {
                (this.findCachedViewById(R.id.simpleActionBar) as SimpleActionBar).apply {
                    this.setMenuText("")
                    this.setVisibilityImgMenu(true)
                }
            }

            else -> {}
        }
    }

    /**
     * Uses request code 1024. Only a grant leads anywhere, by opening the scanner; denial,
     * permanent denial and the settings prompt only log and otherwise defer to the base callback.
     */
    fun openScanner() {
        PermissionRequest.getInstance().setRequestCode(1024)
            .permissions(Manifest.permission.CAMERA)
            .showRationale(true)
            .setRationale(
                PermissionRationale(
                    StringUtils.getString(R.string.camera_permission_request),
                    StringUtils.getString(R.string.camera_permission_tip)
                )
            ).setCallback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("permission_log", "权限已通过")
                    EnvelopeScanActivity.launchWithSource(requireActivity())
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: List<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("permission_log", "权限被拒绝")
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("permission_log", "权限被拒绝并禁止再次询问")
                    // The return value comes from the base callback, so whether the default
                    // settings prompt follows is left to the library.
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d(
                        "permission_log",
                        "弹出默认的权限详情设置提示弹出框"
                    )
                }
            }).request()
    }

    /**
     * The titles array and the fragments list must stay in the same order, because the tab layout
     * labels the pager's pages by position.
     */
    fun setupViewPager() {
        val strings = arrayOf(
            StringUtils.getString(R.string.tab_team_first),
            StringUtils.getString(R.string.tab_team_second)
        )

        // Runs here because this call is also what registers the fragment as the action bar
        // listener; without it, onClickMenu would receive no taps.
        styleMenuText()

        val fragments = arrayListOf<Fragment>(CustomerListFragment(), AgentParentFragment.newInstance())
        (this.findCachedViewById(R.id.shop_list_pager) as ViewPager).apply {
            this.adapter =
                MyOrderAdapter(fragments, childFragmentManager)
        }
        (this.findCachedViewById(R.id.shop_list_table) as SlidingTabLayout).apply {
            this.setViewPager(
                this@CustomerParentFragment
                    .findCachedViewById(R.id.shop_list_pager) as ViewPager, strings
            )
        }
        // A missing login bean or user info counts as condition 0. Condition 0 selects the first
        // tab and 4 selects the last, which is index 1 with two fragments; any other value leaves
        // the pager on its default page.
        when (PrefsCache.loginBean?.user_info?.condition ?: 0) {
            0 -> {
                (this.findCachedViewById(R.id.shop_list_pager) as ViewPager).currentItem = 0
            }

            4 -> {
                (this.findCachedViewById(R.id.shop_list_pager) as ViewPager).currentItem =
                    fragments.lastIndex
            }
        }
        (this.findCachedViewById(R.id.shop_list_table) as SlidingTabLayout).apply {
            this.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // The event name joins "tab_0" with the raw position, so position 1 gives
                    // "tab_01".
                    postBuriedClickEvent("tab_0$position")
                }

                override fun onTabReselect(position: Int) {

                }
            })
        }
    }

    /**
     * Styles the menu text view only; the text itself is set by setupMenuText, which onViewCreated
     * calls afterwards.
     */
    @Suppress("MagicNumber")
    fun styleMenuText() {
        (this.findCachedViewById(R.id.simpleActionBar) as SimpleActionBar).apply {
            this.setSimpleActionBarListener(this@CustomerParentFragment)
            when (PrefsCache.getRoleType()) {
                82,
                83,
                84,
                -> {
                    // For these roles the text view is turned into a bare 15 dp square icon by
                    // clearing the text, minimum width and padding and drawing the tinted bitmap
                    // as the background.
                    this.menuTextView.apply {
                        this.text = ""
                        this.minWidth = 0
                        this.setPadding(0, 0, 0, 0)
                        layoutParams = layoutParams.apply {
                            this.width = SizeUtils.dp2px(15.0f)
                            this.height = SizeUtils.dp2px(15.0f)
                        }
                        this.background = ImageUtils.bitmap2Drawable(
                            ImageUtils.getBitmap(R.mipmap.icon_scant_black).copy(
                                Bitmap.Config.ARGB_8888, true
                            )
                        ).apply {
                            this.setTint(ColorUtils.getColor(R.color.color_0f68e7))
                        }
                    }
                }
                else -> {
                    // For every other role the tinted 32 by 32 icon is placed at the start of the
                    // text with a 4 dp gap, so any menu text set later sits beside it.
                    this.menuTextView.apply {
                        this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ImageUtils.bitmap2Drawable(
                                ImageUtils.getBitmap(
                                    R.mipmap.icon_scant_black,
                                    32,
                                    32
                                ).copy(
                                    Bitmap.Config.ARGB_8888, true
                                )
                            ).apply {
                                this.setTint(ColorUtils.getColor(R.color.color_0f68e7))
                            },
                            null, null, null
                        )
                        this.compoundDrawablePadding =
                            SizeUtils.dp2px(4.0f)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_customer_parent

    override fun onFirstVisible() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        setupMenuText()
    }

    /**
     * Taps on the action bar's back control are ignored here.
     */
    override fun onBack(view: View) {
    }

    override fun onClickMenu(view: View) {
        // The icon's action follows the tab selected at tap time: tab 0 opens the shop authority
        // list and tab 1 opens the search screen with 6. Other tab indexes do nothing.
        when (view.id) {
            R.id.simpleActionBarMenuIcon -> {
                postBuriedClickEvent("CustomerSearchOrder")
                (this.findCachedViewById(R.id.shop_list_table) as SlidingTabLayout).apply {
                    when (this.currentTab) {
                        0 -> {
                            ShopAuthorityListActivity.openActivity(this@CustomerParentFragment.requireActivity())
                        }

                        1 -> {
                            SearchActivity.start(requireActivity(), 6)
                        }
                    }
                }
            }
            // Every tap on the menu text goes through the camera permission flow; the scanner
            // opens only after access is granted.
            R.id.simpleActionBarMenu -> {
                postBuriedClickEvent("simpleActionBarMenu")
                openScanner()
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        // The cache is cleared before the base class tears down, while this fragment still holds
        // its old hierarchy.
        clearViewCache()
        super.onDestroyView()
    }
}
