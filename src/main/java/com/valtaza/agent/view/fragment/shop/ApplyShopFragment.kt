package com.valtaza.agent.view.fragment.shop

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.MyMsgActivity
import com.valtaza.agent.activity.newStore.EditStoreInfoActivity
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.api.data.NoticeUnreadNumBean
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.fragment.shop.viewModels.ApplyShopViewModel
import config.ServerUrls
import app.util.CommonUtils
import com.valtaza.network.LiveDataBus as MessageBus
import viewext.throttleClick

class ApplyShopFragment : AbBaseFragment<ApplyShopViewModel>() {

    /*用来接受上一个界面传过来的数据的*/
    var fromType = -1
    var shopType = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_apply_shop
    }

    override fun beforeInit() {
        super.beforeInit()
        arguments?.apply {
            fromType = getInt("type_from", -1)
        }
        shopType = PrefsCache.getUserType()
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<AppCompatImageView>(R.id.custom_service).throttleClick {
            openCustomService()
        }
        requireView().findViewById<AppCompatImageView>(R.id.header_msg).throttleClick {
            openMessages()
        }
        requireView().findViewById<AppCompatButton>(R.id.createStoreSubmit).throttleClick {
            if (requireView().findViewById<AppCompatImageView>(R.id.checkPrivacyAgreement).isSelected) {
                val bundle = Bundle().apply {
                    putString("_title", StringUtils.getString(R.string.apply_shop_agreement_title))
                }
                startActivity(Intent(requireContext(), EditStoreInfoActivity::class.java).apply {
                    putExtras(bundle)
                })
            } else {
                ToastUtils.showShort(StringUtils.getString(R.string.operation_failed_toast))
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.checkPrivacyAgreement).throttleClick {
            it.isSelected = !it.isSelected
        }


        //协议模块
        val spanBuilder = SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.privacyAgreementTv))
        spanBuilder.append(StringUtils.getString(R.string.privacy_read_prefix)).setForegroundColor(
            ColorUtils.getColor(R.color.color_666666)
        )
        spanBuilder.append(StringUtils.getString(R.string.store_agreement_link))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ProtocolActivity.open(
                        requireActivity(),
                        ServerUrls.getBaseUrl() + "web/store-agreement.html",
                        StringUtils.getString(R.string.store_agreement_link)
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ColorUtils.getColor(R.color.color_45ADFD)
                    ds.bgColor = Color.TRANSPARENT
                    ds.drawableState = null
                    ds.isUnderlineText = false
                    ds.linkColor = Color.TRANSPARENT
                }
            })

        spanBuilder.append(StringUtils.getString(R.string.agreement_read_prefix)).setForegroundColor(
            ColorUtils.getColor(R.color.color_666666)
        ).create()
        if (fromType == 2) {
            requireView().findViewById<AppCompatButton>(R.id.createStoreSubmit).visibility = View.GONE
            requireView().findViewById<Group>(R.id.groupCheckView).visibility = View.GONE
        }
    }

    override fun onFirstVisible() {

    }

    /**
     * 加载数据
     */
    override fun loadData() {
        super.loadData()
        MessageBus.observe(
            viewLifecycleOwner,
            NoticeUnreadNumBean::class.java.simpleName,
            NoticeUnreadNumBean::class.java,
            Observer {
                requireView().findViewById<AppCompatTextView>(R.id.header_msg_number).run {
                    visibility = if (it.order_unread == 0) View.GONE else View.VISIBLE

                    text =
                        if (it.order_unread <= 99) it.order_unread.toString() else "99+"
                }
            })
    }

    fun openCustomService() {
        startActivity(CommonUtils.buildCustomerCenterIntent())
    }

    fun openMessages() {
        startActivity(Intent(requireContext(), MyMsgActivity::class.java))
    }


}
