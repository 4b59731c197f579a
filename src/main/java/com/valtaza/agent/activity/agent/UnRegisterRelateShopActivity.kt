/*
 * Shows a scanned SFA outlet beside a shop record and lets the user submit an unbind request with
 * a note. onCreate inflates the layout and creates the row adapter. readIntentData then fills the
 * outlet header and the shop rows from the "_entity" parcelable, initView wires the buttons, and
 * the result observer is attached. Pressing pass checks the network, shows loading and sends an
 * UnRegisterBindReq through VisitViewModel. The LiveData result hides loading and opens
 * RegisterShopTipDialog, whose dismissal closes the screen.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import network.NetworkUtils2
import app.util.CommonUtils
import app.clipboard.ActivityInitializer
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.ShadowLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.api.data.CurrentShopBean
import com.valtaza.agent.api.data.RelateShopInfo
import com.valtaza.agent.api.data.SFABean
import com.valtaza.agent.api.data.ScanBindSfaShop
import com.valtaza.agent.api.data.UnRegisterBindReq
import com.valtaza.agent.order.ui.RegisterShopTipDialog

class UnRegisterRelateShopActivity : BaseExtendActivity() {

    /**
     * Set only when the intent carries "_entity"; otherwise it stays null and a submitted request
     * carries null id and shop_id.
     */
    private var scanBindSfaShop: ScanBindSfaShop? = null

    private val viewModel: VisitViewModel by viewModels()

    /**
     * Must be created before readIntentData runs, because bindShopInfo pushes rows into it;
     * earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var innerAdapter: RelateShopAdapter

    private fun readIntentData() {
        val bundle = intent.extras
        // With no extras or no entity the method returns early, leaving the header and the row
        // list unfilled.
        val shopInfo = bundle?.getParcelable<ScanBindSfaShop>("_entity") ?: return

        scanBindSfaShop = shopInfo

        bindSfaInfo(shopInfo.sfa)
        bindShopInfo(shopInfo.shop)
    }

    private fun observeUnRegisterResult() {
        // Tied to the activity lifecycle; every emission, null included, dismisses the loading
        // shown by submitUnRegisterRequest.
        viewModel.getUnBindResultLiveData().observe(this) { response ->
            loading?.dismissWithDelay()

            // A null response only hides loading: no dialog is shown and the screen stays open.
            if (response == null) return@observe

            val dialog = RegisterShopTipDialog()
            val args = Bundle().apply {
                putString("tip_type_key", response.code)
                putString("tip_content_key", CommonUtils.textOrEmpty(response.msg))
            }

            dialog.arguments = args
            // Whatever the response code, closing the dialog finishes this activity.
            dialog.setDismissCallback {
                finish()
            }
            dialog.show(supportFragmentManager, "register")
        }
    }

    private fun submitUnRegisterRequest() {
        // Returns before showing loading, so no observer emission is needed to hide it.
        if (!NetworkUtils2.isNetworkAvailable()){
            ToastUtils.showLong(R.string.toast_one_one_nine)
            return
        }

        loading?.showWithDelay()

        val params = UnRegisterBindReq().apply {
            id = scanBindSfaShop?.sfa?.id
            val shopDetail = scanBindSfaShop?.shop
            shop_id = shopDetail?.shop_id
            // Read at submit time, so edits made after bindShopInfo prefilled the field are what
            // get sent.
            note = findViewById<AppCompatEditText>(R.id.edNote).text.toString()
        }

        // The outcome comes back through getUnBindResultLiveData, observed in
        // observeUnRegisterResult.
        viewModel.bindUnRegister(params)
    }

    private fun bindShopInfo(shop: CurrentShopBean?) {
        // Joins the contact and the masked phone with one space, e.g. contact "A" gives "A "
        // followed by the masked number.
        fun maskContact(contactName: String, phone: String?): String {
            return "${contactName.orEmpty()} ${CommonUtils.maskPhone(phone)}"
        }

        val displayData = mutableListOf<RelateShopInfo>()
        // The paper code row is added first and only when isNullOrNonPositive reports false, so
        // the list holds three or four rows.
        if (!CommonUtils.isNullOrNonPositive(shop?.paper_id)) {
            displayData += RelateShopInfo("纸质码ID", shop?.paper_id.toString())
        }
        displayData += RelateShopInfo("店铺名称", CommonUtils.textOrEmpty(shop?.name))
        displayData += RelateShopInfo(
            "联系人员",
            maskContact(CommonUtils.textOrEmpty(shop?.contact), shop?.mobile)
        )
        displayData += RelateShopInfo("店铺地址", CommonUtils.textOrEmpty(shop?.address))

        // setList replaces any rows shown before.
        innerAdapter.setList(displayData)
        findViewById<AppCompatTextView>(R.id.marketing_area).text =
            CommonUtils.textOrEmpty(shop?.marketing_area_name)
        findViewById<AppCompatTextView>(R.id.channel_segmentation_spinner).text =
            CommonUtils.textOrEmpty(shop?.channel3_name)
        findViewById<AppCompatTextView>(R.id.channel_type_spinner).text =
            CommonUtils.textOrEmpty(shop?.channel2_name)
        findViewById<AppCompatTextView>(R.id.channel_category_spinner).text =
            CommonUtils.textOrEmpty(shop?.channel_name)
        findViewById<AppCompatEditText>(R.id.edNote).setText(
            CommonUtils.textOrEmpty(shop?.note)
        )

    }

    private fun bindSfaInfo(sfa: SFABean?) {
        var shopName = CommonUtils.textOrEmpty(sfa?.storename)
        // Names longer than 15 characters are cut to their first 15, e.g. a 20-character name
        // shows 15.
        if (shopName.length > 15) {
            shopName = shopName.substring(0, 15)
        }
        findViewById<TextView>(R.id.tvShopName).text = shopName
        findViewById<TextView>(R.id.tvAddressInfo).text = CommonUtils.textOrEmpty(sfa?.address)

        // Drives both the tag's visibility and its background; an empty value hides the tag.
        val channelType = CommonUtils.textOrEmpty(sfa?.channeltype)

        findViewById<TextView>(R.id.tvShopType).text =
            CommonUtils.stringOrDefault(sfa?.channeltype, "")
        findViewById<ShadowLayout>(R.id.SLShopType).visibility =
            if (channelType.isEmpty()) View.GONE else View.VISIBLE

        // Only exact label matches pick a specific drawable; any other text, empty included, falls
        // to tag_nonetype.
        when (channelType) {
            "传统" -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.tag_chuantong)
            "现代", "现渠" -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.tag_xiandai)
            "电商" -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.tag_dainshang)
            "特渠" -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.tag_tequ)
            else -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.tag_nonetype)
        }

        // Runs after the header text and tag are set, so the later measurement sees the final tag
        // content.
        postAdjustShopName(findViewById(R.id.LLShopInfo))
    }

    /**
     * 延迟计算宽度，等待布局测量完成后再动态设置标题的最大宽度。
     */
    private fun postAdjustShopName(linearLayout: LinearLayout) {
        // post defers the work until the layout has a measured width.
        linearLayout.post { adjustShopNameWidth(linearLayout) }
    }

    /**
     * 按门店类型标签的宽度限制店铺名称的最大宽度。
     */
    private fun adjustShopNameWidth(linearLayout: LinearLayout) {
        // UNSPECIFIED specs make the tag report its natural width regardless of parent limits.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        findViewById<ShadowLayout>(R.id.SLShopType).measure(widthSpec, heightSpec)

        val typeWidth = findViewById<ShadowLayout>(R.id.SLShopType).measuredWidth
        // Example: a 360 px row, an 80 px tag and 34 dp at 3x density (102 px) leave 178 px for
        // the name.
        val maxShopNameWidth = linearLayout.width - typeWidth - SizeUtils.dp2px(34f)

        // A zero or negative result, such as from an unlaid-out row, leaves the previous maxWidth
        // in place.
        if (maxShopNameWidth > 0) {
            findViewById<TextView>(R.id.tvShopName).maxWidth = maxShopNameWidth
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unregist_relate_sfa)
        ActivityInitializer.setup(this)
        innerAdapter = RelateShopAdapter()

        // Must follow adapter creation; initView later attaches the already filled adapter to the
        // RecyclerView.
        readIntentData()
        initView()
        observeUnRegisterResult()
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick {
            finish()
        }

        findViewById<RecyclerView>(R.id.RvRelateView).adapter = innerAdapter

        findViewById<AppCompatTextView>(R.id.declineBtn).onRxClick {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.passBtn).onRxClick {
            submitUnRegisterRequest()
        }

    }



    /**
     * Each row shows a tip and a value; the divider is hidden on the last row only.
     */
    class RelateShopAdapter : BaseQuickAdapter<RelateShopInfo, BaseViewHolder>(R.layout.item_relate_shop) {
        override fun convert(holder: BaseViewHolder, item: RelateShopInfo) {
            holder.setText(R.id.mTip, CommonUtils.textOrEmpty(item.tip))
                .setText(R.id.mContent, CommonUtils.textOrEmpty(item.value))
                .setGone(
                    R.id.line,
                    holder.adapterPosition == data.size - 1
                )
        }
    }
}
