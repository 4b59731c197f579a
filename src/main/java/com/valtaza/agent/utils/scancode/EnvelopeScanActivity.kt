/*
 * Runs a camera barcode and QR scanner and sends each decoded text to a view model call or a
 * screen, chosen by the static launch flags in the companion object. It then reacts to the view
 * models' answers by opening a screen, posting an event or bus value, returning a result, or
 * asking for a rescan. Camera frames take this path: the surface callback calls initCamera, which
 * creates CaptureHandler; that handler starts a DecodeThread, and frames are sent to it as
 * R.id.decode messages. decodeFrame decodes each frame and posts success or failure back to
 * CaptureHandler on the main thread, and a success reaches dispatchResult. Album pictures go
 * through DecodeImageTask and onDecodedText into the same dispatchResult. Scanning pauses after
 * each hit and resumes only when some path sends R.id.start_scan to captureHandler.
 */
package com.valtaza.agent.utils.scancode

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.DecimalCalc
import app.util.ImageEngineProvider
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.huawei.hms.scankit.R as ScanKitR
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.AssociateSpeakerDataActivity
import com.valtaza.agent.activity.agent.OfflineAgentActivity
import com.valtaza.agent.activity.agent.UnRegisterRelateShopActivity
import com.valtaza.agent.activity.kpi.JXSQrCodeLoginActivity
import com.valtaza.agent.activity.kpi.KpiDistributorDetailsActivity
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.newStore.GoodEditActivity
import com.valtaza.agent.api.data.ClientBean
import com.valtaza.agent.api.data.OverseerShopQREvent
import com.valtaza.agent.api.data.OverseerSku
import com.valtaza.agent.api.data.ScanBarBean
import com.valtaza.agent.api.data.ScanVerifyRequest
import com.valtaza.agent.api.data.ScantCodeOrderResult
import com.valtaza.agent.api.data.SfaShopReq
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.modules.SelectTypeEntity
import com.valtaza.agent.order.event.SystemAct
import com.valtaza.agent.order.event.SystemScan
import com.valtaza.agent.order.event.SystemScanShop
import com.valtaza.agent.order.event.SystemShopPaper
import com.valtaza.agent.order.ui.ApplyVerificationListSFActivity
import com.valtaza.agent.order.ui.ConfirmCheckInfoActivity
import com.valtaza.agent.order.ui.DeliveryVerificationListActivity
import com.valtaza.agent.order.ui.ShopOrderFormActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BarCodeStartDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.agent.viewmodel.OfflineViewModel
import com.valtaza.base.view.ProcessProgressView
import com.valtaza.network.ResponWrap
import kotlinx.android.synthetic.main.activity_new_barscan.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Hashtable
import java.util.Vector
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

/**
 * Implements ProcessProgressView.OnStepListener so that step changes in processprogressview,
 * registered in initView, arrive at onStepChanged.
 */
class EnvelopeScanActivity : BaseExtendActivity(), ProcessProgressView.OnStepListener {
    /**
     * Serves the order flows: pageType 0, 1 and 2 when scanSource is not 0, and the matching
     * observers in observeViewModels.
     */
    private lateinit var model: AllOrderViewModel

    /**
     * Serves the scanSource 0 flows and pageTypes 3 to 8. It is public so that getOfflineModelOf
     * can hand it out.
     */
    lateinit var modelOffline: OfflineViewModel

    /**
     * Both view models come from NewInstanceFactory. All scanner setup waits for the camera
     * permission result; a denial closes the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_barscan)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            AllOrderViewModel::class.java
        )
        modelOffline = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            OfflineViewModel::class.java
        )

        // 获得相机权限后才初始化扫码
        SoulPermission.getInstance().checkAndRequestPermission("android.permission.CAMERA", object : CheckRequestPermissionListener {
            // The order matters. initScanResources builds the reader and CameraManager before any
            // frame arrives. initView fills typeList through loadSelectTypes before initViewPage
            // hands that list to the adapter. observeViewModels registers before the first scan
            // can produce an answer. openPreview comes last, once everything it triggers is ready.
            override fun onPermissionOk(permission: Permission?) {
                initScanResources()
                initView()
                observeViewModels()
                initViewPage()
                openPreview()
            }

            override fun onPermissionDenied(permission: Permission?) {
                ToastUtils.showLong(StringUtils.getString(R.string.failed_permissions_without_camera))
                finish()
            }
        })
    }

    /**
     * salesManType lives in the companion and would carry into the next launch, so it is reset to
     * its default "2" here. viewPagerCallback exists only once initViewPage has run, which happens
     * only after the permission is granted.
     */
    override fun onDestroy() {
        super.onDestroy()
        scanController?.shutdown()

        salesManType = "2"
        if (this::viewPagerCallback.isInitialized) {
            viewpager2.unregisterOnPageChangeCallback(viewPagerCallback)
        }
    }

    /**
     * captureHandler is non-null only after initCamera has run. stopScanning ends and joins the
     * decode thread, and the camera driver is then closed; onResume and openPreview reopen it.
     */
    override fun onPause() {
        super.onPause()

        if (captureHandler != null) {
            captureHandler?.stopScanning()
            captureHandler?.removeCallbacksAndMessages(null)
            CameraManager.get().closeDriver()
        }
    }

    /**
     * CameraManager is initialised again if get() returns null. openPreview then either restarts
     * the camera straight away or waits for surfaceCreated.
     */
    override fun onResume() {
        super.onResume()
        if (null == CameraManager.get()) {
            CameraManager.init(this)
        }
        openPreview()
    }

    /**
     * Built in initDecodeHints. decodeFrame calls it with ?., so a frame that arrives while it is
     * null yields no result and counts as a decode failure.
     */
    private var multiFormatReader: MultiFormatReader? = null

    /**
     * Created in initScanResources and shut down in onDestroy.
     */
    private var scanController: ScanController? = null

    /**
     * Set when the preview surface is created and cleared when it is destroyed. surfaceCreated
     * runs initCamera only on the false-to-true change, and openPreview reads this flag to decide
     * whether to wait for the surface.
     */
    private var surfaceReady = false

    /**
     * Crop size in camera pixels, computed in initCamera. The setters below also copy it into
     * CameraManager.
     */
    private var cropWidth = 0
    private var cropHeight = 0

    /**
     * Created once, in the finally block of initCamera. Later initCamera calls reuse it through
     * startScanning. Every rescan request in this class is a start_scan message sent to it.
     */
    var captureHandler: CaptureHandler? = null

    private lateinit var typeAdapter: BaseQuickAdapter<SelectTypeEntity, BaseViewHolder>

    private lateinit var viewPagerCallback: ViewPager2.OnPageChangeCallback

