/*
 * Hosts a two-page ViewPager with a sliding tab strip: AssociateSpeakerListFragment is the first
 * page and AssociateSpeakerDetailsFragment the second. initView2 fills the shared fragments list
 * and binds the pager. applyIntentTab then reads EXTRA_FRAGMENT_TYPE from the intent, selects that
 * page and passes the intent to it, and onNewIntent repeats this for later launches. The action
 * bar's text menu shows only on the list page; tapping it asks for camera permission before
 * opening EnvelopeScanActivity. Page changes and menu taps also post buried click events.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.fragment.associateSpeaker.AssociateSpeakerDetailsFragment
import com.valtaza.agent.activity.agent.fragment.associateSpeaker.AssociateSpeakerListFragment
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.AssociateSpeakerDataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.base.view.SimpleActionBar
import kotlinx.android.synthetic.main.activity_order.*
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.AppUtils2
import app.util.WaterMarkHelper
import app.buried.BuriedEventFactory

class AssociateSpeakerDataActivity :
    AbBaseActivity<AssociateSpeakerDataViewModel>(),
    SimpleActionBar.SimpleActionBarListener,
    ViewPager.OnPageChangeListener {

    /**
     * The order of pages in this list sets the tab indices: position 0 is the list page and
     * position 1 the details page, matching LIST_TAB_INDEX and DETAILS_TAB_INDEX.
     */
    private val fragments = ArrayList<Fragment>()

    /** 获取布局 */
    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    /** 初始化布局 */
    override fun initView2() {
        super.initView2()
        AppUtils2.checkActivity(this)
        AppUtils2.refreshUserPhone(this)

        //设置监听
        simpleActionBar.setSimpleActionBarListener(this)

        fragments.add(AssociateSpeakerListFragment())
        fragments.add(AssociateSpeakerDetailsFragment())

        viewPager.adapter = MyOrderAdapter(fragments, supportFragmentManager)

        // Titles are given in the same order as the fragments, so the first title labels the list
        // page and the second labels the details page.
        val ss = arrayOf(StringUtils.getString(R.string.noExamine), StringUtils.getString(R.string.auditPass))

        //当滑动ViewPager页面改变的时候
        viewPager.addOnPageChangeListener(this)
        // The tab strip is bound after the adapter is set. applyIntentTab runs last because
        // selecting a page needs the adapter already in place.
        slidingTabLayout.setViewPager(viewPager, ss)
        applyIntentTab()
    }

    private fun requestCameraPermission() {
        // Only the grant callback does more than log: it opens EnvelopeScanActivity. Every denial
        // path logs and then defers to the base callback.
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(
                Manifest.permission.CAMERA
            )
            .setAutoOpenAppDetails(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_request_camer_title),
                    StringUtils.getString(R.string.permission_request_camer_content)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d(
                        "devlog",
                        "权限被拒绝并禁止再次询问"
                    )
                    // The return value comes from the base callback unchanged; this override only
                    // adds a log line.
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d(
                        "devlog",
                        "权限已通过"
                    )
                    EnvelopeScanActivity.start(this@AssociateSpeakerDataActivity)
                }

                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d(
                        "devlog",
                        "权限被拒绝"
                    )
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d(
                        "devlog",
                        "弹出默认的权限详情设置提示弹出框"
                    )
                }
            }).request()
    }

    /** 处理外部 intent 指定的标签页 */
    private fun applyIntentTab() {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing extra and an explicit -1 both give -1, which leaves the pager on its
            // current page. Any other value is used directly as an index into fragments, so it is
            // expected to be LIST_TAB_INDEX or DETAILS_TAB_INDEX.
            val type = bundle.getInt(EXTRA_FRAGMENT_TYPE, -1)
            if (fragments.isNotEmpty() && type != -1) {
                val fragment = fragments[type]
                viewPager.currentItem = type
                // The same intent is handed to the chosen page so it can react to its own extras;
                // a page that is not a BaseFragment is only selected.
                if (fragment is BaseFragment) {
                    fragment.handleIntent(intent)
                }
            }
        }
    }

    /** 执行返回操作 */
    override fun onBack(view: View) {
        finish()
    }

    /** 执行按钮操作 */
    override fun onClickMenu(view: View) {
        // The click event is posted before the permission request, so it is recorded even when
        // permission is later denied.
        postBuriedClickEvent(BuriedEventFactory.getClickKey(view.id))
        requestCameraPermission()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The safe call tolerates a null view here; removal undoes the listener registration made
        // in initView2.
        viewPager?.removeOnPageChangeListener(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must run first because applyIntentTab reads the activity's intent property;
        // without it the old extras would be applied again.
        setIntent(intent)
        applyIntentTab()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // The event key is the position appended to "tab_0", e.g. position 1 gives "tab_01".
        postBuriedClickEvent("tab_0$position")
        // The text menu, which starts the camera scan, is visible only while the list page (index
        // 0) is selected.
        simpleActionBar.setVisibilityTextMenu(position == LIST_TAB_INDEX)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so the watermark is added again each time the activity
        // becomes visible.
        WaterMarkHelper.addWatermark(this)
    }

    companion object {
        const val EXTRA_FRAGMENT_TYPE = "_fragment_type"
        /** 列表 Tab 索引 */
        const val LIST_TAB_INDEX = 0
        /** 详情 Tab 索引 */
        const val DETAILS_TAB_INDEX = 1

        /**
         * Getter aliases that return the same values as the constants above.
         */
        val fragmentTypeKey: String
            get() = EXTRA_FRAGMENT_TYPE
        val LIST_TAB_INDEX_VALUE: Int
            get() = LIST_TAB_INDEX

    }
}
