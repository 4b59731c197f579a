/*
 * Shows one order's details on a deprecated screen. The order id comes from the "order_oid" extra,
 * and every onResume asks OrderDetailsViewModel to load that order. onCreate registers the
 * observer on orderDetailsEvent before the first onResume runs, so the first response is caught. A
 * response with code "0" shows its message as a toast. A response with code "1" passes its data to
 * bindOrderDetails, which fills the image, numbers, change block and company info and sets up the
 * phone, copy and change-record actions.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.clipboard.ClipboardHelper
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.viewmodel.OrderDetailsViewModel
import com.valtaza.base.BaseActivity

@Deprecated(message = "之前做的一级经销商的订单详情页。现在废弃不在使用")
class FirstDealerOrderDetailsActivity : BaseActivity() {
    /**
     * Id of the order being shown, read once in onCreate and reused by every reload and by the
     * change-record link.
     */
    private var orderId: Int = 0

    private lateinit var model: OrderDetailsViewModel

    companion object {
        /** As the home page's order notice and the order list open it: the order's id in "order_oid". */
        fun start(context: Context, oid: Int) =
            context.startActivity(Intent(context, FirstDealerOrderDetailsActivity::class.java).putExtra("order_oid", oid))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_dealer_order_details)

        // NewInstanceFactory builds the view model with its no-argument constructor, and the
        // provider keeps the same instance for this activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[OrderDetailsViewModel::class.java]
        // Falls back to 0 when there are no extras at all; getInt also gives 0 when the key is
        // missing.
        orderId = intent.extras?.getInt("order_oid") ?: 0

        setupBackButton()
        observeOrderDetails()
    }

    override fun onResume() {
        super.onResume()
        // Loading here, not in onCreate, reloads the order each time the screen comes back to the
        // front, for example after returning from the change records.
        loadOrderDetails()
    }

    private fun setupBackButton() {
        findViewById<RelativeLayout>(R.id.rel_first_withe_back).onRxClick {
            finish()
        }
    }

    private fun loadOrderDetails() {
        model.loadOrderDetails(orderId)
    }

    private fun observeOrderDetails() {
        model.orderDetailsEvent.observe(this) { response ->
            if (response == null) return@observe
            when (response.code) {
                "0" -> ToastUtils.showLong(response.msg)
                "1" -> response.data?.let { bindOrderDetails(it) }
            }
        }
    }

    /**
     * Runs again on every successful reload, replacing the texts and click handlers. Each handler
     * captures the bean from the latest load.
     */
    fun bindOrderDetails(bean: OrderDetailsBean) {
        // Set image
        Glide.with(this).load(bean.picture)
            .into(findViewById<ImageView>(R.id.img_first_order_images))

        // Set primary order info
        findViewById<TextView>(R.id.tv_first_order_id).text = bean.order_no
        findViewById<TextView>(R.id.tv_first_order_write_num).text = LocationDialogHelper().formatNumber(bean.s_num.toString())
        findViewById<TextView>(R.id.tv_first_order_write_unit).text = bean.unit
        findViewById<TextView>(R.id.tv_order_write_people).text = "核销人员：${bean.d_name}"
        findViewById<TextView>(R.id.tv_order_write_first_time).text = "首次核销时间：${bean.verify_time}"

        // Phone click
        findViewById<TextView>(R.id.tv_first_order_phone).onRxClick {
            // Nothing happens on a tap when the order has no mobile number.
            bean.mobile?.let { mobile ->
                LocationDialogHelper().dialPhone(this, supportFragmentManager, mobile)
            }
        }

        // View change records
        findViewById<TextView>(R.id.tv_first_order_check_change_list).onRxClick {
            // Passes the id from the intent rather than a field of the loaded bean.
            CheckRecordActivity.start(this, orderId)
        }

        // Copy order_no
        findViewById<RelativeLayout>(R.id.rel_first_order_copy_02).onRxClick {
            ClipboardHelper.copyText(this, bean.order_no)
            ToastUtils.showLong("订单编号已经复制")
        }

        // Handle change block
        if (bean.s_name != "") {
            findViewById<ConstraintLayout>(R.id.cons_order_details_change).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_write_change_num).text =
                LocationDialogHelper().formatNumber(bean.s_num.toString())
            findViewById<TextView>(R.id.tv_order_write_change_first_num).text =
                LocationDialogHelper().formatNumber(bean.num.toString())
            findViewById<TextView>(R.id.tv_order_change_people).text = "修改人：" + bean.s_name
            findViewById<TextView>(R.id.tv_order_change_time).text = "修改时间：" + bean.update_time
        } else {
            findViewById<ConstraintLayout>(R.id.cons_order_details_change).visibility = View.GONE
        }

        // Company info
        findViewById<TextView>(R.id.tv_branch_office_name).text = "公司名称：${bean.name}"
        findViewById<TextView>(R.id.tv_branch_office_manager).text = "业务经理：${bean.contact}"
        findViewById<TextView>(R.id.tv_contact_manager_way).text = "联系方式：${bean.mobile}"
    }
}
