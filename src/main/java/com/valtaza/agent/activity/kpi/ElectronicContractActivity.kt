/*
 * Shows a shop's contract as a PDF and drives the signing and cancelling steps around it, based on
 * the flow status passed in the launching intent. onCreate reads the extras into fields, initView
 * sets up the layouts and starts a load for that status, and iniObserver reacts to results from
 * the two view models. A contract fetched by flow id yields a URL that is downloaded, and the
 * downloaded file path is then rendered, so the results feed into one another in that order. A
 * created contract or a returned handwritten signature hides the send area and downloads the new
 * PDF. A tap on the cancel area sends either a note-based cancel request or a flow or sign-up
 * cancel.
 */
package com.valtaza.agent.activity.kpi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.ViewModelProvider
import kpi.compose.ElectronicBottomItem
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.PDFView
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.compose.ElectronicBottomFrameLayout
import com.valtaza.agent.activity.officeDirector.activity.CatActivitiesViewModel
import com.valtaza.agent.activity.officeDirector.activity.HandWrittenSignatureActivity
import com.valtaza.agent.api.data.CreateContractReq
import com.valtaza.agent.api.data.CreateContractResp
import com.valtaza.agent.view.CancelContractDialog
import com.valtaza.agent.view.CancelContractNoteDialog
import com.valtaza.agent.view.SendShopDialog
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.network.LiveDataBus
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import java.io.File
import java.util.Timer
import java.util.TimerTask

class ElectronicContractActivity : BaseExtendActivity() {
    companion object {
        /**
         * Request code for HandWrittenSignatureActivity, matched again in onActivityResult; it is
         * also put into the outgoing bundle as an int under "_key_result".
         */
        private const val REQUEST_HAND_WRITTEN_SIGNATURE_KEY = 100
        /**
         * Key for the string read from the signature screen's returned extras; an empty value
         * counts as no usable location.
         */
        private const val KEY_BUNDLE_RESULT = "_key_result"
    }
    /**
     * Passed as the time argument whenever a downloaded contract file is opened.
     */
    private val delayMillis = 1000L;
    /**
     * Holds the single pending post-creation task; it is cancelled before any new schedule and in
     * onDestroy.
     */
    private var contractTimer: Timer? = null
    private lateinit var promotionModel: PromotionModule
    private lateinit var catViewModel: CatActivitiesViewModel

    /**
     * Updated from a created contract's id and used by cancelBriefs and applyCancel.
     */
    private var signUpId = 0
    /**
     * 0 adds the left bottom button; it is also forwarded to ChoosePackageActivity.
     */
    private var shopStartType = 0
    private var flowStatus = 0 //5：合同取消申请中
    private var proIsApplyCancel = 0
    private var contractStage = 2
    /**
     * 0 adds the signature button; 1 together with shopStartType 0 selects single-line button
     * text.
     */
    private var virtualProhibited = 0

    /**
     * A non-empty id makes the contract load through loadContract; an empty one falls back to
     * downloading flowUrl.
     */
    private var flowId = ""
    private var flowUrl = ""

    private var shopName = ""
    /**
     * Path of the most recently downloaded contract file.
     */
    private var sourceId = ""
    private var proId = 0
    private var shopId = 0

    /**
     * Without an extras bundle every field keeps its default, so the status is 0 and the ids are
     * 0; this must run before initView, which branches on these fields.
     */
    private fun parseIntentExtras() {
        intent.extras?.let { b ->
            signUpId = b.getInt("sign_up_id", 0)
            flowId = b.getString("flow_id", "")
            flowUrl = b.getString("flow_url", "")
            flowStatus = b.getInt("flow_status", 0)
            proId = b.getInt("pro_id", 0)
            shopId = b.getInt("shop_id", 0)
            shopName = b.getString("shop_name", "")
            proIsApplyCancel = b.getInt("pro_is_apply_cancel", 0)
            shopStartType = b.getInt("shop_start_normal_or_virtual", 0) //开店类型
            virtualProhibited = b.getInt("virtual_prohibited", 0)// 虚拟开店:0：不禁止，1：禁止
        }
    }

