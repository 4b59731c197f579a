package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import app.util.CommonUtils
import app.util.LocationDialogHelper
import app.util.PermissionRequests
import app.clipboard.ActivityInitializer

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lihang.ShadowLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.api.data.UnBingShopReq
import com.valtaza.agent.api.data.UnRegisterDetails
import com.valtaza.agent.api.data.UnRegisterDetailsReq
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.NotRelatedDialog

import java.math.BigDecimal
import java.math.RoundingMode

import permission.PermissionRationale

class UnRegisterRelateDetailsActivity : BaseExtendActivity() {

    private var locationHelper: LocationHelper? = null
    /**
     * Set only when a details response with code "1" carries data. The address click handler reads
     * it only once details have loaded.
     */
    private lateinit var unRegisterDetails: UnRegisterDetails
    var lat: String? = null
    var lng: String? = null

    // sfa_id_details
    var sfaIdDetails: String = ""
    private val viewModel: VisitViewModel by viewModels()
    private val customerType = PrefsCache.getUser()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_un_register_relate_details)
        ActivityInitializer.setup(this)
        readIntentExtras()
        initView()
        observeResults()
    }

    private fun readIntentExtras() {
        intent.extras?.let {
            // A missing extra leaves the empty string, which is still sent as the id in the
            // details and unbind requests.
            sfaIdDetails = it.getString("sfa_id_details", "")
        }
    }

    private fun bindDetails(bean: UnRegisterDetails) {
        findViewById<TextView>(R.id.tvTitle).text = bean.storename
        if (bean.storecode.isNullOrEmpty()) {
            findViewById<TextView>(R.id.store_code).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.store_code).visibility = View.VISIBLE
            findViewById<TextView>(R.id.store_code).text = "门店编码：" + bean.storecode
        }

        val channelType = CommonUtils.stringOrDefault(bean.channeltype, "")

        // 店铺类型
        findViewById<TextView>(R.id.tvShopType).text = bean.channeltype
        findViewById<ShadowLayout>(R.id.shopTypeBg).visibility =
            if (bean.channeltype.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Any channel type not listed, including empty, falls back to shop_type_bg5. "现代" and "现渠"
        // share one background.
        when (channelType) {
            "传统" -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.shop_type_bg)
            "特渠" -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.shop_type_bg3)
            "现代" -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.shop_type_bg1)
            "现渠" -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.shop_type_bg1)
            "电商" -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.shop_type_bg4)
            else -> findViewById<TextView>(R.id.tvShopType).setBackgroundResource(R.drawable.shop_type_bg5)
        }

        // 店铺等级
        findViewById<TextView>(R.id.tvShopType2).text =
            CommonUtils.stringOrEmpty(bean.level)
        findViewById<TextView>(R.id.tvShopType2).setBackgroundResource(R.drawable.shop_type_bg2)
        findViewById<ShadowLayout>(R.id.shopTypeBg2).visibility =
            if (bean.level.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 店铺属性
        findViewById<TextView>(R.id.tvShopType3).text = "重客"
        findViewById<TextView>(R.id.tvShopType3).setBackgroundResource(R.drawable.shop_type_bg7)
        // The "重客" tag is shown only when ishc is exactly 1.
        findViewById<ShadowLayout>(R.id.shopTypeBg3).visibility =
            if (bean.ishc == 1) View.VISIBLE else View.GONE
        // The no-association mark is shown only when is_related is exactly 0.
        findViewById<AppCompatImageView>(R.id.img_no_association).visibility =
            if (bean.is_related == 0) View.VISIBLE else View.GONE
        // 门店地址
        findViewById<TextView>(R.id.tvAddressInfo).text =
            CommonUtils.stringOrEmpty(bean.address)

        //当门店地址为空时，相关的视图都隐藏
        if (bean.address.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.LLAddress).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.LLAddress).visibility = View.VISIBLE

            //当距离和经纬度都等于空时，看不见定位视图
            if (bean.distance == null && bean.lat.isNullOrEmpty() && bean.lng.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.LLLocalInfo).visibility = View.GONE

            } else {
                findViewById<LinearLayout>(R.id.LLLocalInfo).visibility = View.VISIBLE
                if (bean.distance == null) {
                    findViewById<TextView>(R.id.tvDistanceInfo).visibility = View.GONE

                } else {
                    findViewById<TextView>(R.id.tvDistanceInfo).visibility = View.VISIBLE
                    val distanceInMeters =
                        BigDecimal(CommonUtils.stringOrEmpty(bean.distance))
                    val kilometers =
                        distanceInMeters.divide(BigDecimal(1000), 2, RoundingMode.DOWN)
                    findViewById<TextView>(R.id.tvDistanceInfo).text = "${kilometers}km"
                }

                //店铺距离和位置都不为空时，分割线可见
                findViewById<View>(R.id.viewLineDetails).visibility =
                    if (bean.distance == null) View.GONE else View.VISIBLE

                //经纬度不为空时箭头可见，经纬度为空时，箭头不可见
                findViewById<ImageView>(R.id.ivLocalInfo).visibility =
                    if (bean.lng.isNullOrEmpty() && bean.lat.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

        }


        findViewById<AppCompatTextView>(R.id.marketing_area).text =
            CommonUtils.stringOrEmpty(bean.saleareaname)
        findViewById<AppCompatTextView>(R.id.channel_segmentation_spinner).text =
            CommonUtils.stringOrEmpty(bean.storetypename)
        findViewById<AppCompatTextView>(R.id.channel_type_spinner).text =
            CommonUtils.stringOrEmpty(bean.channeltype)
        findViewById<AppCompatTextView>(R.id.channel_category_spinner).text =
            CommonUtils.stringOrEmpty(bean.storetype)
        findViewById<AppCompatTextView>(R.id.edNote).text = bean.note

        findViewById<ConstraintLayout>(R.id.cons_bottom_new_customer).visibility =
            if (this.isNewCustomer()) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_office_name).visibility =
            if (!this.isNewCustomer()) View.VISIBLE else View.GONE
        val name = CommonUtils.stringOrEmpty(bean.name)
        val officeName = CommonUtils.stringOrEmpty(bean.office_name)
        // Without an office name only the name is shown; otherwise it reads "office | name", for
        // example "A | B".
        if (officeName.isEmpty()) {
            findViewById<TextView>(R.id.tv_office_name).setText(name)

        } else {
            findViewById<TextView>(R.id.tv_office_name).setText(officeName + " | " + name)
        }


    }

    private fun observeResults() {
        viewModel.getUnRegisterDetailsLiveData().observe(this) { wrap ->
            if (wrap == null) {
                return@observe
            }
            // Only code "1" with non-null data binds the screen. Any other code shows the server
            // message if there is one.
            if (wrap.code == "1") {
                wrap.data?.let {
                    unRegisterDetails = it
                    bindDetails(it)
                }
            } else if (!wrap.msg.isNullOrEmpty()) {
                ToastUtils.showLong(wrap.msg)
            }

        }

        viewModel.deliveryResultLiveData.observe(this) { wrap ->
            if (wrap == null) {
                return@observe
            }
            // On success a non-empty message is shown before the screen closes. Code "0" shows the
            // message and stays open; any other code is ignored.
            if (wrap.code == "1") {
                if (!wrap.msg.isNullOrEmpty()) {
                    ToastUtils.showLong(wrap.msg)
                }
                finish()
            } else if (wrap.code == "0" && !wrap.msg.isNullOrEmpty()) {
                ToastUtils.showLong(wrap.msg)
            }


        }
    }

    /**
     * Customer types 0 and 4 count as new customers. This flag picks between the bottom action bar
     * and the office name line.
     */
    fun isNewCustomer(): Boolean {
        return customerType == 0 || customerType == 4
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the details are queried again each time the screen comes back
        // into view, for example after returning from the navigation dialog.
        checkLocationPermission()
    }

    private fun checkLocationPermission(next: Int = 1) {
        val myRationale = PermissionRationale(StringUtils.getString(R.string.need_location_permission), StringUtils.getString(R.string.location_des));
        PermissionRequests.requestLocationPermission(myRationale) {
            var hp = LocationHelper(this, supportFragmentManager)
            // A cached position is used as is and no new fix is requested; a fresh request is made
            // only when nothing is cached.
            var latLng = LocationHelper.getCachedLatLng()
            if (latLng == null) {
                //没请求过
                hp.requestLocation {
                    // A missing fix is turned into the text "null", so the check below catches
                    // both a null location and null coordinates.
                    var latitude = hp.currentLocation?.latitude?.toString() ?: "null"
                    var longitude = hp.currentLocation?.longitude?.toString() ?: "null"
                    if (latitude == "null" || longitude == "null") {
                        // The loading view is dismissed here because no details request follows on
                        // this path.
                        loading?.dismissWithDelay()
                        ToastUtils.showLong(StringUtils.getString(R.string.no_location_permission))
                    } else {
                        lat = latitude
                        lng = longitude
                        viewModel.queryUnRegisterDetails(
                            UnRegisterDetailsReq(
                                lat,
                                lng,
                                sfaIdDetails
                            )
                        )
                    }
                }

            } else {
                lat = latLng!!.latitude.toString()
                lng = latLng!!.longitude.toString()
                viewModel.queryUnRegisterDetails(
                    UnRegisterDetailsReq(
                        lat,
                        lng,
                        sfaIdDetails
                    )
                )

            }
            locationHelper = hp
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindClick {
            finish()
        }

        findViewById<LinearLayout>(R.id.LLAddress).bindClick {
            val myRationale = PermissionRationale(StringUtils.getString(R.string.need_location_permission), StringUtils.getString(R.string.location_desc));
            PermissionRequests.requestLocationPermission(myRationale) {
                if (!::unRegisterDetails.isInitialized) {
                    return@requestLocationPermission
                }
                val address = unRegisterDetails.address
                if (address.isNullOrEmpty()) {
                    return@requestLocationPermission
                }
                //目的地经度
                val mNowLnt = CommonUtils.stringOrEmpty(unRegisterDetails.lng)
                //目的地纬度
                val mNowLat = CommonUtils.stringOrEmpty(unRegisterDetails.lat)
                // Navigation needs both coordinates, while the arrow above shows if either one is
                // present.
                if (mNowLnt.isNotEmpty() && mNowLat.isNotEmpty()) {
                    LocationDialogHelper().showNavigationDialog(
                        this@UnRegisterRelateDetailsActivity,
                        supportFragmentManager,
                        address,
                        mNowLnt,
                        mNowLat
                    )
                }
            }

        }

        findViewById<AppCompatTextView>(R.id.declineBtn).bindClick {
            val dialog = NotRelatedDialog("")
            // The value sent back by the dialog is passed together with sfaIdDetails to
            // unbindShop; the screen closes only if that call succeeds.
            dialog.setOnSendCallback {
                viewModel.unbindShop(UnBingShopReq(sfaIdDetails, this))
            }
            dialog.show(supportFragmentManager, "change_send_dialog")
        }

        findViewById<AppCompatTextView>(R.id.passBtn).bindClick {
            EnvelopeScanActivity.launchWithSfaCode(this@UnRegisterRelateDetailsActivity, sfaIdDetails)
            // This screen closes after the scan screen opens, so going back does not return here.
            finish()
        }

    }
}
