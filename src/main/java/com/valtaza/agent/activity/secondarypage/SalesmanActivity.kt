/*
 * Shows one distributor's name, address, service phone and avatar from a DistributorInfo passed in
 * the launching intent, and wires three taps on top of it. The phone tap dials through
 * LocationDialogHelper with the distributor's sid attached, and the order button opens
 * ActingOrderActivity carrying the distributor's name. The back area closes the screen. onCreate
 * inflates the layout before initView, because every findViewById there needs the inflated views.
 */
package com.valtaza.agent.activity.secondarypage

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.actingorders.ActingOrderActivity
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.DistributorInfo
import com.valtaza.agent.modules.PrivateMobileParameter
import app.clipboard.GlideImageLoader

/**
 * 查看营销人员
 */
class SalesmanActivity : BaseExtendActivity() {
    /**
     * Stays null when the intent has no extras or no "distributor_info" entry, and then the labels
     * keep their layout text.
     */
    private var distributor: DistributorInfo? = null

    private fun initView() {
        val bundle = intent.extras
        if (bundle != null) {
            // The nullable cast lets a missing key give null, but a stored value of another type
            // throws ClassCastException.
            distributor =
                bundle.getSerializable("distributor_info") as DistributorInfo?
        }
        distributor?.let {
            findViewById<TextView>(R.id.tv_salesman_tip).text = it.name
            findViewById<TextView>(R.id.tv_salesman_address).text = it.address
            findViewById<TextView>(R.id.tv_salesman_phone).text =
                StringUtils.getString(R.string.service_number_x, it.mobile)
            // The avatar is requested only when a picture URL exists, so a null picture leaves the
            // layout's default image.
            it.picture?.let { imgUrl ->
                GlideImageLoader.loadUrl(
                    this,
                    imgUrl,
                    findViewById(R.id.img_salesman_avatar)
                )
            }
        }
        // The listener is attached even without a distributor; the handler rechecks it, so a tap
        // with no mobile number does nothing.
        findViewById<TextView>(R.id.tv_salesman_phone).setDebouncedClick {
            distributor?.mobile?.let {
                // The distributor's sid goes into PrivateMobileParameter beside the number being
                // dialled.
                LocationDialogHelper().dialPhoneVia(
                    this,
                    supportFragmentManager,
                    it, DialogVirtualModel(
                        PrivateMobileParameter(distributor?.sid, null), true
                    )
                )
            }
        }
        findViewById<AppCompatButton>(R.id.btn_place_on_order).setDebouncedClick {
            val intent = Intent(this, ActingOrderActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("place_order_type", 2)
            // Storing null still creates the "sku_attribute" key, so the receiver finds the key
            // present with a null value.
            bundle.putParcelable("sku_attribute", null)
            bundle.putString("acting_shop_name", distributor?.name)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        findViewById<FrameLayout>(R.id.mBackLayout).setDebouncedClick {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salesman)
        initView()
    }
}
