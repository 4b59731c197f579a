/*
 * Shows one order's payment or refund record as a receipt-style screen and lets the user save it
 * to the album or share it as an image through WeChat. start() puts an order id and an optional,
 * already loaded OrderFormResp into the extras. onCreate reads them, wires the clicks and
 * subscribes to the view model's order event before loading. A passed response is bound at once;
 * without one, the order is fetched by id and bound when the event arrives. Saving and sharing
 * both capture the CL_return_record layout as a bitmap with rounded corners.
 */
package com.valtaza.agent.order.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.repository.BuriedViewModel
import com.valtaza.agent.viewmodel.AllOrderViewModel
import app.util.BitmapRounder
import app.util.formatNumber
import app.util.toChineseAmount
import app.math.OrderItemBinder.sumDoubles
import permission.PermissionRationale
import permission.PermissionCallback
import permission.PermissionRequest
import network.NetworkUtils2
import viewext.throttleClick

/**
 * 退款记录详情页面
 */
class OrderReturnRecordActivity : BaseExtendActivity() {

    companion object {
        /**
         * The keys "order_data" and "resp_details_key" must match those read in readIntentExtras;
         * passing no obj makes the screen fetch the order by oid.
         */
        fun start(context: Context, oid: Int, obj: OrderFormResp? = null) {
            val intent = Intent(Intent(context,OrderReturnRecordActivity::class.java)).apply {
                val data = Bundle().apply {
                    putInt("order_data",oid)
                    putParcelable("resp_details_key",obj)
                }
                putExtras(data)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Used only to report the "save_pic_info" event.
     */
    private val buriedViewModel by viewModels<BuriedViewModel>()
    /**
     * Assigned in onCreate before any method that uses it runs.
     */
    private lateinit var orderViewModel: AllOrderViewModel
    /**
     * Stays 0 when the extra is missing, because getInt falls back to 0.
     */
    private var orderId: Int = 0
    /**
     * When non-null, loadOrderData binds it directly and skips the network fetch.
     */
    private var orderDetails: OrderFormResp? = null

    private fun readIntentExtras() {
        intent.extras?.let { args ->
            orderId = args.getInt("order_data")
            (args.getParcelable<OrderFormResp>("resp_details_key"))?.apply {
                orderDetails = this
            }
        }
    }

    private fun createWxApi(): IWXAPI = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID", true)

    private fun observeOrderResult() {
        // The loading indicator is dismissed first, so it is hidden even when the result is null
        // or carries no data.
        orderViewModel.getOrderFormEvent().observe(this) { ret ->
            loading?.dismissWithDelay()
            if(ret == null) return@observe
            // Only a "0" code with a non-empty message shows a toast; any other code is shown
            // nowhere, and the data is still bound if present.
            if (ret.code == "0" && !ret.msg.isNullOrEmpty()) {
                ToastUtils.showLong(ret.msg)
            }
            val orderResp = ret.data
            if (orderResp != null) {
                bindOrderDetails(orderResp)
            }
        }
    }
    /**
     * All fields come from orderResp.order; when that is null, every view keeps its current text.
     */
    private fun bindOrderDetails(orderResp: OrderFormResp?) {
        if (null != orderResp) {
            orderResp.order?.apply {
                // The amount shown is p_amount and b_amount combined by sumDoubles, formatted and
                // prefixed with the currency symbol string.
                findViewById<TextView>(R.id.tv_amount_value).text = StringUtils.getString(R.string.str_price_symble) + (sumDoubles(p_amount, b_amount)).toString().formatNumber()
                findViewById<TextView>(R.id.tv_cash_amount_value).text = StringUtils.getString(R.string.str_price_symble) + (dp_amount).toString().formatNumber()
                findViewById<TextView>(R.id.tv_amount_total_value).text = StringUtils.getString(R.string.str_price_symble) + (c_amount).toString().formatNumber()
                // This is the same c_amount as tv_amount_total_value, converted by toChineseAmount
                // instead of formatted as a number.
                findViewById<TextView>(R.id.tv_big_amount_value).text = toChineseAmount(c_amount)
                findViewById<TextView>(R.id.tv_orderNo).text = out_trade_no.toString()
                // Only paid orders (pay_status 1) fill the time and type. Status 5 shows
                // cancel_time with the refund label, and any other status shows pay_time with the
                // pay label. Unpaid orders leave both views as the layout set them.
                when {
                    pay_status == 1 && status != 5 -> {
                        findViewById<TextView>(R.id.tv_order_time).text = pay_time ?: ""
                        findViewById<TextView>(R.id.tv_pay_type).text = "支付"
                    }
                    pay_status == 1 && status == 5 -> {
                        findViewById<TextView>(R.id.tv_order_time).text = cancel_time ?: ""
                        findViewById<TextView>(R.id.tv_pay_type).text = "退款"
                    }
                }
                findViewById<TextView>(R.id.tv_receive_people).text = b_sname ?: ""
                findViewById<TextView>(R.id.tv_buy_people).text = sname ?: ""
            }
        }
    }

    private fun loadOrderData() {
        // The offline check comes before both branches, so even a response passed in the intent is
        // not shown without a network.
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.sl_msg_error_noNetwork)
            return
        }
        // A null orderDetails counts as empty here, which leads to the fetch.
        if(ObjectUtils.isEmpty(orderDetails)){
            loading?.showWithDelay()
            orderViewModel.fetchOrderForm(orderId)
        }else{
            orderDetails?.apply {
                bindOrderDetails(this)
            }
        }
    }

    /**
     * The bitmap is saved only in the granted callback. A denial or "don't ask again" only logs
     * and leaves the rest to the superclass.
     */
    private fun requestStoragePermissionAndSave() {
        PermissionRequest.create()
            .requestCode(1024)
            .permissions( Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .showRationale(true)
            .rationale(PermissionRationale(
                StringUtils.getString(R.string.str_permission_storage_title),
                StringUtils.getString(R.string.str_permission_storage)))
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    // Captures the layout as currently drawn and rounds its corners with radius 10
                    // before saving it as PNG.
                    val bitmap = ImageUtils.view2Bitmap(findViewById<ConstraintLayout>(R.id.CL_return_record))
                    val roundedBitmap = BitmapRounder.roundCorners(bitmap, 10)
                    val uri = ImageUtils.save2Album(roundedBitmap, Bitmap.CompressFormat.PNG)
                    // The event is reported only when save2Album returns a uri.
                    if (uri != null) {
                        ToastUtils.showLong("图片已保存到相册")
                        buriedViewModel.reportEvent("save_pic_info")
                    }
                }
                override fun onPermissionsDismiss(requestCode: Int, permissions: MutableList<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("权限被拒绝")
                }
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean,
                ): Boolean {
                    LogUtils.d("权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    private fun shareToWeChat() {
        val api = createWxApi()
        // The client check runs before any bitmap is captured, so nothing is rendered when WeChat
        // is missing.
        if (!api.isWXAppInstalled) {
            ToastUtils.showLong("您的设备未安装微信客户端")
            return
        }
        val bitmap = ImageUtils.view2Bitmap(findViewById<ConstraintLayout>(R.id.CL_return_record))
        val roundedBitmap = BitmapRounder.roundCorners(bitmap, 10)
        val wxImageObject = WXImageObject(roundedBitmap)
        val wxMsg = WXMediaMessage().apply {
            mediaObject = wxImageObject
        }
        roundedBitmap.recycle()
        val req = SendMessageToWX.Req().apply {
            // The current time in milliseconds serves as the transaction id of this request.
            transaction = System.currentTimeMillis().toString()
            message = wxMsg
            // WXSceneSession sends the image to a chat session rather than another scene.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        api.sendReq(req)
    }

    private fun initView() {
        // Each click handler goes through throttleClick.
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }
        findViewById<LinearLayoutCompat>(R.id.LL_share_wei_xin).throttleClick {
            shareToWeChat()
            buriedViewModel.reportEvent("save_pic_info")
        }
        findViewById<TextView>(R.id.LL_save_pic).throttleClick {
            requestStoragePermissionAndSave()
        }
    }

    /**
     * setContentView must come before initView and loadOrderData because both look up views.
     * readIntentExtras must precede loadOrderData so it can choose between binding and fetching.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_return_record)
        // With NewInstanceFactory, AllOrderViewModel is built through its no-argument constructor
        // and kept for this activity.
        orderViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(AllOrderViewModel::class.java)
        readIntentExtras()
        initView()
        observeOrderResult()
        loadOrderData()

    }
}
