/*
 * Shows a branch distributor's store header and certification entry, and sends taps to the screens
 * that edit the store, certification or messages. beforeInit reads the launch arguments, initView
 * creates the certification view model and binds click handlers, and loadData observes three
 * sources. A bus event carries the store id and payment info: it reloads the store and, through
 * updatePaymentState, either requests certification info or shows the completed views. The
 * certification result sets citicState, which picks the screen the certification row opens, while
 * isZxPay is read by the store-name click span.
 */
package com.valtaza.agent.view.fragment.shop.viewModels

import android.content.Intent
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Observer
import app.util.CommonUtils
import app.util.Quadruple as Four
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.activity.MyMsgActivity
import com.valtaza.agent.activity.certification.citic.CIReviewProgressActivity
import com.valtaza.agent.activity.certification.citic.CITICMergeActivity
import com.valtaza.agent.activity.newStore.EditStoreInfoActivity
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.api.data.StoreDisReset
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.CertificationViewModel
import app.clipboard.GlideImageLoader
import app.clipboard.ViewClickThrottle
import kotlinx.android.synthetic.main.fragment_branch_distributor.*
import com.valtaza.agent.R

class BranchDistributorFragment : AbBaseFragment<EditShopViewModel>() {
    override fun getLayoutId(): Int = R.layout.fragment_branch_distributor

    private var typeFrom = -1//从哪里过来的
    /**
     * Starts at -1 when the argument is missing and is replaced by the Int in the bus event's
     * second slot.
     */
    private var sid = -1//商户id
    private var certViewModel: CertificationViewModel? = null
    private var isZxPay = false

    /*中信认证状态，0：无认证记录，2：有认证记录*/
    private var citicState = 0

    var userRole = -1
    override fun beforeInit() {
        super.beforeInit()
        arguments?.let {
            typeFrom = it.getInt("type_from", -1) // 默认值为 -1
            sid = it.getInt("sid", -1) // 默认值为 -1
        }
        userRole = PrefsCache.getUser()
    }

    override fun loadData() {
        super.loadData()
        // The loading dialog is dismissed for every emission, null included, and a null keeps the
        // previous header content.
        viewModel?.storeInfo?.observe(viewLifecycleOwner) { it ->
            loading?.dismissWithDelay()
            if (it == null) return@observe
            GlideImageLoader.load(requireContext(), it.signs_url, storeLogoIv, 8)
            /*生成点击文本*/
            val ssb = SpanUtils.with(storeNameTv).append(it.shop_name)
                .setFontSize(18, true)
                .setBold()
                .setForegroundColor(ColorUtils.getColor(R.color.color_181818))
            // The result is the shop name, an 8-space gap, then the edit icon.
            ssb.appendSpace(8)
            ssb.appendImage(R.mipmap.icon_store_edit, SpanUtils.ALIGN_CENTER)
            // SpanUtils applies setters to the most recently appended segment, so this click span
            // is attached to the icon segment, not to the name.
            ssb.setClickSpan(StoreNameClickSpan())
            // create() flushes the pending segment and writes the built text into storeNameTv.
            ssb.create()

            storeDesTv?.text = it.info
        }

        // certViewModel is assigned in initView, so this safe call registers an observer only if
        // initView has already run.
        certViewModel?.citicInfoEvent?.observe(
            viewLifecycleOwner) {
                // Code "1" caches the data and sets citicState from it: non-null data gives 2,
                // null gives 0. Code "0" resets the state to 0, and any other code or a null event
                // leaves the state unchanged.
                when (it?.code) {
                    "1" -> {
                        it?.data?.let {
                            PrefsCache.setCiticInfo(it)
                        }
                        updateCiticState(it?.data)
                    }

                    "0" -> {
                        updateCiticState()
                    }
                }
            }

        // The bus key is the simple class name of Quadruple. The second slot must hold an Int, or
        // the cast throws, and a non-null fourth slot must be a StoreDisReset.
        LiveDataBusHelper.observeKey(
            viewLifecycleOwner, Four::class.java.simpleName, Four::class.java,
            Observer { it: Four<*, *, *, *> ->
                LogUtils.d("initViewObservable: 数据信息 -> ${GsonUtils.toJson(it)}")
                sid = it.second as Int
                viewModel?.loadStoreInfo(sid)
                if (it.four != null) {
                    updatePaymentState(it.four as StoreDisReset)
                }
            }
        )
    }

    override fun initView() {
        super.initView()
        certViewModel = newViewModel(this, CertificationViewModel::class.java)
        frameContent.visibility = View.GONE
        BranchDistributorContent.visibility = View.VISIBLE
        headerCustomerServe.setModel(
            CommonUtils.createCustomerServiceCard("")
        ).setOnModelClick { _ -> openCustomerService() }

        header_msg.onRxClick() { openMessageCenter() }

        ViewClickThrottle.onClickThrottled(ConsStyleBody) {
            //跳转认证页面
            if (citicState == 2) {
                val intent =
                    Intent(requireContext(), CIReviewProgressActivity::class.java)
                val bundle = Bundle()
                bundle.putString("citic_code", "0")
                bundle.putString("citic_msg", PrefsCache.getCiticInfo()?.rsp_msg)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                val intent =
                    Intent(requireContext(), CITICMergeActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("edit_or_fill", if (citicState == 0) 0 else 1)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        // This view is visible only after updatePaymentState receives a non-null zxid, and it
        // opens the merge screen in mode 2.
        ViewClickThrottle.onClickThrottled(BeenPerfected) {
            val intent =
                Intent(requireContext(), CITICMergeActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("edit_or_fill", 2)
            intent.putExtras(bundle)
            startActivity(intent)
        }

    }

    private inner class StoreNameClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // 处理点击事件
            val intent1 = Intent(requireContext(), EditStoreInfoActivity::class.java)
            val bundle1 = Bundle()
            bundle1.putInt("type", 13)
            bundle1.putString("_title", StringUtils.getString(R.string.store_reset_info_title))
            // isZxPay stays false until a bus event brings a non-null zxid.
            bundle1.putSerializable("store", viewModel?.getResetInfo())
            bundle1.putBoolean("zx_pay", isZxPay)
            intent1.putExtras(bundle1)
            startActivity(intent1)
        }
    }

    override fun onFirstVisible() {

    }

    /**
     * Every call shows the certification row and hides both completed views, whatever the bean
     * holds.
     */
    fun updateCiticState(mInfoCertificationBean: CiticInfoBean? = null) {
        citicState = if (mInfoCertificationBean == null) {
            0
        } else {
            2
        }
        ConsStyleBody.visibility = View.VISIBLE
        BeenPerfected.visibility = View.GONE
        ImgBeenPerfected.visibility = View.GONE
    }

    fun openCustomerService() {
        startActivity(CommonUtils.buildCustomerCenterIntent())
    }

    fun updatePaymentState(value: StoreDisReset) {
        // A null zxid triggers a certification lookup, and only when viewModel is non-null. The
        // answer comes back through the citicInfoEvent observer. A present zxid swaps straight to
        // the completed views.
        this.isZxPay = value.zxid != null
        if (value.zxid == null) {
            if (viewModel != null) {
                certViewModel?.loadCiticInfo()
            }
        } else {
            ConsStyleBody.visibility = View.GONE
            BeenPerfected.visibility = View.VISIBLE
            ImgBeenPerfected.visibility = View.VISIBLE
        }
    }

    fun openMessageCenter() {
        startActivity(
            Intent(
                requireContext(),
                MyMsgActivity::class.java
            )
        )
    }
}
