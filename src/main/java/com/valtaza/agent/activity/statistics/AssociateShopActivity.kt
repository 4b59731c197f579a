/*
 * Shows the details of one associated shop whose id comes from the launching intent, and returns a
 * refresh flag to the caller on exit. onCreate reads the id, wires the click handlers and
 * registers the LiveData observers. Each onResume asks ShopDataViewModel to load the shop, and the
 * associateShop observer stores the result in shopBean and re-renders the views. shopBean is
 * shared by the renderer, the phone click and the navigation permission callback, so those do
 * nothing until a load succeeds. Both back paths finish with RESULT_OK and a "refresh" extra that
 * turns 1 only after a successful shop bind result.
 */
package com.valtaza.agent.activity.statistics

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AssociateShopBean
import com.valtaza.agent.api.data.ProShopBean
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ShopDataViewModel
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.LocationDialogHelper
import app.util.WaterMarkHelper
import app.util.CommonUtils.checkActivity
import app.util.formatOrDefault
import app.util.CommonUtils.refreshUserPhone
import viewext.throttleClick

class AssociateShopActivity : BaseExtendActivity() {
    private lateinit var viewModel: ShopDataViewModel
    /**
     * Stays 0 when the intent carries no "shop_id" extra, and is still passed to loadAssociateShop
     * in that case.
     */
    private var shopId: Int = 0
    /**
     * Last successfully loaded shop; it is null until the first response with code "1", and every
     * reader goes through ?.let, so those readers are no-ops before then.
     */
    private var shopBean: AssociateShopBean? = null
    /**
     * Sent back as the "refresh" extra: 0 by default, set to 1 by a successful bind result.
     */
    private var refreshResult = 0
    /**
     * Tracks whether the shop info panel is shown; starting false means the first tap on the
     * expand text takes the show branch.
     */
    private var detailsExpanded = false //默认关闭
    /**
     * Written into shopBean.shop_type when a bind result succeeds.
     */
    private var shopType: Int = 1
    /**
     * Read once when the activity is constructed; the province check in refreshShopDetails uses
     * this snapshot.
     */
    private var loginBean: LoginBean? = PrefsCache.getLoginBean()

    /**
     * If there are no extras at all, the let block is skipped and shopId keeps its previous value.
     */
    private fun readShopIdFromIntent() {
        intent.extras?.let { bundle ->
            shopId = bundle.getInt("shop_id", 0)
        }
    }

    private fun requestLocationPermission() {
        val perms = Manifest.permission.ACCESS_FINE_LOCATION
        // Asks for fine location with forced asking and a rationale built from string resources;
        // only the granted callback does real work, and the other callbacks log and defer to the
        // library's default handling.
        PermissionRequest.create()
            .requestCode(1024)
            .permissions(perms)
            .setForceAsk(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_location_lable),
                    StringUtils.getString(R.string.permission_location_text)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    //处理权限申请通过逻辑
                    LogUtils.d("oushuhua", "权限已通过")

                    // The navigation dialog needs address, longitude and latitude; if any is null,
                    // the early return leaves onPermissionsAccess without showing anything, and a
                    // null shopBean also shows nothing.
                    shopBean?.let {
                        val address: String = it.address ?: return
                        val longitude: String = it.l_longitude ?: return
                        val latitude: String = it.l_latitude ?: return
                        val locationDialogHelper = LocationDialogHelper()
                        locationDialogHelper.showNavigationDialog(
                            this@AssociateShopActivity, supportFragmentManager, address, longitude, latitude
                        )
                    }
                }

                override fun onPermissionsDismiss(
                    requestCode: Int, permissions: List<String>
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    //处理权限被拒绝逻辑
                    LogUtils.d("oushuhua", "权限被拒绝")

                }