    /**
     * On confirm, opens ChoosePackageActivity with the pro id, the shop id under "s_id" and the
     * start type, then finishes this screen so it is no longer on the back stack.
     */
    private fun showSendDialog() {

        SendShopDialog().apply {
            setOnConfirmListener {
                val intent = Intent(this@ElectronicContractActivity, ChoosePackageActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("pro_id", proId)
                bundle.putInt("s_id", shopId)
                bundle.putInt("shop_start_normal_or_virtual", shopStartType)
                intent.putExtras(bundle)
                this@ElectronicContractActivity.startActivity(intent)
                dismiss()
                finish()
            }
            show(supportFragmentManager, "change_send_dialog")
        }
    }


    /**
     * Builds up to three buttons left to right: the left one when shopStartType is 0, the
     * signature button when virtualProhibited is 0, and the status button in every case.
     */
    private fun setupBottomButtons(tempElectronicIntentFlag: Int) {
        val buttons = mutableListOf<ElectronicBottomItem>()

        // 左边按钮
        if (shopStartType == 0 ) {
            // With flag 1 only the left button exists, so the text stays on one line; with both
            // buttons, shopStartType 0 and virtualProhibited 0 give flag 2 and a line break.
            val normalText =if(tempElectronicIntentFlag==1) "推送店铺线下签约" else "推送店铺\n线下签约"
            buttons.add(
                ElectronicBottomItem(
                    text = normalText,
                    type = 1,
                    textStyle = TextStyle(
                        color = ColorPalette.themeColor,
                        fontSize = TextSizes.textSizeNormal,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    ),
                    border = BorderStroke(
                        Dimens.borderWidth,
                        ColorPalette.themeColor
                    ),
                    shape = CircleShape
                )
            )
        }

        // 右边按钮（未禁止）
        if (virtualProhibited == 0) {
            // The line break is added only when the left button was already added and so shares
            // the row.
            val veText = if (buttons.isNotEmpty()) "业务员拜访\n线下签约" else "业务员拜访线下签约"
            buttons.add(
                ElectronicBottomItem(
                    text = veText,
                    type = 2,
                    textStyle = TextStyle(
                        color = ColorPalette.themeColor,
                        fontSize = TextSizes.textSizeNormal,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    ),
                    border = BorderStroke(
                        Dimens.borderWidth,
                        ColorPalette.themeColor
                    ),
                    shape = CircleShape
                )
            )
        }


        // 根据 flowStatus 显示右下角按钮文案
        val rightText = when(flowStatus) {
            // Status 0 and any status other than 3 and 6 show the create-contract text.
            0   -> StringUtils.getString(R.string.system_created_contract)
            3,6 -> StringUtils.getString(R.string.download_contract)
            else-> StringUtils.getString(R.string.system_created_contract)
        }

        buttons.add(
            ElectronicBottomItem(
                text = rightText,
                type = 3,
                textStyle = TextStyle(
                    color = ColorPalette.whiteAlias,
                    fontSize = TextSizes.textSizeNormal,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                ),
                shape = CircleShape,
                bgColor = ColorPalette.themeColor
            )
        )

        // 渲染底部按钮
        val bottomFrameLayout = findViewById<ElectronicBottomFrameLayout>(R.id.electronicBottomFrameLayout)
        // The values 1, 2 and 3 handled below match the type given to each item.
        bottomFrameLayout.setItems(buttons).setSelectListener { index ->
            when (index) {
                1 -> requestCreateContract()
                2 -> {
                    //业务员拜访线下签约
                    val intent = Intent(this, HandWrittenSignatureActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("start_type", flowStatus)
                    bundle.putInt("_pro_id", proId)
                    bundle.putInt("_key_sid", shopId)
                    bundle.putInt("_key_result", REQUEST_HAND_WRITTEN_SIGNATURE_KEY)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, REQUEST_HAND_WRITTEN_SIGNATURE_KEY)
                }
                3 -> {
                    // 右边总按钮
                    when (flowStatus) {
                        // Status 0 creates the contract through promotionModel, whose result
                        // arrives in createContractData, and then posts 0 on "choose_finish"
                        // straight away without waiting for that result.
                        0 -> {
                            loading?.showWithDelay()
                            promotionModel.createContract(proId, shopId)
                            LiveDataBus.instance.with("choose_finish", Int::class.java).value = 0
                        }
                        // Statuses 3, 5 and 6 open the send dialog; any other status ignores the
                        // tap.
                        3,5 ,6-> {
                            showSendDialog()
                        }
                    }
                }
            }
        }
    }



    /**
     * Shows the loading view once the file has loaded and dismisses it after rendering, so the
     * loading view started before a download stays up until the PDF appears.
     */
    private fun displayPdf(s:String, fileSuffix: String, time:Long=0) {
        val file = File(s)
        findViewById<PDFView>(R.id.pdfView).fromFile(file)
            .onLoad {
                loading?.showWithDelay()
            }
            .onRender {
                loading?.dismissWithDelay()
            }
            .load()
    }


    private fun requestCreateContract() {
        // The result comes back through contractResult.
        catViewModel.createContract(CreateContractReq(proId, shopId, 2))

    }

    private fun openContractPdfFromPath(string: String, fileSuffix: String, time:Long) {
        displayPdf(string,fileSuffix,time)
    }



    /**
     * Registers every result handler; onCreate calls it after initView, so these handlers are
     * attached only after initView has started its requests.
     */
    fun iniObserver() {
        catViewModel.apply {
            //创建签约数据
            contractResult.observe(this@ElectronicContractActivity) {
                loading?.dismissWithDelay()
                if (it == null) {
                    ToastUtils.showLong(R.string.app_request_server_error)
                    return@observe
                }
                // Only code "1" counts as success; every other code shows the server message.
                if (it.code == "1") {
                    handleContractCreated(it.data)
                } else {
                    ToastUtils.showLong(it.msg)
                }
            }
        }

        promotionModel.apply {
            getContract().observe(this@ElectronicContractActivity) {
                loading?.dismissWithDelay()
                if (it == null) {
                    ToastUtils.showLong(R.string.app_request_server_error)
                    return@observe
                }
                // Codes other than "1" and "0" only dismiss the loading view.
                when (it.code) {
                    "1" -> {
                        // A missing URL at any level skips the download; a present one is reported
                        // later through fileInfoEvent.
                        it.data?.FileUrls?.Url?.let {
                            catViewModel.download(
                                it,
                                "PDF"
                            )
                        }
                    }

                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
            //创建签约数据
            createContractData().observe(this@ElectronicContractActivity) {
                loading?.dismissWithDelay()
                if (it == null) {
                    ToastUtils.showLong(R.string.app_request_server_error)
                    return@observe
                }
                when (it.code) {
                    "1" -> {
                        handleContractCreated(it.data)
                    }

                    "0" -> {
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
            // A null value is ignored after the loading view is dismissed; otherwise the string is
            // treated as a local file path and rendered.
            stringValue.observe(this@ElectronicContractActivity) {
                loading?.dismissWithDelay()
                if (it == null) {
                    return@observe
                }
                displayPdf(it,"PDF")

            }
        }
        catViewModel.apply {
            // On success the loading view is left for the PDF view's render callback to dismiss.
            fileInfoEvent.observe(this@ElectronicContractActivity) {
                LogUtils.d("initViewObservable: $it")
                if (it == null) {
                    loading?.dismissWithDelay()
                    ToastUtils.showLong(R.string.app_request_server_error)
                    return@observe
                }
                sourceId = it.path
                openContractPdfFromPath(it.path, it.suffix,delayMillis)
            }
            //取消签约结果
            cancelFlowResult.observe(this@ElectronicContractActivity) {
                // The server message is shown for any non-null result, whether or not it
                // succeeded.
                it ?: return@observe
                ToastUtils.showLong(it.msg)
                // Success opens the shop details for the same shop id and closes this screen.
                if (it.code == "1") {

                    startActivity(Intent(this@ElectronicContractActivity, KpiShopDetailsActivity::class.java).apply {
                        val bundle = Bundle().apply {
                            putInt("shop_id", this@ElectronicContractActivity.shopId)
                        }
                        this.putExtras(bundle)
                    })
                    finish()
                } else if (it.code == "0") {

                }
            }
        }

    }

    /**
     * Each status sets which of the send area and the cancel area is visible and starts one
     * contract load; any status not listed here changes no view and loads nothing.
     */
    private fun initView() {
        when (flowStatus) {
            0 -> {
                findViewById<LinearLayoutCompat>(R.id.sendLayout).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_web_electron_cancel_contract).visibility = View.GONE
                loading?.showWithDelay()
                // Status 0 has no contract yet, so the visit-shop data is requested instead.
                promotionModel.loadVisitShopPro(proId, shopId)
            }
            1, 2 -> {
                findViewById<LinearLayoutCompat>(R.id.sendLayout).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_web_electron_cancel_contract).apply {
                    isEnabled = true
                    visibility = View.VISIBLE
                }
                // Both branches lead to fileInfoEvent, the first by way of the contract lookup in
                // getContract.
                if (flowId.isNotEmpty()) {
                    loading?.showWithDelay()
                    promotionModel.loadContract(flowId)
                } else {
                    catViewModel.download(
                        flowUrl,
                        "PDF"
                    )
                }

            }
            // The cancel area stays visible but disabled and retitled, and flowUrl is downloaded
            // without the flowId check used by the other statuses.
            5 -> {
                findViewById<LinearLayoutCompat>(R.id.sendLayout).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_web_electron_cancel_contract).apply {
                    visibility = View.VISIBLE
                    isEnabled = false
                }
                findViewById<AppCompatTextView>(R.id.tv_cancel_contract_title).apply {
                    text = "签约取消申请中"
                }
                catViewModel.download(
                    flowUrl,
                    "PDF"
                )
            }

            3,
            6
                -> {
                findViewById<LinearLayoutCompat>(R.id.sendLayout).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_web_electron_cancel_contract).visibility = View.GONE

                if (flowId.isNotEmpty()) {
                    loading?.showWithDelay()
                    promotionModel.loadContract(flowId)
                } else {
                    catViewModel.download(
                        flowUrl,
                        "PDF"
                    )
                }
            }
            4 -> {
                findViewById<LinearLayoutCompat>(R.id.sendLayout).visibility = View.GONE

                // A finished contract shows an enabled cancel area only when proIsApplyCancel is
                // 1.
                if (proIsApplyCancel == 1) {
                    findViewById<FrameLayout>(R.id.fl_web_electron_cancel_contract).apply {
                        isEnabled = true
                        visibility = View.VISIBLE
                    }
                } else {
                    findViewById<FrameLayout>(R.id.fl_web_electron_cancel_contract).visibility = View.GONE
                }
                if (flowId.isNotEmpty()) {
                    loading?.showWithDelay()
                    promotionModel.loadContract(flowId)
                } else {
                    catViewModel.download(
                        flowUrl,
                        "PDF"
                    )
                }
            }

        }

        clickWithTrigger(
            findViewById<FrameLayout>(R.id.web_electron_BackLayout),
        ) {
            finish()
        }
        //发起解约申请
        clickWithTrigger(findViewById<FrameLayout>(R.id.fl_web_electron_cancel_contract)) {


            // Only this status and flag pair asks for a note and sends it with signUpId through
            // applyCancel; every other case asks for confirmation first.
            if (flowStatus == 4 && proIsApplyCancel == 1) {
                // 已完成且可申请取消：填写说明后提交取消申请
                val re_cancel_contract_dialog = CancelContractNoteDialog()
                re_cancel_contract_dialog.setResultCallback {
                    catViewModel.applyCancel(signUpId, it)
                    re_cancel_contract_dialog.dismiss()
                }
                re_cancel_contract_dialog.show(supportFragmentManager, "cancel_contract")
            } else {
                val title = StringUtils.getString(R.string.cancel_contract_confirm_title, shopName)
                val cancel_contract_dialog = CancelContractDialog(title)
                cancel_contract_dialog.setCallback {

                    // A known flow id cancels through the flow; otherwise the sign-up id is used,
                    // which may still be 0 if none was passed or created.
                    if (flowId.isNotEmpty()) {
                        catViewModel.cancelFlowBriefs(flowId)
                    } else {
                        LogUtils.d("osh", "mSignUpId==$signUpId")
                        catViewModel.cancelBriefs(signUpId)
                    }
                    cancel_contract_dialog.dismiss()
                }
                cancel_contract_dialog.show(supportFragmentManager, "cancel_contract")
            }

        }

        // Runs last, after the status-specific setup, and reads the same fields set by
        // parseIntentExtras.
        setupBottomButtons(
            tempElectronicIntentFlag = if (virtualProhibited == 1 && shopStartType == 0) 1 else 2
        )

    }

    /**
     * Shared by both creation paths; it broadcasts "1" on "sore_transfer_callback" and swaps the
     * send area for the cancel area right away, before the delayed update below.
     */
    private fun handleContractCreated(data: CreateContractResp?) {
        //签约回调通知
        LiveDataBusHelper.setKeyValue("sore_transfer_callback", String::class.java, "1")

        findViewById<LinearLayoutCompat>(R.id.sendLayout).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_web_electron_cancel_contract).visibility = View.VISIBLE

        // Runs on the main thread after 1500 ms. It stores the new
        // flowId and signUpId so a later cancel tap can find them, then downloads flow_url. A null
        // data or null field leaves that value as it was.
        contractTimer?.cancel()
        // A new Timer is created each time because a cancelled java.util.Timer cannot schedule
        // again.
        contractTimer = Timer()
        contractTimer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so the field updates and the download
                // are moved to the main thread; the isDestroyed check skips them if the screen is
                // already gone.
                runOnUiThread {
                    if (!isDestroyed) {
                        data?.FlowId?.let{flowId = it}
                        data?.id?.let{
                            signUpId = it
                            LogUtils.d("osh", "mSignUpId==$signUpId")
                        }
                        data?.Flow_url?.let{catViewModel.download(it,"PDF")}
                    }
                }
            }
        }, 1500)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including a cancelled signature screen, is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_HAND_WRITTEN_SIGNATURE_KEY) {
            //签约回调通知
            LiveDataBusHelper.setKeyValue("sore_transfer_callback", String::class.java, "1")
            // Returned data without extras gives no message and no download, though the callback
            // above has already been broadcast.
            data?.extras?.let {
                val result = it.getString(KEY_BUNDLE_RESULT, "")
                if (result.isEmpty()) {
                    ToastUtils.showShort("无效链接地址")
                } else {
                    // A non-empty result is passed to download as a URL, and its file then reaches
                    // the PDF view through fileInfoEvent.
                    findViewById<LinearLayoutCompat>(R.id.sendLayout).visibility = View.GONE
                    catViewModel.download(result,"PDF")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electronic_contract)

        // NewInstanceFactory creates both view models through their no-argument constructors and
        // keeps them for this activity's ViewModelStore.
        promotionModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(PromotionModule::class.java)
        catViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(CatActivitiesViewModel::class.java)
        // Extras must be read before initView, which branches on them, and observers are attached
        // last.
        parseIntentExtras()
        initView()
        iniObserver()
    }

    override fun onDestroy() {
        // Stops a pending post-creation task so it cannot run after destruction.
        contractTimer?.cancel()
        super.onDestroy()
    }
}