    //初始化界面
    private fun initView() {
        // pageType 2 and 3 never show the salesman type selector. For other pages it appears only
        // for user types 0, 4 and 5, the same values for which dispatchResult routes by
        // salesManType.
        if (pageType == 2 || pageType == 3){
            cons_salesman_type.visibility = View.GONE
        }else{
            val userType = PrefsCache.getUser(-1)
            if (userType == 0 || userType == 4 || userType == 5) {
                cons_salesman_type.visibility = View.VISIBLE
                // Registers this activity so that step changes in processprogressview reach
                // onStepChanged.
                processprogressview.setCallStepListener(this)
                loadSelectTypes()
            } else {
                cons_salesman_type.visibility = View.GONE
            }
        }

        if (pageType == 3 ) {
            mTitleTv.text = StringUtils.getString(R.string.salesman_scan_barcode)
        } else {
            mTitleTv.text = StringUtils.getString(R.string.red_envelope_qr_title)
        }
        // isFlashOn starts as true, so the first tap takes the off branch. Exceptions from
        // CameraManager are printed and swallowed, and the flag and icon still flip either way.
        btnLight.bindRxClick {
            if (isFlashOn) {
                btnLight.setBackgroundResource(R.drawable.scan_btn_flash_off)
                try {
                    if (null != CameraManager.get()) {
                        CameraManager.get().offLight()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                isFlashOn = false

            } else {
                btnLight.setBackgroundResource(R.drawable.scan_btn_flash_on)
                try {
                    if (null != CameraManager.get()) {
                        CameraManager.get().openLight()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                isFlashOn = true
            }
        }

        fl_head_new_qr_code.bindRxClick {
            finish()
        }
        img_photo_album.bindRxClick {
            openGallery()
        }

        // The album button shows only when scanSource is not 0 and pageType is 0 or 1. For
        // example, scanSource 1 with pageType 2 hides it.
        if (scanSource == 0) {
            cons_photo_album.visibility = View.GONE
        } else {
            if (pageType == 0 || pageType == 1) {
                cons_photo_album.visibility = View.VISIBLE
            } else {
                cons_photo_album.visibility = View.GONE
            }
        }
    }

    private val autoFocus = true

    /**
     * Tracks what the flash button last asked for, not a state read back from the camera.
     */
    private var isFlashOn = true

    /**
     * surfaceChanged does nothing. surfaceDestroyed clears surfaceReady, so the next
     * surfaceCreated initialises the camera again.
     */
    private val surfaceCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
        override fun surfaceCreated(holder: SurfaceHolder) {
            if (!surfaceReady) {
                surfaceReady = true
                initCamera(holder)
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceReady = false
        }
    }

    //解码相机预览帧
    private fun decodeFrame(data: ByteArray, width: Int, height: Int) {
        var rawResult: Result? = null
        val start = System.currentTimeMillis()
        // 将预览数据旋转90度后再解码
        val rotatedData = ByteArray(data.size)
        for (y in 0 until height) {
            for (x in 0 until width) rotatedData[x * height + height - y - 1] =
                data[x + y * width]
        }
        // Width and height are passed swapped to match the rotated buffer, which is height pixels
        // wide and width pixels tall.
        val source = CameraManager.get().buildLuminanceSource(rotatedData, height, width)
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        try {
            // An empty bitmap is not decoded. The reader is only reset, and the frame counts as a
            // failure.
            if (bitmap.width > 0 && bitmap.height > 0) {
                rawResult = multiFormatReader?.decodeWithState(bitmap)
            } else {
                multiFormatReader?.reset()
            }
        } catch (re: ReaderException) {

        } finally {
            // The reader is reset after every attempt, whether it succeeds, finds nothing (a
            // ReaderException is absorbed and leaves rawResult null) or is skipped, so no state
            // leaks into the next frame.
            multiFormatReader?.reset()
        }

        // A success carries the Result as obj and a cropped greyscale bitmap under
        // "barcode_bitmap". A failure makes CaptureHandler ask for the next frame, which keeps the
        // decode loop going.
        if (rawResult != null) {
            Log.d(
                ContentValues.TAG,
                "Found barcode (" + (System.currentTimeMillis() - start) + " ms):" + rawResult
            )
            val message = Message.obtain(captureHandler, R.id.decode_succeeded, rawResult)
            val bundle = Bundle()
            bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap())
            message.data = bundle
            message.sendToTarget()
        } else {
            Message.obtain(captureHandler, R.id.decode_failed).sendToTarget()
        }
    }

    /**
     * Stores the value locally and also sets CameraManager.cropWidth. initCamera is the only
     * caller.
     */
    fun setCropWidth(cropWidth: Int) {
        this.cropWidth = cropWidth
        CameraManager.cropWidth = cropWidth
    }

    /**
     * Same as setCropWidth, for the height.
     */
    fun setCropHeight(cropHeight: Int) {
        this.cropHeight = cropHeight
        CameraManager.cropHeight = cropHeight
    }

    /**
     * PREVIEW means frames are being requested and decoded. SUCCESS means a code was found and no
     * more frames are requested. DONE means scanning was stopped. restartPreview acts only from
     * SUCCESS, so SUCCESS is the state that allows a new round.
     */
    enum class ScanState {
        PREVIEW,

        SUCCESS,

        DONE,
    }

    /**
     * Created on the main thread in initCamera with the no-argument Handler constructor, so it
     * handles messages on the main looper. Its init block calls startScanning, so creating it
     * starts decoding at once.
     */
    @SuppressLint("HandlerLeak")
    inner class CaptureHandler() : Handler() {
        private var decodeThread: DecodeThread? = null
        /**
         * Starts as SUCCESS so that the restartPreview call inside startScanning goes ahead.
         */
        private var state = ScanState.SUCCESS

        init {
            startScanning()
        }

        override fun handleMessage(message: Message) {
            when (message.what) {
                // Autofocus runs only while PREVIEW. Each focus request names this handler and
                // auto_focus again, so focusing repeats for as long as decoding runs. A failing
                // request closes the activity.
                ScanKitR.id.auto_focus -> {
                    if ((state == ScanState.PREVIEW)) {
                        if (!CameraManager.get().isPreviewing()) {
                            CameraManager.get().startPreview()
                        }
                        try {
                            CameraManager.get().requestAutoFocus(this, ScanKitR.id.auto_focus)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtils.d(R.string.open_camera_permission)
                            finish()
                        }
                    }
                }
                // Sent by dialogs, observers and resumeScanning to scan again. It has an effect
                // only if state is SUCCESS.
                R.id.start_scan -> {
                    restartPreview()
                }
                // Setting SUCCESS stops the frame loop, because decode_failed is no longer
                // arriving to request frames. The loop stays stopped until a start_scan message
                // comes in.
                R.id.decode_succeeded -> {
                    //扫码成功
                    state = ScanState.SUCCESS
                    val rawResult: Any? = message.obj

                    // Any obj that is not a zxing Result shows a toast and starts a new round
                    // straight away.
                    if (rawResult is Result) {
                        dispatchResultForDecoded(rawResult)
                    } else {
                        ToastUtils.showShort("解析失败,请重新扫码")
                        restartPreview()
                    }
                }
                // Each failure requests exactly one new frame for the decode thread, so only one
                // frame is in flight at a time.
                R.id.decode_failed -> {
                    // We're decoding as fast as possible, so when one decode fails,
                    // start another.
                    state = ScanState.PREVIEW
                    CameraManager.get().requestPreviewFrame(
                        decodeThread!!.getHandler(), R.id.decode
                    )
                }
            }
        }

        /**
         * State goes to DONE first so that a late auto_focus message is ignored. The quit message
         * ends the decode looper, which lets join return. Queued messages are then removed so that
         * none acts after the stop. decodeThread is non-null here because init always calls
         * startScanning.
         */
        fun stopScanning() {
            state = ScanState.DONE
            decodeThread!!.interrupt()

            CameraManager.get().stopPreview()
            Message.obtain(decodeThread!!.getHandler(), R.id.quit).sendToTarget()
            try {
                decodeThread!!.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } finally {
                // 移除本类中收发的消息
                removeMessages(R.id.decode_succeeded)
                removeMessages(R.id.decode_failed)
                removeMessages(R.id.decode)
                removeMessages(ScanKitR.id.auto_focus)
            }
        }

        /**
         * The state check means a second start_scan that arrives while decoding is already running
         * (state PREVIEW) requests no extra frame and no extra focus.
         */
        fun restartPreview() {
            if (state == ScanState.SUCCESS) {
                state = ScanState.PREVIEW
                CameraManager.get().requestPreviewFrame(
                    decodeThread?.getHandler(), R.id.decode
                )
                CameraManager.get().requestAutoFocus(this, ScanKitR.id.auto_focus)
            }
        }

        /**
         * Each call starts a fresh DecodeThread. The state is set to SUCCESS so that
         * restartPreview moves it to PREVIEW and requests the first frame.
         */
        fun startScanning() {
            decodeThread = DecodeThread()
            decodeThread!!.start()
            state = ScanState.SUCCESS

            //启动相机预览
            CameraManager.get().startPreview()

            //发送扫码的请求
            restartPreview()
        }
    }

    /**
     * 图像解码线程
     */
    inner class DecodeThread() : Thread() {
        /**
         * Written on the decode thread inside run and read by other threads through getHandler.
         * The latch below orders that hand-off.
         */
        private var handler: Handler? = null
        private val handlerReady: CountDownLatch = CountDownLatch(1)

        /**
         * Blocks the caller until run has created the handler. An interrupt is swallowed, and in
         * that case the method can return null.
         */
        fun getHandler(): Handler? {
            try {
                handlerReady.await()
            } catch (ie: InterruptedException) {
            }

            return handler
        }

        /**
         * Looper.prepare must come before DecodeHandler is created, because a no-argument Handler
         * binds to the current thread's looper. loop() blocks until a quit message arrives.
         */
        override fun run() {
            Looper.prepare()
            handler = DecodeHandler()
            handlerReady.countDown()
            Looper.loop()
        }
    }

    @SuppressLint("HandlerLeak")
    inner class DecodeHandler() : Handler() {
        /**
         * A decode message carries the frame bytes in obj, the width in arg1 and the height in
         * arg2. Quitting the looper lets run return, so the join in stopScanning can finish.
         */
        override fun handleMessage(message: Message) {
            when (message.what) {
                R.id.decode -> decodeFrame( // 解码为二维码
                    message.obj as ByteArray, message.arg1, message.arg2
                )
                R.id.quit -> Looper.myLooper()?.quit()
                else -> Unit
            }
        }
    }

    /**
     * Set from the step 2 message of bindStatus and passed on when AssociateSpeakerDataActivity
     * opens.
     */
    private var dialogTitle: String = ""//传给关联页面的标题,来自接口返回
    /**
     * Set when the store dialog raised by audioShop is confirmed, and passed on to
     * AssociateSpeakerDataActivity.
     */
    var storeName: String = ""//传给关联页面的店铺名

    //按入口与类型分发扫码结果
    private fun dispatchResult(rawResult: Result?) {
        // Routing depends on the static entry flags. scanSource 0 covers offline and salesman
        // flows; any other scanSource is routed by pageType 0, 1, 2 or 10. A null result does nothing.
        val pagetype = pageType
        // Pages 4 to 8 are scans a screen opened for one store, asset or check, for every user type:
        // 4 binds the store code to sfaId, 5 and 6 look up a distributor's or a shop's asset, 7 and 8
        // look up a shop's code or a product's bottom card for the supervisor's terminal check.
        if (rawResult != null && pagetype in 4..8) {
            when (pagetype) {
                // A null sfaId is sent as an empty string.
                4 -> modelOffline.bindSfaShop(SfaShopReq(sfaId ?: "", rawResult.text))
                5 -> modelOffline.fetchAssetInfo(rawResult.text)
                6 -> modelOffline.fetchAssetInfoByQr(rawResult.text)
                7 -> modelOffline.queryOverseerShopQR(rawResult.text)
                8 -> modelOffline.queryOverseerBottomCard(rawResult.text)
            }
            return
        }
        // With scanSource 0, user types 0, 4 and 5 are routed by salesManType. Every other user
        // type is routed by the shape of the text.
        if (scanSource == 0) {
            if (rawResult != null) {
                val userType = PrefsCache.getUser()
                if (userType == 0 || userType == 4 || userType == 5) {
                    // salesManType comes from the selected pager page, or from a launcher such as
                    // launchForShopScan. Only "3" also passes the selected step type.
                    when (salesManType) {
                        "0" -> {
                            modelOffline.scanActByQr(rawResult.text)
                        }
                        "1" -> {
                            modelOffline.scanShopByQr(rawResult.text)
                        }
                        "3" -> {
                            modelOffline.handleScanStep(rawResult.text, getSelectType())
                        }
                        "2" -> {
                            modelOffline.fetchShopPaper(rawResult.text)

                        }
                        else -> {

                        }
                    }

                    // These user types never reach the order-link parsing below, even when
                    // salesManType matches no case.
                    return
                }
                // Parsing expects oid to be the first parameter after the first "?" and uid the
                // second. For "...?oid=12&uid=34&from=xnapp" it takes orderId "12" and uId "34".
                if (rawResult.text.contains("oid=") && rawResult.text.contains("uid=") && rawResult.text.contains("from=xnapp")) {
                    val allCodes = rawResult.text.toString()
                    val codeHalf = allCodes.split("?")
                    val oidUidSplit = codeHalf[1].split("&")
                    val orderId = oidUidSplit[0].split("oid=")[1]
                    val uId = oidUidSplit[1].split("uid=")[1]

                    val loginBean = PrefsCache.getLoginBean()
                    val userInfo = loginBean?.user_info
                    // The code counts as the user's own only when a login bean with user_info
                    // exists and its id equals uid.
                    val isOwnCode = loginBean != null && userInfo != null && userInfo.id == uId.toInt()
                    if (isOwnCode) {
                        ShopOrderFormActivity.startByOrderId(
                            this@EnvelopeScanActivity,
                            orderId.toInt()
                        )
                    } else {
                        ToastUtils.showLong(StringUtils.getString(R.string.scan_identification_error_tip))
                        finish()
                    }
                } else {
                    // Reached only by user types other than 0, 4 and 5. pageType 3 looks up a bar
                    // code; any other page sends an offline QR query.
                    if (pagetype == 3) {
                        modelOffline.fetchScanBar(rawResult.text)
                    } else {
                        modelOffline.scanOfflineQr(rawResult.text)
                    }
                }
            }
        } else {
            if (rawResult != null) {
                when (pagetype) {
                    // The code is also stored in lastScanCode, which the scan result observer
                    // passes to ConfirmCheckInfoActivity.
                    0 -> {
                        rawResult.text?.let {
                            lastScanCode = it
                            model.submitScanQr(
                                0,
                                scanSource,
                                it
                            )
                        }
                    }
                    1 -> {
                        model.fetchOrderFormByQr(scanSource, rawResult.text)
                    }
                    2 -> {
                        // Only sourcePage "scant_order_for_proxy" sends flag 1; every other page
                        // sends 0.
                        val isProxy = sourcePage == "scant_order_for_proxy"
                        model.scanOrderQr(rawResult.text, if (isProxy) 1 else 0)
                    }
                    // A visit order's handover (扫码交货): the shop's code is checked for the order,
                    // then the order's goods are confirmed on the SFA verification list.
                    10 -> ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[VisitViewModel::class.java].let { visit ->
                        visit.actionResult2.removeObservers(this)
                        // The earlier observer was removed just above, so a second scan does not
                        // leave two observers reacting to one answer. A failure shows the message
                        // and rescans.
                        visit.actionResult2.observe(this) { wrap ->
                            if (wrap?.code == "1") {
                                ApplyVerificationListSFActivity.start(this, scanSource)
                                finish()
                            } else {
                                ToastUtils.showLong(wrap?.msg)
                                Message.obtain(captureHandler, R.id.start_scan).sendToTarget()
                            }
                        }
                        // The request is sent only after the observer is attached, so the answer
                        // cannot be missed.
                        visit.verifyScan(ScanVerifyRequest(scanSource, rawResult.text))
                    }
                    else -> null
                }
            }
        }

    }

    /**
     * Camera hits vibrate for 200 ms before dispatching. Album results go to dispatchResult
     * directly, with no vibration.
     */
    fun dispatchResultForDecoded(result: Result) {
        ScanResultUtils.vibrate(this, 200)
        dispatchResult(result)
    }

    /**
     * Opens the camera driver and works out the crop size. The finally block runs even after the
     * early returns in the catch clauses, so a CaptureHandler is always created, or restarted,
     * whether or not the driver opened.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder) {
        try {
            LogUtils.d("osh", "initCamera")
            if (null == CameraManager.get()) {
                CameraManager.init(this)
            }


            CameraManager.get().openDriver(surfaceHolder)
            val screenResolution: Point = CameraManager.get().getScreenResolution()
            // Screen x and y are swapped because frames are rotated 90° before decoding. The crop
            // size is the crop view's share of the container, scaled to camera pixels. For
            // example, 600 of 1080 with a y of 1920 gives 600*1920/1080 = 1066 after integer
            // division.
            val cameraWidth = AtomicInteger(screenResolution.y)
            val cameraHeight = AtomicInteger(screenResolution.x)

            /** 获取布局中扫描框的位置信息 */
            val cropWidth: Int =
                capture_crop_layout?.width!! * cameraWidth.get() / capture_containter?.width!!
            // A container height of 0 throws ArithmeticException, and a missing view throws a
            // null-pointer exception. Both are caught as RuntimeException, and the crop sizes keep
            // their old values.
            val cropHeight: Int =
                capture_crop_layout?.height!! * cameraHeight.get() / capture_containter?.height!!
            setCropWidth(cropWidth)
            setCropHeight(cropHeight)
        } catch (ioe: IOException) {
            LogUtils.d("osh", "initCamera $ioe")
            return
        } catch (e: RuntimeException) {
            LogUtils.d("osh", "initCamera $e")
            return
        } finally {
            if (null == captureHandler) {
                captureHandler = CaptureHandler()
            } else {
                captureHandler!!.startScanning()
            }
        }


    }

    /**
     * The decode hints are set before any frame can arrive. CameraManager is initialised here even
     * if it already exists.
     */
    fun initScanResources() {
        initDecodeHints()
        applyViewStyle()
        CameraManager.init(this)

        //摄像头预览
        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            openPreview()
        }
        // Cleared so that the openPreview call made after this one installs the surface callback
        // and waits for surfaceCreated.
        surfaceReady = false

        // Shut down in onDestroy.
        scanController = ScanController(this)
    }

