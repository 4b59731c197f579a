/*
 * Abstract camera scan screen that decodes only QR codes, beeps and vibrates on results, and wires
 * an optional viewfinder and flashlight found by overridable ids. On create it runs
 * ActivityInitializer, makes the status bar transparent and pushes itself onto ActivityStack. Each
 * resume inserts a PageBuried record with the enter time and the previous page. Each pause writes
 * the leave time into that same record, so mPageBuried must be set by onResume before any leave or
 * click tracking reads it. Permission and activity results go to ResultDispatcher after the parent
 * handles them.
 */
package com.valtaza.scant

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.google.mlkit.vision.barcode.common.Barcode
import com.king.mlkit.vision.barcode.BarcodeCameraScanActivity
import com.king.mlkit.vision.barcode.ViewfinderView
import com.king.mlkit.vision.barcode.analyze.BarcodeScanningAnalyzer
import com.king.mlkit.vision.camera.analyze.Analyzer
import com.valtaza.base.buried.rooms.BuriedHelpDb
import com.umeng.analytics.MobclickAgent
import com.valtaza.agent.R
import permission.ResultDispatcher
import activitystack.ActivityStack
import app.buried.model.BuriedTag
import app.track.dao.PageBuried
import app.buried.BuriedEventFactory
import app.clipboard.ActivityInitializer
import app.clipboard.BuriedTime
import app.clipboard.onClickThrottled
import kotlin.LazyThreadSafetyMode

/**
 * 封装的扫码页面
 */
abstract class BaseQRCodeScanActivity : BarcodeCameraScanActivity() {

    /**
     * Computed once on first read, without locking; the value is the runtime subclass's simple
     * name, not this base class's.
     */
    val simpleNameLazy = lazy(LazyThreadSafetyMode.NONE) { this.javaClass.simpleName }

    fun getSimpleClassName(): String {
        return simpleNameLazy.value
    }

    /**
     * Switches whether camera frames reach the analyzer; subclasses pair this with
     * disableAnalyzeImage to pause and resume decoding.
     */
    fun enableAnalyzeImage() {
        cameraScan.setAnalyzeImage(true)
    }

    fun disableAnalyzeImage() {
        cameraScan.setAnalyzeImage(false)
    }

    /**
     * Returning 0 or -1 from either id getter makes initUI skip that lookup.
     */
    open fun getViewfinderViewId(): Int = R.id.viewfinderView

    open fun getFlashlightId(): Int = R.id.ivFlashlight

    override fun getLayoutId(): Int = R.layout.activity_base_qr_code_scan

    override fun createAnalyzer(): Analyzer<List<Barcode>> {
        // The format filter restricts decoding to QR codes, so other barcode types in the frame
        // produce no result.
        return BarcodeScanningAnalyzer(Barcode.FORMAT_QR_CODE)
    }

    override fun initCameraScan() {
        super.initCameraScan()
        // 根据需要设置CameraScan相关配置
        val scan = cameraScan.setPlayBeep(true).setVibrate(true)

        // 绑定手电筒
        flashlightView?.let {
            // Binding happens only if initUI has already found the flashlight view; otherwise the
            // scan runs without one.
            scan.bindFlashlightView(it)
        }
    }

    var flashlightView: View? = null

    override fun initUI() {
        val viewfinderViewId = getViewfinderViewId()
        // When a subclass layout opts out with 0 or -1, mViewfinderView stays unassigned, and
        // reading it then throws.
        if (viewfinderViewId != -1 && viewfinderViewId != 0) {
            mViewfinderView = findViewById(viewfinderViewId)
        }
        val flashlightId = getFlashlightId()
        if (flashlightId != -1 && flashlightId != 0) {
            flashlightView = findViewById<View>(flashlightId)
            flashlightView?.let {
                // The click is throttled, so rapid taps do not toggle the torch several times.
                it.onClickThrottled { onClickFlashlight() }

            }
        }
        super.initUI()
    }

    open fun onClickFlashlight() {
        toggleTorchState()
    }

    open fun toggleTorchState() {
        if (null != cameraScan) {
            // Flips the current torch state and mirrors it into the view's selected flag. For
            // example, with the torch off, this call enables it and marks the view selected, so a
            // state-list drawable can show it as on.
            val isTorch = cameraScan.isTorchEnabled
            cameraScan.enableTorch(!isTorch)
            flashlightView?.isSelected = !isTorch
        }
    }

