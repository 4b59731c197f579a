/*
 * Shows an order's shop, phone, address, product and requested quantity, and submits a check
 * quantity through AllOrderViewModel.updateOrderNum. The input comes through companion fields:
 * start sets them, onSaveInstanceState saves them and onCreate restores them, and initView copies
 * type and uid from the order into them. The model must exist before initView runs, because
 * initView registers the result observer on it. A result code of "1" closes the page and "2" asks
 * the user to bind WeChat. Any non-empty message is shown as a toast.
 */
package com.valtaza.agent.order.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.PromptDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import kotlinx.android.synthetic.main.activity_confirm_info.*
import viewext.throttleClick

/**
 * 确认核销信息页。
 *
 * 展示订单信息，输入核销数量后提交或取消。订单对象 / oid / code 通过伴生对象传入。
 */
class ConfirmCheckInfoActivity : BaseExtendActivity() {

    /**
     * Assigned in onCreate before initView uses it, so reading it any earlier throws.
     */
    private lateinit var model: AllOrderViewModel

    fun initView() {
        // A local copy lets the null check smart-cast, which the mutable companion var does not
        // allow.
        val orderdetails = orderDetails
        if (orderdetails != null) {
            type = orderdetails.t_type
            check_shop.text = orderdetails.f_name
            check_phone.text = orderdetails.f_mobile
            check_local.text = orderdetails.f_address
            check_product.text = orderdetails.goods_name
            // The shown requested number and the editable default both come from num.
            tv_apply_num.text = orderdetails.num.toString()
            check_num.setText(orderdetails.num.toString())
            // Moves the cursor after the prefilled digits.
            check_num.setSelection(check_num.text.toString().length)
            // Types 1 and 2 lock the quantity at the requested number and show a statement, and
            // any other type lets it be edited.
            when (type) {
                1 -> {
                    check_num.setEnabled(false)
                    tv_prompt_statement.visibility = View.VISIBLE
                    tv_prompt_statement.text = StringUtils.getString(R.string.prompt_statement_one)
                }

                2 -> {
                    check_num.setEnabled(false)
                    tv_prompt_statement.visibility = View.VISIBLE
                    tv_prompt_statement.text = StringUtils.getString(R.string.prompt_statement_two)
                }

                else -> {
                    check_num.setEnabled(true)
                    tv_prompt_statement.visibility = View.GONE
                }
            }
            // With a null order, uid and type keep whatever values an earlier page left.
            uid = orderdetails.c_uid
        }

        mBackLayout.throttleClick { finish() }

        check_Cancel.throttleClick {
            //取消按钮
            val dialog = PromptDialog.newInstance("", "您确定要取消核销此订单吗？")
            // Confirming the cancel only closes the page, and no request is sent.
            dialog.setOnConfirm {
                finish()
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "check_confirm")
        }

        check_Confirm.throttleClick {
            //提交按钮
            val dialog = PromptDialog.newInstance("", "是否确定核销此订单？")
            dialog.setOnConfirm {
                // Input that does not parse as an Int is rejected here before toInt.
                if (check_num.text.toString().toIntOrNull() == null) {
                    ToastUtils.showShort("请输入正确的核销数量")
                } else {
                    // Example: "12" sends 12 with uid and oid, while "1.5" or an empty field shows
                    // the toast and sends nothing.
                    val num = check_num.text.toString().toInt()
                    // The observer below dismisses this indicator when the result event arrives.
                    loading?.showWithDelay()
                    model.updateOrderNum(uid, oid, num)
                }
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "check_confirm")
        }
        // Bound to this activity's lifecycle, so events are delivered only while the page is
        // active.
        model.getListResultEvent().observe(this, Observer {
            loading?.dismissWithDelay()
            it?.let { it1 ->
                when (it1.code) {
                    "1" -> {
                        finish()
                    }

                    "2" -> {
                        val bindWXDialog = BindWXDialog("如需操作，请先绑定微信!")
                        bindWXDialog.setLoginCallback {
                            bindWXDialog.dismiss()
                        }
                        bindWXDialog.setCancelCallback {
                            bindWXDialog.dismiss()
                        }
                        bindWXDialog.show(supportFragmentManager, "bind_wx")
                    }
                }
                // Shown for every code, including ones that leave the page open.
                it1.msg?.let { it2 ->
                    if (it2.isNotEmpty()) {
                        ToastUtils.showLong(it2)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page recreated after its process was killed finds the companion empty: its order comes
        // back from the saved state.
        savedInstanceState?.let {
            code = it.getString("code")
            oid = it.getInt("oid")
            orderDetails = GsonUtils.fromJson(it.getString("order_details"), OrderDetailsBean::class.java)
        }
        setContentView(R.layout.activity_confirm_info)
        // The ViewModel is scoped to this activity, so it outlives configuration changes.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AllOrderViewModel::class.java)
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("code", code)
        outState.putInt("oid", oid)
        // Stored as JSON so onCreate can rebuild it. uid and type are not saved because initView
        // takes them from the order again.
        outState.putString("order_details", GsonUtils.toJson(orderDetails))
    }

    // Static fields outlive each activity instance, so the page shows whatever the last start call
    // (or a restored state) stored.
    companion object {
        // 页面共享的静态数据，由 start、initView 与 onCreate（恢复保存的状态时）写入。
        private var code: String? = null
        private var oid: Int = 0
        private var uid: Int = 0
        private var type: Int = 0
        private var orderDetails: OrderDetailsBean? = null

        /**
         * The activity reads these fields in initView, so a second call before it opens changes
         * what it shows.
         */
        fun start(activity: Context, code: String, oid: Int, orderdetails: OrderDetailsBean) {
            this.code = code
            this.oid = oid
            this.orderDetails = orderdetails
            activity.startActivity(Intent(activity, ConfirmCheckInfoActivity::class.java))
        }
    }
}