    /** 后台解析相册图片中的二维码 */
    class DecodeImageTask(activity: Activity, path: String) :
        AsyncTask<String?, Int?, String?>() {

        /**
         * A weak reference, so the task does not keep a finished activity alive. The result is
         * delivered only if the activity still exists and is an EnvelopeScanActivity.
         */
        val activityRef: WeakReference<Activity> = WeakReference(activity);
        val imagePath:String  = path

        /**
         * The vararg is ignored; the task decodes the path given to its constructor.
         */
        override fun doInBackground(vararg imgs: String?):String?{
            return QrImageDecoder.decodeQrCode(imagePath);
        }
        /**
         * Runs on the main thread. A null text reaches onDecodedText, which shows the failure
         * toast.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            val activity: EnvelopeScanActivity? = activityRef.get() as? EnvelopeScanActivity
            activity?.onDecodedText(result)
        }
    }

    /**
     * decodeFormats starts empty, so the block below always runs. The reader is limited to ten
     * formats: four retail 1D codes, four more linear codes, QR code and Data Matrix.
     */
    private fun initDecodeHints() {
        multiFormatReader =
            MultiFormatReader()

        // 解码的参数
        val hints: MutableMap<DecodeHintType, Any?> =
            Hashtable<DecodeHintType, Any?>(2)
        // 可以解析的编码类型
        var decodeFormats = Vector<BarcodeFormat>()

        if (decodeFormats.isEmpty()) {
            decodeFormats = Vector<BarcodeFormat>()

            // 一维商品码
            val oneD_FORMATS =
                Vector<BarcodeFormat>(5)
            oneD_FORMATS.add(BarcodeFormat.UPC_A)
            oneD_FORMATS.add(BarcodeFormat.UPC_E)
            oneD_FORMATS.add(BarcodeFormat.EAN_13)
            oneD_FORMATS.add(BarcodeFormat.EAN_8)
            val linearFormats =
                Vector<BarcodeFormat>(
                    oneD_FORMATS.size + 4
                )
            linearFormats.addAll(oneD_FORMATS)

            linearFormats.add(BarcodeFormat.CODE_39)
            linearFormats.add(BarcodeFormat.CODE_93)
            linearFormats.add(BarcodeFormat.CODE_128)
            linearFormats.add(BarcodeFormat.ITF)

            val QR_CODE_FORMATS =
                Vector<BarcodeFormat>(1)
            QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE)

            val DATA_MATRIX_FORMATS =
                Vector<BarcodeFormat>(1)
            DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX)

            decodeFormats.addAll(linearFormats)
            decodeFormats.addAll(QR_CODE_FORMATS)
            decodeFormats.addAll(DATA_MATRIX_FORMATS)
        }