    @SuppressLint("NewApi")
    fun setupStatusBar() {
        // Below N, only the translucent flag and the transparent colour are applied. From N, a
        // hidden DecorView scrim field is also cleared by reflection, and its name differs from Q
        // on. Any reflection failure is printed, and the bar keeps the platform scrim.
        val sdkVersion = Build.VERSION.SDK_INT
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            try {
                val decorViewClazz = Class.forName("com.android.internal.policy.DecorView")
                val field = decorViewClazz.getDeclaredField("mSemiTransparentBarColor")
                field.isAccessible = true
                field.setInt(window.decorView, Color.TRANSPARENT)  //改为透明
                field.isAccessible = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (sdkVersion >= Build.VERSION_CODES.N) {
            try {
                val decorViewClazz =
                    Class.forName("com.android.internal.policy.DecorView")
                val field =
                    decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor")
                field.isAccessible = true
                field.setInt(window.decorView, Color.TRANSPARENT)  //改为透明
                field.isAccessible = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, ahead of any parent setup.
        ActivityInitializer.setup(this)
        super.onCreate(savedInstanceState)
        setupStatusBar()
        ActivityStack.getInstanceLazy().push(this)
    }

    /**
     * Assigned only in initUI, and only when getViewfinderViewId returns a real id.
     */
    lateinit var mViewfinderView: ViewfinderView

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ResultDispatcher.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * A custom name wins over the class name, and then the suffix is appended. For example, class
     * ScanActivity with no custom name and suffix "_in" gives "ScanActivity_in".
     */
    open fun getPageName(): String = (getCustomPageName() ?: getSimpleClassName()) + getPageSuffix()

    open fun getPageSuffix(): String = ""

    open fun getCustomPageName(): String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    open fun onPageLeave() {
        upLeaveTime()
    }

    /**
     * Set by trackPage on every resume, and reused by upLeaveTime and click tracking until the
     * next resume replaces it.
     */
    lateinit var mPageBuried: PageBuried

    // 记录页面进入埋点，来源为上一个页面
    open fun trackPage(pageName: String) {
        val currentTimeMillis = System.currentTimeMillis()
        val formatTime = BuriedTime.toTimestamp(currentTimeMillis)
        // The source page is the simple name at lastIndex - 1 of the activity list. With a single
        // activity the index is coerced to 0, and a null entry yields an empty string.
        val from =
            ActivityUtils.getActivityList()
                ?.let { it[(it.lastIndex - 1).coerceAtLeast(0)]?.javaClass?.simpleName }.orEmpty()
        mPageBuried = PageBuried(
            pageName = pageName,
            fromPage = from,
            currentPage = pageName,
            enterTime = formatTime
        )

        BuriedHelpDb.insertPageBuried(mPageBuried)
    }

    // 记录页面离开时间
    fun upLeaveTime(result: (() -> Unit)? = null) {
        // Updates the record inserted on resume instead of adding a new row; result, when given,
        // is handed to the update.
        mPageBuried.leftTime = BuriedTime.toTimestamp(System.currentTimeMillis())
        BuriedHelpDb.updatePageBuried(mPageBuried, result)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        trackPage(getPageName())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        // The leave time is recorded after the Umeng pause hook. Subclasses overriding onPageLeave
        // must call super or upLeaveTime to keep recording it.
        onPageLeave()
    }

    // 上报点击埋点
    fun postBuriedClickEvent(
        click_key: String,
        to_page: String? = null,
        json: String? = null
    ) {
        // Clicks before the first resume are dropped, because there is no enter time to attach.
        if (!this::mPageBuried.isInitialized) return
        // This tag is only logged. For example, page ScanActivity with key flash gives
        // click_ScanActivity_flash.
        val rxBuriedClickTag = "click_${getPageName()}_$click_key"
        val click = BuriedEventFactory.createClick(
            view = null,
            currentPageStr = getPageName(),
            enterTime = mPageBuried.enterTime,
            clickKey = click_key,
            toPage = to_page,
            json = json
        )

        LogUtils.d("getRxBuriedClickTag: android_btn_key = ${rxBuriedClickTag}")
        BuriedHelpDb.insertClick(
            click
        )
    }

    inline fun <T : View> T.onRxClick(
        delay: Long = 1,
        buriedTag: BuriedTag? = null,
        crossinline block: (T) -> Unit
    ) {
        // Clicks are throttled by delay. Any buriedTag is stored on the view before the click
        // record is built, then the record is inserted, and block runs last. This reads
        // mPageBuried directly, so the page must have resumed before the view is clicked.
        onClickThrottled(delay) { view ->
            if (buriedTag != null) {
                view.setTag(com.valtaza.base.R.id.key_buried, buriedTag)
            }
            val click = BuriedEventFactory.createClick(
                this, getPageName(), mPageBuried.enterTime
            )
            BuriedHelpDb.insertClick(click)
            block(this)
        }
    }
}