                override fun onDismissAsk(
                    requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean
                ): Boolean {
                    //处理权限再次询问被拒绝并勾选禁止后续询问逻辑
                    LogUtils.d("oushuhua", "权限被拒绝并禁止再次询问")

                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    // 弹出默认的权限详情设置提示弹出框
                    LogUtils.d("oushuhua", "弹出默认的权限详情设置提示弹出框")

                }
            })
            .request()
    }



    /**
     * Re-renders every shop view from shopBean; it runs after each successful load, so it repeats
     * on every resume.
     */
    private fun refreshShopDetails() {
        shopBean?.let {
            // Both the photo and the sign image are loaded from signs_url, with a grey placeholder
            // shown while loading or when the URL gives nothing.
            Glide.with(this)
                .load(it.signs_url).placeholder(R.mipmap.img_default_grey)
                .into(findViewById<AppCompatImageView>(R.id.img_kpi_shop_details_photo))

            //sign url
            Glide.with(this)
                .load(it.signs_url).placeholder(R.mipmap.img_default_grey)
                .into(findViewById<AppCompatImageView>(R.id.img_kpi_shop_details_sign))

            //shop_name
            it.shop_name?.let { shopName ->
                SpanUtils.with(findViewById(R.id.tv_pki_shop_name))
                    .append(shopName).setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                    .appendSpace(6).appendImage(R.mipmap.icon_phone, 2)//图片居中对齐
                    .create()
            }

            findViewById<AppCompatTextView>(R.id.tv_kpi_address).text = it.address

            //联系人
            SpanUtils.with(findViewById(R.id.tv_kpi_shop_people))
                .append("联系人：").setForegroundColor(ColorUtils.getColor(R.color.label_color_45A1FF))
                .append(it.contact.toString()).setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                .create()

            //显示绑定码 如果有的话 paper_id
            if (it.paper_id != 0) {
                // A non-zero paper_id shows the bind-code row, for example 5031 renders as the
                // label in blue followed by 5031 in black; 0 hides the row entirely.
                findViewById<AppCompatTextView>(R.id.tv_shop_code_scan).visibility = View.VISIBLE
                SpanUtils.with(findViewById(R.id.tv_shop_code_scan))
                    .append(StringUtils.getString(R.string.shop_bind_code_branch_manage_lable))
                    .setForegroundColor(ColorUtils.getColor(R.color.label_color_45A1FF))
                    .append(it.paper_id.toString())
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).create()
            } else {
                findViewById<AppCompatTextView>(R.id.tv_shop_code_scan).visibility = View.GONE
            }

            //判断是否是 省级运营
            val isProvince = loginBean?.user_info?.operate_province == 1
            // Province operators (operate_province == 1) get their opening counts from
            // receive_shop and have the redeem block hidden; a null loginBean or user_info counts
            // as not province.
            if (isProvince) {
                findViewById<ConstraintLayout>(R.id.cons_data_shop_redeem_layout).visibility = View.GONE
                //开瓶
                val receiveShop:ProShopBean? = it.receive_shop
                // When receive_shop is null, the four opening-count views keep whatever text they
                // already held.
                receiveShop?.let { shopBean ->
                    findViewById<AppCompatTextView>(R.id.tv_month_open_num).text = shopBean.monthBoxNum.toString().formatOrDefault()
                    findViewById<AppCompatTextView>(R.id.tv_two_month_open_num).text = shopBean.b_scan_qty_pre2m.toString().formatOrDefault()
                    findViewById<AppCompatTextView>(R.id.tv_three_month_open_num).text = shopBean.b_scan_qty_pre3m.toString().formatOrDefault()
                    findViewById<AppCompatTextView>(R.id.tv_total_open_num).text = shopBean.boxNum.toString().formatOrDefault()
                }
            } else {
                // Other users see the opening counts from the shop itself plus the four redeem
                // figures, for this month, the two previous months and the total.
                findViewById<ConstraintLayout>(R.id.cons_data_shop_redeem_layout).visibility = View.VISIBLE
                //开瓶
                findViewById<AppCompatTextView>(R.id.tv_month_open_num).text =  it.thisMonBox.toString().formatOrDefault()
                findViewById<AppCompatTextView>(R.id.tv_two_month_open_num).text = it.b_scan_qty_pre2m.toString().formatOrDefault()
                findViewById<AppCompatTextView>(R.id.tv_three_month_open_num).text = it.b_scan_qty_pre3m.toString().formatOrDefault()

                findViewById<AppCompatTextView>(R.id.tv_total_open_num).text = it.boxTotal.toString().formatOrDefault()


                //核销
                findViewById<AppCompatTextView>(R.id.tv_month_kpi_redeem_num).text = it.thisMonExTicket.toString().formatOrDefault()
                findViewById<AppCompatTextView>(R.id.tv_two_month_kpi_redeem_num).text = it.ex_item_qty_pre2m.toString().formatOrDefault()
                findViewById<AppCompatTextView>(R.id.tv_three_month_redeem_num).text =  it.ex_item_qty_pre3m.toString().formatOrDefault()
                findViewById<AppCompatTextView>(R.id.tv_total_kpi_redeem_num).text =  it.exTicketTotal.toString().formatOrDefault()

            }

            //采买人 如果有的话
            if (it.p_name.isNullOrEmpty()) {
                // The purchaser line is hidden when p_name is null or empty; otherwise p_name and
                // p_town fill the associate_purchaser_label format.
                findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).visibility = View.GONE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_kpi_purchase_name).text = StringUtils.getString(R.string.associate_purchaser_label,it.p_name,it.p_town)
            }
        }

    }

    /**
     * Must run after viewModel is created in onCreate; both observers are tied to this activity's
     * lifecycle.
     */
    private fun iniObserver() {
        viewModel.associateShop.observe(this@AssociateShopActivity) {
            // Null emissions are ignored; code "1" stores and renders the data, code "0" shows the
            // message as a toast, and any other code is dropped silently.
            if (it == null) return@observe
            if (it.code == "1") {
                shopBean = it.data
                refreshShopDetails()
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }

        }

        viewModel.shopBindResult.observe(this@AssociateShopActivity) {
            // The loading dialog is dismissed first, so it closes even for a null or failed
            // result.
            getLoading()?.dismissWithDelay()
            if (it == null) {
                return@observe
            }
            if (it.code == "1") {
                // Marks that the caller should refresh, and updates the cached shop type so later
                // reads of shopBean match.
                refreshResult = 1
                shopBean?.shop_type = shopType
            } else {
                // A failure without a message shows nothing.
                if (it.msg.isNullOrEmpty()) return@observe
                ToastUtils.showLong(it.msg)
            }
        }
    }


    private fun initView() {
        // Same result-and-finish sequence as onBackPressed, so both exits report refreshResult
        // identically.
        findViewById<FrameLayout>(R.id.mBackLayout_details).onRxClick {
            val intent = Intent()
            intent.putExtra("refresh", refreshResult)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // The shop name carries a phone icon; tapping it dials through the helper using the shop's
        // mobile and shop_id, and does nothing if either shopBean or shop_mobile is null.
        findViewById<AppCompatTextView>(R.id.tv_pki_shop_name).onRxClick {//打电话
            shopBean?.shop_mobile?.let { phone ->
                LocationDialogHelper().dialPhoneVia(
                    this@AssociateShopActivity,
                    supportFragmentManager,
                    phone,
                    DialogVirtualModel(PrivateMobileParameter(null, shopBean?.shop_id), true)
                )
            }
        }

        // Navigation opens only from the permission-granted callback, so each tap goes through the
        // permission request first.
        findViewById<AppCompatImageView>(R.id.img_map_images).onRxClick {
            requestLocationPermission()
        }


        // Toggles the info panel and swaps the trailing arrow between down (collapsed) and up
        // (expanded).
        findViewById<AppCompatTextView>(R.id.tv_shop_expand_details).onRxClick { txt ->
            //显示或者隐藏门店信息
            if (detailsExpanded) {//如果开的 点击过后 要隐藏
                detailsExpanded = false
                findViewById<ConstraintLayout>(R.id.cons_kpi_details_shop_info).visibility = View.GONE
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its intrinsic minimum size first; a null drawable just clears the arrow.
                val drawable = ResourceUtils.getDrawable(R.mipmap.gray_arrow_down)?.apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                findViewById<AppCompatTextView>(R.id.tv_shop_expand_details).setCompoundDrawables(
                    null, null, drawable, null
                )
            } else {//如果是关的 点击过后 要显示
                detailsExpanded = true
                findViewById<ConstraintLayout>(R.id.cons_kpi_details_shop_info).visibility = View.VISIBLE
                val drawable = ResourceUtils.getDrawable(R.mipmap.gray_arrow_up)?.apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
                findViewById<AppCompatTextView>(R.id.tv_shop_expand_details).setCompoundDrawables(
                    null, null, drawable, null
                )
            }
        }
    }

    /**
     * Order matters: the layout must be set before initView calls findViewById, and viewModel must
     * exist before iniObserver subscribes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkActivity(this)
        setContentView(R.layout.activity_associate_shop_details)

        // NewInstanceFactory builds ShopDataViewModel through a no-argument constructor; the
        // provider returns the same instance across configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopDataViewModel::class.java]

        readShopIdFromIntent()
        initView()
        iniObserver()
        refreshUserPhone(this)
    }


    override fun onResume() {
        super.onResume()
        // Loading on every resume refreshes the shop after returning from another screen, such as
        // the dialer or navigation.
        viewModel.loadAssociateShop(shopId)
    }

    override fun onStart() {
        super.onStart()
        // The watermark is applied on every start, including after the activity comes back from
        // the background.
        WaterMarkHelper.addWatermark(this)
    }

    /**
     * Sets the result and finishes directly instead of calling super, so the caller always gets
     * RESULT_OK with the refresh flag.
     */
    override fun onBackPressed() {

        LogUtils.e("==onBackPressed")
        val intent = Intent()
        intent.putExtra("refresh", refreshResult)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