        // POSSIBLE_FORMATS is the only hint set, which keeps the reader from trying other zxing
        // formats.
        hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        multiFormatReader?.setHints(hints)
    }

    /** 按用户权限加载可选的扫码类型 */
    private fun loadSelectTypes() {
        val loginBean = PrefsCache.getLoginBean()

        if (null != loginBean) {
            if (loginBean.user_info != null) {
                if (loginBean.user_info!!.operate_paper == 1) {
                    val describe1 = StringUtils.getString(R.string.associated_store)
                    typeList.add(
                        SelectTypeEntity(
                            "2",
                            R.drawable.oval_efc83a,
                            describe1
                        )
                    )
                }
            }

            if (loginBean.user_info != null) {
                if (loginBean.user_info!!.operate_prize == 1) {
                    val describe2 = StringUtils.getString(R.string.activity_audit_award)
                    typeList.add(
                        SelectTypeEntity(
                            "0",
                            R.drawable.oval_dd7022,
                            describe2
                        )
                    )
                }
            }


            if (loginBean.user_info != null) {
                if (loginBean.user_info!!.operate_bottom == 1) {
                    val describe3 = StringUtils.getString(R.string.open_store_permissions)
                    typeList.add(
                        SelectTypeEntity(
                            "1",
                            R.drawable.oval_00c611,
                            describe3
                        )
                    )
                }
            }

            if (loginBean.user_info != null) {
                if (loginBean.user_info!!.operate_ls == 1) {
                    val describe4 = StringUtils.getString(R.string.associated_audio)
                    typeList.add(
                        SelectTypeEntity(
                            "3",
                            R.drawable.oval_30ba6e,
                            describe4
                        )
                    )
                }
            }
        }
    }

    /**
     * Holds the delayed step change started by bindStatus for steps 0 and 1. A later step 2
     * cancels it so that the older step cannot be applied afterwards.
     */
    var scanJob: Job? = null
    /**
     * Steps 0 and 1 rescan. Step 2 waits 800 ms, then opens the speaker data list with the stored
     * store name and dialog title, and closes this screen.
     */
    override fun onStepChanged(currentStep: Int) {
        LogUtils.d("onChangeStepValue: 当前步骤:$currentStep")
        when (currentStep) {
            0 -> {
                Message.obtain(captureHandler, R.id.start_scan).sendToTarget()
            }
            1 -> {
                Message.obtain(captureHandler, R.id.start_scan).sendToTarget()
            }
            2 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    delay(800)
                    //跳转到填写页面
                    val intent = Intent(
                        this@EnvelopeScanActivity,
                        AssociateSpeakerDataActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putInt(
                        AssociateSpeakerDataActivity.fragmentTypeKey,
                        AssociateSpeakerDataActivity.LIST_TAB_INDEX
                    )
                    bundle.putBoolean("_red_envelope", true)
                    bundle.putString("_store_name", storeName)
                    bundle.putString("_dialog_title", dialogTitle)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 处理条码扫描结果
     */
    fun handleScanBar(bean: ScanBarBean) {
        when (scanMode) {
            0 -> {
                if (spuNo == null) {
                    if (TAG.isNotEmpty()) {
                        LiveDataBusHelper.postKeyValue(TAG, ScanBarBean::class.java, bean)
                    }
                    finish()
                } else {//限定只能是某个奖品的条码
                    if (spuNo == bean.spu?.s_no) {
                        if (TAG.isNotEmpty()) {
                            LiveDataBusHelper.postKeyValue(TAG, ScanBarBean::class.java, bean)
                        }
                        finish()
                    } else {//不是此商品的条码
                        showStartDialog(1, bean.spu?.title, bean.spu?.icon)

                    }
                }
            }

            1 -> {
                if (spuNo == null) {
                    val intent = Intent(this, GoodEditActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("bar_code_bean", bean)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                } else {//限定只能是某个奖品的条码
                    if (spuNo == bean.spu?.s_no) {
                        val intent = Intent(this, GoodEditActivity::class.java)
                        val bundle = Bundle()
                        bundle.putParcelable("bar_code_bean", bean)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        finish()
                    } else {//不是此商品的条码
                        showStartDialog(1, bean.spu?.title, bean.spu?.icon)

                    }
                }
            }
        }
    }

    /**
     * 显示条码提示弹窗,确认或关闭后继续扫码
     */
    private fun showStartDialog(start: Int, barCodeName: String? = null, imgUrl: String? = null) {
        val dialog = BarCodeStartDialog(start, barCodeName, imgUrl).apply {
            setConfirmCallback {
                Message.obtain(captureHandler, R.id.start_scan).sendToTarget()
                this.dismiss()
            }
            setDismissCallback {
                Message.obtain(captureHandler, R.id.start_scan).sendToTarget()
            }
        }
        dialog.show(supportFragmentManager, "xdxd")

    }

    /**
     * 监听扫码接口返回
     */
    private fun observeViewModels() {
        // A null answer or null data closes the screen without a toast. Code "1" converts the data
        // to OrderDetailsBean and opens the check confirmation, but only if lastScanCode is set.
        // Every non-null answer closes the screen and shows its message if there is one.
        model.getScanResultEvent().observe(this, Observer { wrap ->
            if (wrap == null || wrap.data == null) {
                finish()
                return@Observer
            } else if (wrap.code == "1") {
                // The untyped data is serialised back to JSON and read again to get a typed
                // OrderDetailsBean.
                val orderBean = GsonUtils.fromJson(GsonUtils.toJson(wrap.data), OrderDetailsBean::class.java)
                lastScanCode?.let {
                    ConfirmCheckInfoActivity.start(
                        this@EnvelopeScanActivity,
                        it,
                        scanSource,
                        orderBean
                    )
                }
                finish()
            } else {
                finish()
            }
            if (!wrap.msg.isNullOrEmpty()) {
                ToastUtils.showLong(wrap.msg)
            }
        })

        // Code "1" opens the delivery list for the order id, or for 0 if none came back. Code "0"
        // shows the message and rescans. Any other code does nothing, and scanning stays paused.
        model.getOrderFormResultEvent().observe(this, Observer {
            if (it == null) {
                finish()
                return@Observer
            } else {
                if (it.code == "1") {
                    val id = it.data?.order?.id ?: 0
                    DeliveryVerificationListActivity.start(this, id)
                    finish()
                } else if (it.code == "0") {
                    ToastUtils.showLong(it.msg)
                    Message.obtain(captureHandler, R.id.start_scan)
                        .sendToTarget()
                }
            }
        })
        // A null answer blocks the main thread for 1000 ms and then rescans. A code other than "1"
        // shows the message in a dialog that rescans on confirm or dismiss.
        model.getObjectResultEvent().observe(this, Observer {
            if (it == null) {
                Thread.sleep(1000)
                Message.obtain(captureHandler, R.id.start_scan)
                    .sendToTarget()
            } else {
                if (it.code == "1") {
                    val bean = it.data
                    val data = GsonUtils.fromJson<ScantCodeOrderResult>(GsonUtils.toJson(bean), ScantCodeOrderResult::class.java)
                    if (data != null) {
                        // For the home entry, mark "1" opens distributor details and "2" opens
                        // shop details. Any other mark only closes the screen.
                        if (sourcePage == "scant_order_for_home") {
                            if (data.mark == "1") {//网点
                                val intent = Intent(this, KpiDistributorDetailsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putInt(
                                    "distributor_id",
                                    data.id
                                )
                                intent.putExtras(bundle)
                                startActivity(intent)
                            } else if (data.mark == "2") {//店铺
                                val intent = Intent(this, KpiShopDetailsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putInt("shop_id", data.id)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                            finish()
                        } else if (sourcePage == "scant_order_for_proxy") {//返回选中的客户
                            val availableBalance = data.cash?.run {
                                DecimalCalc.subtractToInt(balance,lock_balance)
                            } ?: 0
                            val clientBean = ClientBean(
                                data.id,
                                data.name,
                                data.province,
                                data.city,
                                data.area,
                                data.town,
                                data.province + data.city + data.area + data.town,
                                data.addr,
                                if (data.mark.toInt() == 1) 1 else 0,
                                data.mobile,
                                data.contact,
                                availableBalance,
                                if (data.mark.toInt() == 1) data.default_user else null
                            )
                            val intent = Intent()
                            intent.putExtra("entity", clientBean)
                            this.setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                } else {
                    val deliveryDialog: PromptDialog = PromptDialog.newInstance(
                        "",
                        it.msg ?: ""
                    )
                    deliveryDialog.setOnConfirm {
                        Message.obtain(captureHandler, R.id.start_scan).sendToTarget()
                        deliveryDialog.dismiss()
                    }
                    deliveryDialog.setOnDismiss {
                        Message.obtain(captureHandler, R.id.start_scan).sendToTarget()
                    }
                    deliveryDialog.show(supportFragmentManager, "revoke");
                }
            }

        })
        // Codes "0" and "3" show the message, and "3" also posts SystemScan. Code "1" opens the
        // offline agent screen when data is present. All four handled codes close the screen, and
        // any other code does nothing.
        modelOffline.offlineScanResult.observe(this, Observer {
            it ?: return@Observer
            when (it.code) {
                "0" -> {
                    ToastUtils.showLong(it.msg)
                    finish()
                }
                "1" -> {
                    val data = it.data
                    if (data != null) {
                        OfflineAgentActivity.start(this@EnvelopeScanActivity, data)
                    }
                    finish()
                }
                "2" -> {
                    finish()
                }
                "3" -> {
                    ToastUtils.showLong(it.msg)
                    EventBus.getDefault().post(SystemScan())
                    finish()
                }
            }
        })
        // An answer without a sign is ignored. Otherwise the sign is handed to the distributor
        // login screen and this one closes.
        modelOffline.jxsScanLogin.observe(this, Observer{
            bean->
            bean ?: return@Observer
            if(bean.sign.isNullOrEmpty()){
                return@Observer
            }
            val intent = Intent(this, JXSQrCodeLoginActivity::class.java)
            val bundle: Bundle = Bundle()
            bundle.putString("jxs_login_qr_code", bean.sign)
            intent.putExtras(bundle)
            startActivity(intent)
            this@EnvelopeScanActivity.finish()
        })
        // Code "1" posts the data itself on EventBus; code "0" posts SystemAct with the message.
        // Both close the screen.
        modelOffline.scanActResult.observe(this, Observer { item ->
            item ?: return@Observer
            when (item.code) {
                "1" -> {
                    EventBus.getDefault().post(item.data)
                    finish()
                }
                "0" -> {
                    EventBus.getDefault().post(SystemAct(item.msg ?: ""))
                    finish()
                }
            }
        })
        // A non-null answer is posted on EventBus as SystemScanShop. Either way the screen closes.
        modelOffline.scanShopResult.observe(this, Observer {
            if (it == null) {
                finish()
                return@Observer
            } else {
                EventBus.getDefault().post(SystemScanShop(it))
                finish()
            }
        })

        // sourcePage goes along with the answer so that the receiver knows which entry started the
        // scan.
        modelOffline.shopPaperResult.observe(this, Observer {
            if (it == null) {
                finish()
                return@Observer
            } else {
                EventBus.getDefault().post(SystemShopPaper(it, sourcePage))
                finish()
            }
        })

        // The bound store opens the relate screen; a refusal (its message already shown) rescans.
        modelOffline.sfaShopBindResult.observe(this, Observer {
            // The bound store is passed to the relate screen under "_entity".
            val bound = it?.data
            if (bound == null) {
                resumeScanning(this)
                return@Observer
            }
            startActivity(Intent(this, UnRegisterRelateShopActivity::class.java).putExtra("_entity", bound))
            finish()
        })
        // A scanned asset is posted under TAG for the asset screen that opened this scan.
        val assetObserver = Observer<ResponWrap<AssetInfoBean>?> {
            val asset = it?.data
            if (asset == null) {
                if (!it?.msg.isNullOrEmpty()) ToastUtils.showLong(it?.msg)
                resumeScanning(this)
                return@Observer
            }
            LiveDataBusHelper.postKeyValue(TAG, AssetInfoBean::class.java, asset)
            finish()
        }
        // One observer serves both lookups, pageType 5 and 6; a given launch triggers only one of
        // them, and the busKey decides which screen receives the asset.
        modelOffline.assetInfoByQrResult.observe(this, assetObserver)
        modelOffline.assetInfoResult.observe(this, assetObserver)
        // The terminal check's shop code or product is posted under TAG (the class name that screen
        // observes); no answer (a refusal's message already shown) rescans.
        modelOffline.overseerShopQrEvent.observe(this, Observer<OverseerShopQREvent?> { postOrRescan(OverseerShopQREvent::class.java, it) })
        modelOffline.overseerSkuResult.observe(this, Observer<OverseerSku?> { postOrRescan(OverseerSku::class.java, it) })

        // Step 2 cancels any pending delayed step, stores the message as dialogTitle and selects
        // step 2. Steps 0 and 1 show the message and select their step after 1000 ms. That job is
        // kept so that a step 2 arriving meanwhile can cancel it.
        modelOffline.bindStatus.observe(this, Observer {
            when (it.step) {
                2 -> {
                    scanJob?.cancel()
                    dialogTitle = it.msg
                    processprogressview.setSelect(it.step)
                }
                0, 1 -> {
                    ToastUtils.showLong(it.msg)
                    scanJob = CoroutineScope(Dispatchers.Main).launch {
                        delay(1000)
                        processprogressview.setSelect(it.step)
                    }
                }
            }
        })
        // Shows the scanned shop's name. Confirm stores it as storeName and moves to step 1.
        // Cancel closes the dialog and rescans for a different store code.
        modelOffline.audioShop.observe(this, Observer
        { scantAudioCode ->
            PromptDialog.newInstance("", StringUtils.getString(R.string.store_name, scantAudioCode.shop_name),
                StringUtils.getString(R.string.rescan_store_code), StringUtils.getString(R.string.scant_audio_code)).apply {
                setCancelableOnTouchOutside(false)
                setOnConfirm {
                    dismiss()
                    storeName = scantAudioCode.shop_name ?: ""
                    this@EnvelopeScanActivity.processprogressview.setSelect(1)
                }
                setOnCancel {
                    dismiss()
                    Message.obtain(captureHandler, R.id.start_scan).sendToTarget()
                }
                show(supportFragmentManager, "ScantAudioCodeConfirm")
            }
        })
        // Any emission, whatever its content, rescans.
        modelOffline.audioList.observe(this, Observer {
            Message.obtain(captureHandler, R.id.start_scan).sendToTarget()
        })

        // A null answer shows a toast and closes. Code "0", or code "1" without data, shows the
        // message in the rescanning dialog. Code "1" with data goes to handleScanBar. Any other
        // code does nothing.
        modelOffline.scanBarResult.observe(this, Observer { t ->
            if (t == null) {
                ToastUtils.showShort(StringUtils.getString(R.string.dont_know_prize_qr_code))
                finish()
                return@Observer
            }
            when(t.code){
                "0" -> showStartDialog(0, t.msg)
                "1" -> {
                    t.data?.also {
                        handleScanBar(it)
                    } ?: run {
                        showStartDialog(0, t.msg)
                    }
                }
            }
        })
    }

    /**
     * Filled by loadSelectTypes only for user types 0, 4 and 5. For other users it stays empty,
     * and the pager shows nothing.
     */
    private val typeList = ArrayList<SelectTypeEntity>()
    /**
     * Builds a centred carousel of scan types. Selecting a page sets salesManType, which
     * dispatchResult reads on the next scan.
     */
    private fun initViewPage() {
        typeAdapter = object : BaseQuickAdapter<SelectTypeEntity, BaseViewHolder>(R.layout.item_select_type, typeList) {
            override fun convert(holder: BaseViewHolder, item: SelectTypeEntity) {
                holder.setImageResource(R.id.iv_type_icon, item.icon)
                holder.setText(R.id.tv_type_name, item.title)
            }
        }

        //点击事件
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }

        viewPagerCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Only type "3" shows the step view, resetting it to its first step and logging "tab"
            // plus the position. Every other type hides the step view.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                salesManType = typeAdapter.getItem(position).type
                if ("3" == salesManType) {
                    processprogressview.visibility = View.VISIBLE
                    processprogressview.resetStep()
                    postBuriedClickEvent("tab$position")
                } else {
                    processprogressview.visibility = View.GONE
                }
            }
        }

        viewpager2.offscreenPageLimit = 1
        val recyclerView: RecyclerView = viewpager2.getChildAt(0) as RecyclerView
        // The padding on each side is a fixed share of the screen so that neighbouring pages show
        // at the edges. On a screen 1080 px wide this is 400 px per side, leaving 280 px for the
        // centred page.
        val padding = ((ScreenUtils.getAppScreenWidth()/2.7f).toInt()) //左右的间隔
        recyclerView.setPadding(padding,0,padding,0)
        recyclerView.clipToPadding = false
        viewpager2.setPageTransformer { page: View, position: Float ->
            transformPage(
                page,
                position
            )
        }
        viewpager2.adapter=typeAdapter
        LogUtils.d("onCreate: mSalesManType=$salesManType")
        viewpager2.registerOnPageChangeCallback(viewPagerCallback)

        // Starts on the page whose type equals the current salesManType; for example, "1" after
        // launchForShopScan. If no page matches, the pager keeps its first page.
        for (x in typeList.indices){
            if(typeList[x].type==salesManType){
                viewpager2.setCurrentItem(x)
                break
            }
        }
    }

    /**
     * Tapping a page's item scrolls it to the centre, which fires onPageSelected.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        viewpager2.setCurrentItem(position)
    }

    /**
     * Styles the scan line image when the layout has one.
     */
    private fun applyViewStyle() {
        val img = findViewById<ImageView>(R.id.iv_cross_line)
        img?.run { ViewStyler.style(this) }
    }

    /**
     * Alpha runs from 0.5 at a distance of 1 page to 1 at the centre. Scale is 1-|position| but
     * never below 0.9. For example, position -0.4 gives alpha 0.8 and scale 0.9, and position 0.05
     * gives scale 0.95. Pages further than one away stay at 0.5 and 0.9.
     */
    private fun transformPage(page: View, position: Float) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.alpha = 0.5f
            page.scaleX = 0.9f
            page.scaleY = 0.9f
        } else if (position <= 0) { // [-1,0]
            page.alpha = 0.5f + 0.5f * (1 + position)
            page.scaleX = Math.max(0.9f, 1 - abs(position))
            page.scaleY = Math.max(0.9f, 1 - abs(position))
        } else if (position <= 1) { // (0,1]
            page.alpha = 0.5f + 0.5f * (1 - position)
            page.scaleX = Math.max(0.9f, 1 - abs(position))
            page.scaleY = Math.max(0.9f, 1 - abs(position))
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.alpha = 0.5f
            page.scaleX = 0.9f
            page.scaleY = 0.9f
        }
    }

    /**
     * The step type that the "3" branch of dispatchResult sends along with the scanned text.
     */
    private fun getSelectType(): Int {
        return processprogressview.getSelectType()
    }

    /**
     * Public access to the selected step type for code outside this class.
     */
    fun getSelectTypeOf(): Int = getSelectType()

    /**
     * Public access to the offline view model.
     */
    fun getOfflineModelOf(): OfflineViewModel = modelOffline

    /** Decodes the QR code in the picture at path, like one chosen from the album. */
    fun parsePhoto(path: String) = decodeImageAsync(path)

    private fun openPreview() {
        val surfaceHolder = capture_preview.holder
        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore surfaceCreated() won't be called, so init the
            // camera here.
            initCamera(surfaceHolder)
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(surfaceCallback)
            // The platform ignores this type from API level 11 on.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
    }

    // 从相册选择图片并解析其中的二维码
    private fun openGallery() {
        // Picks a single image with the camera allowed. Only a result marked compressed is
        // decoded, through its realPath; otherwise a failure toast is shown. Cancelling does
        // nothing.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .setPictureUIStyle(PictureSelectorUIStyle.ofNewStyle())
            .selectionMode(PictureConfig.SINGLE)
            .isPreviewImage(true) //是否可预览图片
            .isCamera(true)
            .isEditorImage(true) //是否可编辑图片
            .isEnableCrop(false)
            .isCompress(true)
            .synOrAsy(true) //同步true或异步false 压缩
            .withAspectRatio(3, 2) //裁剪比例
            .cutOutQuality(60) // 裁剪输出质量
            .compressQuality(60)
            .minimumCompressSize(1000) // 小于1000kb不压缩
            .imageEngine(ImageEngineProvider.createEngine()).forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    if (result != null) {
                        if(result.size>0){
                            LogUtils.d("osh", "size==" + result.get(0).toString())
                            if (result.get(0).isCompressed) {
                                decodeImageAsync(result.get(0).realPath!!)
                            } else {
                                ToastUtils.showLong("图片获取失败，请重新尝试")
                            }
                        }else{
                            ToastUtils.showLong("图片获取失败，请重新尝试")
                        }

                    }
                }
                override fun onCancel() {

                }
            })
    }

    /**
     * Decodes on an AsyncTask. The task reads the path given to its constructor, not the one
     * passed to execute.
     */
    fun decodeImageAsync(mPath: String) {
        DecodeImageTask(this, mPath).execute(mPath)
    }

    /**
     * Wraps the text in a zxing Result with no raw bytes, points or format and a timestamp of 0,
     * so dispatchResult handles it exactly like a camera scan. A null text shows a failure toast.
     */
    fun onDecodedText(text: String?) {
        if (text == null) {
            ToastUtils.showLong(StringUtils.getString(R.string.scan_img_disanbale_try))
        } else {
            dispatchResult(Result(text, null, 0, null, null, 0L))
        }
    }

    /** Posts a looked-up [value] under TAG for the screen that opened this scan and closes; none rescans. */
    private fun <T> postOrRescan(type: Class<T>, value: T?) {
        if (value == null) {
            resumeScanning(this)
            return
        }
        LiveDataBusHelper.postKeyValue(TAG, type, value)
        finish()
    }

    /**
     * These statics are shared by every instance and every launch. openScan overwrites all of them
     * except salesManType and lastScanCode.
     */
    companion object Launcher {
        /**
         * The LiveDataBusHelper key under which results are posted. Each openScan call replaces it
         * with its busKey.
         */
        var TAG:String = EnvelopeScanActivity::class.java.simpleName
        var spuNo:String? = null
        /**
         * Read by handleScanBar: 0 returns the bar code to the caller, 1 opens the product editor.
         */
        var scanMode:Int = 0
        var pageType:Int = 0
        var scanSource:Int = 0
        /**
         * Written only by pageType 0 scans. It is never cleared, so it keeps the previous launch's
         * code until a new one replaces it.
         */
        var lastScanCode:String? = null // 最后一次扫到的码
        var sfaId:String? = null // 扫码绑定的门店 id (pageType 4)

        /**
         * The default "2" routes salesman scans to the shop paper lookup in dispatchResult.
         * onDestroy restores it.
         */
        var salesManType:String = "2"
        /**
         * Compared with "scant_order_for_proxy" and "scant_order_for_home" in dispatchResult and
         * the object result observer, and forwarded inside SystemShopPaper.
         */
        var sourcePage = "envelope_home"

        /**
         * Sets every static this screen reads, so no launch inherits the previous one's mode, and
         * opens it. scanSource is the order id for order scans and 0 for the home entry; pageType
         * picks what a scan does (0 order check, 1 delivery, 2 customer code, 3 bar code).
         */
        private fun openScan(
            context: Context, scanSource: Int = 0, pageType: Int = 0,
            sourcePage: String = "envelope_home", scanMode: Int = 0, spuNo: String? = null,
            busKey: String = EnvelopeScanActivity::class.java.simpleName, requestCode: Int? = null,
            sfaId: String? = null
        ) {
            // The statics are set before the intent starts because the new activity reads them
            // only after it is created. A requestCode is used only when context is an Activity;
            // otherwise the screen starts normally and returns no result.
            this.sfaId = sfaId
            this.scanSource = scanSource
            this.pageType = pageType
            this.sourcePage = sourcePage
            this.scanMode = scanMode
            this.spuNo = spuNo
            this.TAG = busKey
            val intent = Intent(context, EnvelopeScanActivity::class.java)
            if (requestCode != null && context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }

        /** Opens the red-envelope scanner; scanSource 0 is the home and salesman entry. */
        fun launchForEnvelope(context: Context, scanSource: Int, pageType: Int = 0) {
            // Uses openScan's defaults for sourcePage, scanMode, spuNo and busKey.
            openScan(context, scanSource, pageType)
        }

        /**
         * Every omitted argument takes openScan's default, so scanMode becomes 0, spuNo null and
         * TAG the class's simple name.
         */
        fun start(context: Context, scanSource: Int = 0, pageType: Int = 0, sourcePage: String = "envelope_home") {
            openScan(context, scanSource, pageType, sourcePage)
        }

        /**
         * launch, open, startScan and the one-argument launchForScan all forward to start, with
         * pageType 0 unless it is given.
         */
        fun launch(context: Context, scanSource: Int = 0, pageType: Int = 0) = start(context, scanSource, pageType)

        fun open(context: Context, scanSource: Int) = start(context, scanSource)

        fun startScan(context: Context, scanSource: Int, pageType: Int) = start(context, scanSource, pageType)

        /**
         * The order id becomes scanSource with pageType 0, so a scan is sent to submitScanQr
         * together with that id.
         */
        fun launchForOrder(context: Context, orderId: Int) = start(context, orderId, 0)

        /**
         * With pageType 1 the scan goes to fetchOrderFormByQr, and a hit opens the delivery list.
         */
        fun launchForOrderType(context: Context, orderId: Int) = start(context, orderId, 1)

        fun launchForScan(context: Context, scanSource: Int) = start(context, scanSource)

        /** Bar code scan limited to the product spuNo; the result is posted under busKey. */
        fun start(context: Context, spuNo: String?, scanMode: Int, busKey: String) {
            // pageType 3 with scanSource 0: user types other than 0, 4 and 5 get the bar code
            // lookup, and handleScanBar applies scanMode and spuNo.
            openScan(context, pageType = 3, scanMode = scanMode, spuNo = spuNo, busKey = busKey)
        }

        fun launchForScan(context: Context, spuNo: String?, scanMode: Int) {
            // Like the start overload above, but the result is posted under the default key, the
            // class's simple name.
            openScan(context, pageType = 3, scanMode = scanMode, spuNo = spuNo)
        }

        /** The store's QR code scan (move or confirm): the scanned code is bound to the store shopId. */
        fun start(context: Context, shopId: String) = launchWithSfaCode(context, shopId)

        /** Scans a store's QR code and binds it to the sales-system store sfaId; the bound store opens the relate screen. */
        fun launchWithSfaCode(context: Context, sfaId: String) = openScan(context, pageType = 4, sfaId = sfaId)

        /** Scans a distributor's asset code; the asset is posted under asset_agent_scan_code_key. */
        fun startAssetAgentScan(context: Context) = openScan(context, pageType = 5, busKey = "asset_agent_scan_code_key")

        /** Scans a shop's asset code; the asset is posted under asset_scan_code_key. */
        fun startAssetScan(context: Context) = openScan(context, pageType = 6, busKey = "asset_scan_code_key")

        /** Scans a shop's code for the terminal check; the answer is posted under OverseerShopQREvent's class name. */
        fun startOverseerShopScan(context: Context) = openScan(context, pageType = 7, busKey = OverseerShopQREvent::class.java.name)

        /** Scans a product's bottom card for the terminal check; the SKU is posted under OverseerSku's class name. */
        fun startOverseerSkuScan(context: Context) = openScan(context, pageType = 8, busKey = OverseerSku::class.java.name)

        /** Scans a shop's code; the opening page is the open-store permission type. */
        fun launchForShopScan(context: Context) {
            // salesManType is set before start, so initViewPage opens on the "1" page if this user
            // has it.
            salesManType = "1"
            start(context)
        }

        /** Scans a customer's code and opens its details (sourcePage "scant_order_for_home"). */
        fun launchWithSource(context: Context, sourcePage: String = "scant_order_for_home") {
            // scanSource 1 with pageType 2 sends the code to scanOrderQr with flag 0 for this
            // default sourcePage.
            openScan(context, scanSource = 1, pageType = 2, sourcePage = sourcePage)
        }

        /** Scans a customer's code and returns it as "entity" with requestCode. */
        fun startForResult(activity: Activity, sourcePage: String, requestCode: Int) {
            openScan(activity, scanSource = 1, pageType = 2, sourcePage = sourcePage, requestCode = requestCode)
        }

        fun launchForInquire(context: Context, scanSource: Int) {
            // The given scanSource is kept, with pageType 2 and the home sourcePage, so a hit
            // opens distributor or shop details.
            openScan(context, scanSource = scanSource, pageType = 2, sourcePage = "scant_order_for_home")
        }

        /** Resumes decoding after a dialog closes. */
        fun resumeScanning(activity: EnvelopeScanActivity?) {
            // Does nothing when the activity or its captureHandler is null, for example before the
            // camera has started.
            activity?.captureHandler?.let { Message.obtain(it, R.id.start_scan).sendToTarget() }
        }

        /** Dispatches a code decoded outside the camera (e.g. from a picture) like a scanned one. */
        fun handleScanText(activity: EnvelopeScanActivity?, text: String?) {
            // A null activity drops the text. A null text shows the failure toast.
            activity?.onDecodedText(text)
        }

        /**
         * Same as the instance method getOfflineModelOf, for callers that hold only the activity.
         */
        fun getOfflineModelOf(activity: EnvelopeScanActivity): OfflineViewModel = activity.modelOffline
    }
}
