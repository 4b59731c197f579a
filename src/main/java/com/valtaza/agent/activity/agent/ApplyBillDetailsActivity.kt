/*
 * Shows the details of one invoice request, whose id comes in the intent extras, and lets the user
 * act on it according to its state. Each time the screen resumes, it asks AgentViewModel to fetch
 * the details. The billDetails observer then fills the views through showBillDetails, stores the
 * PDF URL and picks which bottom buttons to show. The buttons re-apply, download the PDF through
 * PDFDownloader, or open a mail dialog that checks the address before submitting it. onCreate
 * reads the id, wires the views (creating the downloader) and registers the observers, in that
 * order.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BillBodyBean
import com.valtaza.agent.api.data.BillDetailsReq
import com.valtaza.agent.api.data.BillDetailsResp
import com.valtaza.agent.api.data.billBodyBean
import com.valtaza.agent.utils.PDFDownloader
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R as BaseR
import callback.DialogContentCallback
import kotlinx.coroutines.launch
import app.clipboard.DateUtils
import app.clipboard.GlideImageLoader
import app.clipboard.ViewClickThrottle
import java.util.Date
import viewext.onClick

/**
 * The `loading` indicator used below comes from BaseExtendActivity and is null-checked at each
 * use.
 */
class ApplyBillDetailsActivity : BaseExtendActivity() {
    /**
     * This is assigned in initView; calling downloadBillPdf before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var pdfDownloader: PDFDownloader
    private val viewModelLazy = viewModels<AgentViewModel>()
    private val agentViewModel: AgentViewModel get() = viewModelLazy.value
    /**
     * The value -1 means no id was supplied; onResume fetches only when the id is greater than 0,
     * so 0 or a missing extra never triggers a request.
     */
    private var entityId = -1
    /**
     * Holds the download URL from the latest response; it is rewritten by every showBillDetails
     * call and read by the download button.
     */
    private var filePath = ""

    @RequiresApi(Build.VERSION_CODES.N)
    private fun downloadBillPdf(url: String) {
        // The download runs in lifecycleScope, so it is cancelled if the activity is destroyed. A
        // non-null file leads to the success toast and onFileSaved, and a null result leads to the
        // failure toast. Errors are only logged, and progress updates are ignored.
        lifecycleScope.launch {
            pdfDownloader.downloadPdf(
                url = url,
                fileName = "发票-${DateUtils.formatDate(Date())}.pdf",
                onProgress = {
                    runOnUiThread {
                    }
                },
                onError = { error ->
                    LogUtils.e(error.toString())
                }
            )?.let { file ->
                runOnUiThread {
                    // 处理下载成功
                    ToastUtils.showLong("下载成功:${file.absolutePath}")
                    onFileSaved(file.absolutePath)
                }
            } ?: run {
                // Toasts are posted through runOnUiThread so they run on the main thread whichever
                // thread the downloader finishes on.
                runOnUiThread {
                    ToastUtils.showLong("下载失败")
                }
            }
        }
    }

    /**
     * Missing extras or a missing "_entity" key leave entityId at -1. The same key is used when
     * opening ApplyBillOrderActivity.
     */
    private fun readEntityId() {
        intent.extras?.let { extras ->
            entityId = extras.getInt("_entity", -1)
        }
    }

    private fun observeBillData() {
        // The spinner is dismissed before the null check, so it also hides when the result or its
        // data is null; in that case the views keep their previous content.
        agentViewModel.billDetails.observe(this@ApplyBillDetailsActivity) { result ->
            loading?.dismissWithDelay()
            result ?: return@observe
            result.data?.let { showBillDetails(it) }
        }
        // This reports the outcome of submitBillDetails from the mail dialog; a null or empty msg
        // shows nothing.
        agentViewModel.billActionResult.observe(this@ApplyBillDetailsActivity) { result ->
            result ?: return@observe
            if (result.msg?.isNotEmpty() == true) {
                ToastUtils.showLong(result.msg)
            }
        }
    }

    private fun onFileSaved(filePath: String) {
    }

