/*
 * Shows an order result dialog whose message names the payment method given by payType, and calls
 * resultCallback when the user confirms. When mActingOrderType is 0 the message is shown; any
 * other value hides it. payType and mActingOrderType are kept across re-creation through the
 * saved-state Bundle, while mList and the callback are not.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SkuPayGoodsDataBean
import app.clipboard.onClickThrottled

/**
 * @Description: ok Dialog
 */
class ActingOkOrderDialog(
    private var payType: Int = 0,
    private val mList: List<SkuPayGoodsDataBean> = emptyList(),
    /*
    订单类型
     */
    private var mActingOrderType:Int = 0
) : DialogFragment() {
    /**
     * Receives an empty string on confirm; the argument carries no data.
     */
    private var resultCallback:((result: Any) -> Unit) ? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            payType = it.getInt("payType", payType)
            mActingOrderType = it.getInt("mActingOrderType", mActingOrderType)
        }
    }

    /**
     * Uses the same keys that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("payType", payType)
        outState.putInt("mActingOrderType", mActingOrderType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the window background so that only the layout's own shape shows.
        val window = dialog?.window
        val rootView = inflater.inflate(R.layout.dialog_acting_ok_order_layout, container, false)

        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        val btnCancel = view.findViewById<AppCompatButton>(R.id.btn_cancel)
        val btnOk = view.findViewById<AppCompatButton>(R.id.tv_confirm)
        val tvContent = view.findViewById<AppCompatTextView>(R.id.tv_content)
        val tvPricePrice = view.findViewById<AppCompatTextView>(R.id.tv_pr_price)
        if (mActingOrderType==0){
            tvContent.visibility = View.VISIBLE
            // 0, 1 and 2 choose the payment_alipay, payment_wechat and payment_cdc strings; any
            // other value, including a negative one, falls through to payment_unionpay.
            when(payType) {
                0 -> {
                    tvContent.text = StringUtils.getString(R.string.text_place_order_success, StringUtils.getString(R.string.payment_alipay))
                }
                1 -> {
                    tvContent.text = StringUtils.getString(R.string.text_place_order_success, StringUtils.getString(R.string.payment_wechat))
                }
                2 -> {
                    tvContent.text = StringUtils.getString(R.string.text_place_order_success, StringUtils.getString(R.string.payment_cdc))
                }
                else -> {
                    tvContent.text = StringUtils.getString(R.string.text_place_order_success, StringUtils.getString(R.string.payment_unionpay))
                }
            }
        }else{
            tvContent.visibility = View.GONE
        }

        // Cancel closes the dialog without calling resultCallback.
        btnCancel.onClickThrottled {
            dismiss()
        }

        btnOk.onClickThrottled {
            // The callback runs before dismiss, while the dialog is still attached.
            resultCallback?.invoke("")
            dismiss()
        }
    }

    fun setResultCallback(block:((result: Any) -> Unit)) {
        resultCallback = block
    }

}
