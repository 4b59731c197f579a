/*
 * Shows the details of a scanned outer code: the location check, the product name and picture, the
 * batch, date, unit and dealer rows, the code state, the last scan and an inner ring code section.
 * Data comes from two places: an OutCodeResp passed in the launching intent by start, and each
 * emission of viewModel.outCodeResult. Both paths end in bindCodeInfo, which looks up every view
 * by id and writes to it directly. onCreate must set the content view before either path runs,
 * because binding looks up views in that layout.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.viewmodel.OfflineViewModel
import com.valtaza.agent.api.data.OutCodeResp
import app.util.concatStrings
import app.util.CommonUtils.isNullOrNonPositive
import app.util.CommonUtils.nullToDefaultInt
import app.util.CommonUtils.textOrDefault
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlin.math.roundToInt
import viewext.throttleClick

class PullRingOuterCodeActivity : BaseExtendActivity() {

    private val viewModel: OfflineViewModel by viewModels()

    companion object {
        // The extra key must match the one read in handleIntentExtras; if they differ, the screen
        // opens with only its layout defaults.
        fun start(context: Context, params: OutCodeResp) {
            val intent = Intent(context, PullRingOuterCodeActivity::class.java)
            intent.putExtra("asset_scan_code_key", params)
            context.startActivity(intent)
        }
    }

    private fun handleIntentExtras() {
        val bundle = intent.extras
        // A missing bundle or key binds nothing; a Serializable of another type under this key
        // makes the cast throw.
        bundle?.getSerializable("asset_scan_code_key")?.let {
            bindCodeInfo(it as OutCodeResp)
        }
    }


    /**
     * States 1 and 4 share one color, 3 has its own, and 2 or any other value falls to c_87CE3C.
     * For example, state 7 is colored the same as state 2.
     */
    private fun getStateColor(state: Int): Int {
        return when (state) {
            1 -> ColorUtils.getColor(R.color.c_B4B4B4)
            2 -> ColorUtils.getColor(R.color.c_87CE3C)
            3 -> ColorUtils.getColor(R.color.c_FFD21C)
            4 -> ColorUtils.getColor(R.color.c_B4B4B4)
            else -> ColorUtils.getColor(R.color.c_87CE3C)
        }
    }


    private fun observeResult() {
        // The loading dialog is dismissed before the checks so that it also closes on empty
        // results; getLoading() may return null.
        viewModel.outCodeResult.observe(this) { result ->
            getLoading()?.dismissLoading()
            // An empty result or null data returns early and leaves the views as they were last
            // bound.
            if (ObjectUtils.isEmpty(result)) return@observe
            val resultData = result.data ?: return@observe
            bindCodeInfo(resultData)

        }
    }


    private fun bindCodeInfo(data: OutCodeResp) {
        // A null IsCrossRegion counts as false, so the location text takes c_FFD21C; only true
        // gives c_FF5E5D.
        val isCrossRegion = data.IsCrossRegion ?: false
        findViewById<TextView>(R.id.tv_scan_info).text = textOrDefault(data.LocationValid)

        findViewById<TextView>(R.id.tv_scan_info).setTextColor(ColorUtils.getColor(if (isCrossRegion) R.color.c_FF5E5D else R.color.c_FFD21C))
        findViewById<TextView>(R.id.tv_product_name).text =
            concatStrings("产品名称：", textOrDefault(data.ProductName))
        // The image loads into a CustomTarget rather than straight into iv1, so the view width can
        // be set from the bitmap's aspect ratio before it is shown.
        Glide.with(this)
            .load(data.ProductPic)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Drawable>() {
                // Whatever placeholder Glide passes is shown, so iv1 stops referencing the cleared
                // drawable.
                override fun onLoadCleared(placeholder: Drawable?) {

                    findViewById<ImageView>(R.id.iv1).setImageDrawable(placeholder)
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {

                    val w = resource.intrinsicWidth
                    val h = resource.intrinsicHeight

                    // Drawables with no intrinsic size report zero or negative values and fall
                    // back to the default logo. For example, a 200x100 image on a density-2 screen
                    // gives 56dp = 112px, so newW = 112 * 2.0 = 224.
                    if (w > 0 && h > 0) {
                        // keep a 56dp height and scale the width to the image's aspect ratio
                        val newW = (SizeUtils.dp2px(56f) * (w.toFloat() / h.toFloat())).roundToInt()
                        val params = findViewById<ImageView>(R.id.iv1).layoutParams
                        params.width = newW
                        findViewById<ImageView>(R.id.iv1).layoutParams = params
                        findViewById<ImageView>(R.id.iv1).setImageDrawable(resource)
                    } else {
                        findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.ic_undefine_logo)
                    }
                }
            })

        // Each box field is written, and then its group is hidden when the value is null or empty,
        // so the label and value disappear together.
        data.BoxCodeInfo?.let {

            findViewById<TextView>(R.id.tvBatchNo).text = textOrDefault(it.BatchNo)
            findViewById<Group>(R.id.BatchGp).visibility = if (it.BatchNo.isNullOrEmpty()) View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.tvCreateDate).text = textOrDefault(it.ProductDate)
            findViewById<Group>(R.id.CreateDateGp).visibility = if (it.ProductDate.isNullOrEmpty()) View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.tvEndDate).text = textOrDefault(it.ActEndDate)
            findViewById<Group>(R.id.EndDateGp).visibility = if (it.ActEndDate.isNullOrEmpty()) View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.tvUnit).text = textOrDefault(it.ComName)
            findViewById<Group>(R.id.UnitGp).visibility = if (it.ComName.isNullOrEmpty()) View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.tvAgent).text = textOrDefault(it.DealerName)
            findViewById<Group>(R.id.AgentGp).visibility = if (it.DealerName.isNullOrEmpty()) View.GONE else View.VISIBLE

            // The color uses State with null defaulting to 1, but the row's visibility below
            // checks the raw State. A null or non-positive State therefore hides the row
            // regardless of color.
            val state = nullToDefaultInt(it.State, 1)


            findViewById<TextView>(R.id.tvCodeState).text = textOrDefault(it.StrState)
            findViewById<TextView>(R.id.tvCodeState).setTextColor(getStateColor(state))

            findViewById<Group>(R.id.CodeStateGp).visibility =
                if (isNullOrNonPositive(it.State)) View.GONE else View.VISIBLE

            // The last-scan block shows only when ScanInfo is non-empty by ObjectUtils' test; its
            // text fields are filled only when ScanInfo is non-null.
            findViewById<ConstraintLayout>(R.id.CLCodeInfo).visibility =
                if (ObjectUtils.isNotEmpty(it.ScanInfo)) View.VISIBLE else View.GONE

            it.ScanInfo?.let { its->
                findViewById<TextView>(R.id.tvCodeUser).text = textOrDefault(its.Uid)
                findViewById<TextView>(R.id.tvCodeUserNick).text = textOrDefault(its.NickName)
                findViewById<TextView>(R.id.tvCodeTime).text = textOrDefault(its.ScanTime)
                findViewById<TextView>(R.id.tvCodeAddress).text = textOrDefault(its.ScanAddr)
            }
        }

        // Without BoxCodeInfo, every box row is hidden explicitly. CLCodeInfo is not touched here,
        // so it keeps its layout visibility.
        if (data.BoxCodeInfo == null) {
            findViewById<Group>(R.id.BatchGp).visibility = View.GONE
            findViewById<Group>(R.id.CreateDateGp).visibility = View.GONE
            findViewById<Group>(R.id.EndDateGp).visibility = View.GONE
            findViewById<Group>(R.id.UnitGp).visibility = View.GONE
            findViewById<Group>(R.id.AgentGp).visibility = View.GONE
            findViewById<Group>(R.id.CodeStateGp).visibility = View.GONE
        }

        // There is no else branch. When InsideRCCodeInfo is null, CLCodeRingInfo and
        // groupDataInner keep their layout visibility.
        data.InsideRCCodeInfo?.let {

            findViewById<TextView>(R.id.tvTitle).text = textOrDefault(it.ActName)
            // Same null-to-1 default as the box state, so a missing inner state is colored like
            // state 1.
            var state = nullToDefaultInt(it.State, 1)
            findViewById<TextView>(R.id.tvRingCodeState).text = textOrDefault(it.StrState)
            findViewById<TextView>(R.id.tvRingCodeState).setTextColor(getStateColor(state))

            findViewById<ConstraintLayout>(R.id.CLCodeRingInfo).visibility =
                if (ObjectUtils.isNotEmpty(it.ScanInfo)) View.VISIBLE else View.GONE

            it.ScanInfo?.let { its ->
                findViewById<TextView>(R.id.tvCodeUserRing).text = textOrDefault(its.Uid)
                findViewById<TextView>(R.id.tvCodeUserNickRing).text = textOrDefault(its.NickName)
                findViewById<TextView>(R.id.tvCodeTimeRing).text = textOrDefault(its.ScanTime)
                findViewById<TextView>(R.id.tvCodeAddressRing).text = textOrDefault(its.ScanAddr)
            }


            findViewById<TextView>(R.id.tvEndDateInner).text = textOrDefault(it.ActEndDate)
            findViewById<Group>(R.id.groupDataInner).visibility =
                if (it.ActEndDate.isNullOrEmpty()) View.GONE else View.VISIBLE
        }


        // code type 2: hide the outer code section and retitle the page
        if (data.CodeType == 2) {
            // Only CodeType 2 hides the outer code container and changes the header; any other
            // value leaves both as in the layout.
            findViewById<ConstraintLayout>(R.id.CLOutCodeInfo).visibility = View.GONE
            findViewById<HeaderBar>(R.id.heard).setTitle("箱内码信息页")
        }


        // BrandType 1 only relabels the inner end date, and 2 only swaps the SKU icon and top
        // background. Other values, including null, keep the layout defaults.
        when (data.BrandType) {
            1 -> {
                findViewById<TextView>(R.id.tvEndDateTipInner).text = "本活动截止时间"
            }
            2 -> {
                findViewById<ImageView>(R.id.ivSkuType).setImageResource(R.mipmap.ic_header_sku)
                findViewById<ImageView>(R.id.ivTopInfo).setBackgroundResource(R.mipmap.bg_col_blue)
            }
        }
    }


    private fun initView() {
        // The back area closes the screen.
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { finish() }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ring_outer_code_info)


        // Intent data is bound first. The observer is registered after it, so a value already held
        // by outCodeResult is delivered once the activity starts and rebinds over the intent data.
        handleIntentExtras()
        initView()
        observeResult()
    }
}