    /**
     * Permission is requested without blocking, and only when not already granted. API 33 and
     * above asks for notifications, and lower versions ask for external storage writing. Both use
     * request code 1.
     */
    private fun requestPermissionsIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 需要请求通知权限
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1
                )
            }
        } else {
            // Android 12 及以下需要存储权限
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
                )
            }
        }
    }

    private fun showBillDetails(resp: BillDetailsResp?) {
        filePath = CommonUtils.textOrDefault(resp?.filePath)

        // With SpanUtils, setForegroundColor applies to the span appended just before it, so only
        // the order-count part is coloured; a null orderNum is shown through intOrDefault.
        SpanUtils.with(findViewById<TextView>(R.id.tvOrderInfo))
            .append("共1张发票，")
            .append("含${CommonUtils.intOrDefault(resp?.orderNum)}个订单")
            .setForegroundColor(ColorUtils.getColor(BaseR.color.color_e3001b))
            .create()

        // Only invoiceType 2 selects reg_bill_3; every other value, including null, shows
        // reg_bill_4.
        findViewById<TextView>(R.id.tvBillType).setText(
            StringUtils.getString(
                if (resp?.invoiceType == 2) R.string.reg_bill_3
                else R.string.reg_bill_4
            )
        )

        findViewById<TextView>(R.id.tvBillSex).setText(
            if (resp?.category == 1) "电子发票" else ""
        )

        // A null totalAmount becomes "0" before formatting, so the amount line always has a value
        // after the currency sign.
        findViewById<TextView>(R.id.tvBillAmount).setText(
            CommonUtils.concatStrings(
                "￥" +
                        CommonUtils.toDisplayAmount(CommonUtils.stringOrDefault(resp?.totalAmount, "0"))
            )
        )

        findViewById<TextView>(R.id.tvBillContent).setText(
            CommonUtils.textOrDefault(resp?.content,)
        )

        // Only header types 1 and 2 get a label; any other value clears the text.
        findViewById<TextView>(R.id.tvTitleType).text = when (resp?.headerType) {
            1 -> StringUtils.getString(R.string.reg_bill_8)
            2 -> StringUtils.getString(R.string.reg_bill_6)
            else -> ""
        }

        findViewById<TextView>(R.id.tvBillTitle).text =
            CommonUtils.textOrDefault(resp?.header)

        findViewById<TextView>(R.id.tvBillCode).text =
            CommonUtils.textOrDefault(resp?.taxID)

        findViewById<TextView>(R.id.edMail).text =
            CommonUtils.textOrDefault(resp?.email)

        findViewById<TextView>(R.id.edBankName).text =
            CommonUtils.textOrDefault(resp?.bankName)

        findViewById<TextView>(R.id.edBankAccount).text =
            CommonUtils.textOrDefault(resp?.bankCardNo)

        // The proof row is hidden for a null or empty URL, but the image load still runs, so the
        // hidden view gets the placeholder.
        findViewById<LinearLayout>(R.id.LLBillBeer).visibility =
            if (resp?.taxpayersProve.isNullOrEmpty()) View.GONE else View.VISIBLE

        GlideImageLoader.loadUrlWithPlaceholder(
            activity = this,
            url = resp?.taxpayersProve,
            imageView = findViewById<ImageView>(R.id.ivBillBear),
            radius = 5,
            placeholderResId = R.mipmap.base_placeholder_large
        )

        // The rejection row is shown only when a reason exists; the label text is set in both
        // cases.
        findViewById<LinearLayout>(R.id.LLReason).visibility =
            if (resp?.reason.isNullOrEmpty()) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.tvReason).text = CommonUtils.concatStrings(
            "驳回原因：",
            CommonUtils.textOrDefault(resp?.reason)
        )

        // State 0 hides the action bar, 1 offers download and mail, and 2 offers re-apply. Any
        // other value leaves the buttons as they were, which means the layout defaults or the last
        // state shown.
        when (CommonUtils.intOrDefault(resp?.state)) {
            0 -> {
                findViewById<LinearLayout>(R.id.LL_bottom_view).visibility = View.GONE
            }

            1 -> {
                findViewById<LinearLayout>(R.id.LL_bottom_view).visibility = View.VISIBLE
                findViewById<Button>(R.id.btReApply).visibility = View.GONE
                findViewById<Button>(R.id.btLoadBill).visibility = View.VISIBLE
                findViewById<Button>(R.id.btSendMail).visibility = View.VISIBLE
            }

            2 -> {
                // billBodyBean is a top-level value shared across screens. It is copied to a local
                // so the null check can smart-cast it. An existing instance is reused and a new
                // one is created otherwise, and either way it ends up with this entityId and
                // response.
                val bodyBean = billBodyBean
                if (bodyBean == null) {
                    billBodyBean = BillBodyBean().apply {
                        details = resp
                        id = entityId
                    }
                } else {
                    bodyBean.id = entityId
                    bodyBean.details = resp
                    billBodyBean = bodyBean
                }
                findViewById<LinearLayout>(R.id.LL_bottom_view).visibility = View.VISIBLE
                findViewById<Button>(R.id.btReApply).visibility = View.VISIBLE
                findViewById<Button>(R.id.btLoadBill).visibility = View.GONE
                findViewById<Button>(R.id.btSendMail).visibility = View.GONE
            }

            else -> {}
        }
    }

    private fun setupDetails() {
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun initView() {
        // This must come before any button can start a download.
        pdfDownloader = PDFDownloader(this)

        requestPermissionsIfNeeded()

        findViewById<FrameLayout>(R.id.mBackLayout).onClick {
            finish()
        }

        setupDetails()

        // No id is put in the extras here; the id and details travel in billBodyBean, which is
        // filled only while state is 2.
        findViewById<Button>(R.id.btReApply).onClick {
            startActivity(
                Intent(this@ApplyBillDetailsActivity, ApplyBillInfoActivity::class.java)
                    .putExtras(Bundle().apply {
                        putBoolean("page_type", true)
                    })
            )
        }

        findViewById<Button>(R.id.btLoadBill).onClick {
            downloadBillPdf(filePath)
        }

        findViewById<Button>(R.id.btSendMail).onClick {
            // The address currently shown is passed to the dialog as its starting text.
            val mailInfo = findViewById<TextView>(R.id.edMail).text.toString()
            InnerInfoMailDialog()
                .show(this@ApplyBillDetailsActivity, mailInfo) { email ->
                    agentViewModel.submitBillDetails(BillDetailsReq().apply {
                        this.Id = entityId
                        this.email = email
                    })
                }
                .showDialog()
        }

        findViewById<TextView>(R.id.tvOrderInfo).onClick {
            startActivity(
                Intent(this@ApplyBillDetailsActivity, ApplyBillOrderActivity::class.java)
                    .putExtras(Bundle().apply {
                        putInt("_entity", entityId)
                    })
            )
        }
    }


    /**
     * The annotation is needed because initView and downloadBillPdf are marked for API 24.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_bill_details)

        // The id must be read before initView so that the click handlers, which read entityId when
        // tapped, and the later fetch both see it.
        readEntityId()
        initView()
        observeBillData()
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the screen after returning from re-apply or the order
        // list. Before a new fetch, loading is shown after a delay and dismissed by the observer.
        if (entityId > 0) {
            loading?.showWithDelay()
            agentViewModel.fetchBillDetails(entityId)
        }
    }

    /**
     * A mail-entry dialog that hands a validated address to the caller's block.
     */
    class InnerInfoMailDialog : ABaseDialogFragment() {

        /**
         * This only configures the dialog and returns it; the caller still has to call showDialog
         * to display it.
         */
        fun show(context: Context, mailInfo: String, block: (String) -> Unit): InnerInfoMailDialog {
            val infoDialog = this
            // The dialog is captured as infoDialog because inside the anonymous callback `this`
            // refers to the callback object, not the dialog.
            super.setup(context, object : DialogContentCallback {
                override fun getLayoutId(): Int = R.layout.dialog_mail_input
                override fun getStyleId(): Int = BaseR.style.CommonContentDialogStyle

                override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
                    contentView ?: return
                    // The click is throttled so repeated taps do not trigger dismiss several
                    // times.
                    ViewClickThrottle.onClickThrottled(contentView.findViewById<ImageView>(R.id.iv_dismiss)) {
                        infoDialog.dismiss()
                    }
                    val btConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
                    val edMail = contentView.findViewById<AppCompatEditText>(R.id.ed_mail)
                    edMail.setText(mailInfo)
                    ViewClickThrottle.onClickThrottled(btConfirm) {
                        val mail = edMail.text.toString()
                        // An invalid address shows a toast and keeps the dialog open so the user
                        // can correct it.
                        if (!CommonUtils.isEmailValid(mail)){
                            ToastUtils.showLong("邮箱地址格式不正确")
                            return@onClickThrottled
                        }
                        // The block runs before dismiss, so the caller gets the address even
                        // though the dialog closes right after.
                        block(mail)
                        infoDialog.dismiss()
                    }
                }

                override fun onShow(dialog: BaseDialogFragment) {
                }

                override fun onWindowReady(window: Window) {
                }

                override fun onDismiss(dialog: BaseDialogFragment) {

                }
            })
            return infoDialog

        }
    }
}
