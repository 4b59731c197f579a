/*
 * Shows one customer's store details as a read-only form, built from a CustomerInfoBean passed in
 * the launching Intent. onCreate creates three view models. fillCustomerInfo then copies the bean
 * into the views and the status fields, and initView turns those fields into radio icons, examine
 * labels and checked states. observeViewModels attaches observers that close the screen, show
 * toasts or store results. The status fields are shared state: they must be filled before initView
 * reads them, and the business radio listener is attached only after the initial checks.
 */
package com.valtaza.agent.activity.kpi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils

import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.newStore.modle.EditStoreInfoViewModel
import com.valtaza.agent.api.data.CustomerInfoBean
import com.valtaza.agent.api.data.HotRegionBean
import com.valtaza.agent.api.data.SFAChannelList
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.network.ResponWrap
import app.clipboard.GlideImageLoader

/**
 * 客户信息详情页
 */
class CustomerInfoDetailsActivity : BaseExtendActivity() {

    private lateinit var model: PromotionModule
    private lateinit var modelStore: EditStoreInfoViewModel
    private lateinit var visitModel: VisitViewModel

    /**
     * Null when the screen was started without a bean; fillCustomerInfo and restoreRadioChecks
     * then do nothing and every status field keeps its default.
     */
    private var customerInfo: CustomerInfoBean? = null
    /**
     * 1 shows the cash examine label and locks the cash radios; 0, the default, leaves them as
     * laid out.
     */
    private var checkStatus: Int = 0
    /**
     * 1 shows the business examine label; the business radios are locked whatever its value.
     */
    private var openCheckStatus: Int = 0
    /**
     * Stays "0.00" without a bean; fillCustomerInfo overwrites lat and lng with the bean's values.
     */
    private var lat: String = "0.00"
    private var lng: String = "0.00"
    /**
     * 1 means open and ticks the business Y icon and radio; the business radio listener also sets
     * it to 1 or 0.
     */
    private var openStatus: Int = 1


    /**
     * Holds the signs URL from the store info event, or an empty string when that URL is null.
     */
    private var signsUrl = ""

    companion object Launcher {

        /**
         * With a null bean the Intent carries an empty Bundle, so the screen opens with field
         * defaults, for example the business Y icon ticked because openStatus starts at 1.
         */
        fun start(context: Context, data: CustomerInfoBean?) {
            val intent = Intent(context, CustomerInfoDetailsActivity::class.java)
            val extras = Bundle()
            data?.let {
                extras.putParcelable("customer_info", it)
            }
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_customer_detail_details_info)
        // Each model is created with NewInstanceFactory, so its class needs a no-argument
        // constructor; ViewModelProvider keeps the same instance for this activity across
        // configuration changes.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        modelStore = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            EditStoreInfoViewModel::class.java)
        visitModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        // Order matters: fillCustomerInfo needs the layout set above, and initView reads the
        // status fields that it fills.
        loadCustomerInfo()
        initView()
        observeViewModels()
    }

    private fun loadCustomerInfo() {
        val extras = intent.extras
        extras?.let {
            customerInfo = it.getParcelable("customer_info")
        }
        fillCustomerInfo()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.LL_view).visibility = View.GONE
        (findViewById<HeaderBar>(R.id.head_edit_bar)).rxClick { finish() }

        // cashStatus stays 1 for any store_type other than 0, so with checkStatus 1 such a store
        // shows the cash Y icon ticked.
        updateCashStatus(checkStatus,cashStatus)
        updateBusinessStatus(openCheckStatus,openStatus)

        restoreRadioChecks()

        // Attached after restoreRadioChecks so the programmatic check() calls there neither change
        // openStatus nor post click events.
        setBusinessChangeListener()

    }

    /**
     * Only when checkStatus is 1 are the cash radios and group disabled and their icons forced:
     * cash_status 1 ticks Y, any other value ticks N. Otherwise only the examine label is hidden,
     * and the radios keep their layout look and enabled state.
     */
    private fun updateCashStatus(checkStatus: Int,cash_status: Int){
        if (checkStatus == 1) {
            findViewById<TextView>(R.id.tv_info_examine).visibility = View.VISIBLE
            val checkDrawable = AppCompatResources.getDrawable(this, R.mipmap.ic_form_check_y3)
            val unCheckDrawable = AppCompatResources.getDrawable(this, R.mipmap.ic_form_check_n3)
            findViewById<AppCompatRadioButton>(R.id.rb_join_Y).isEnabled = false
            findViewById<AppCompatRadioButton>(R.id.rb_join_N).isEnabled = false
            findViewById<RadioGroup>(R.id.group_cash_check).isEnabled = false
            if (cash_status==1) {
                findViewById<AppCompatRadioButton>(R.id.rb_join_Y)
                    .setButtonDrawable(checkDrawable)
                findViewById<AppCompatRadioButton>(R.id.rb_join_N)
                    .setButtonDrawable(unCheckDrawable)
            } else {
                findViewById<AppCompatRadioButton>(R.id.rb_join_Y)
                    .setButtonDrawable(unCheckDrawable)
                findViewById<AppCompatRadioButton>(R.id.rb_join_N)
                    .setButtonDrawable(checkDrawable)
            }
        } else {
            findViewById<TextView>(R.id.tv_info_examine).visibility = View.GONE
        }

    }
    /**
     * The business radios are disabled in every case. The icon shown comes from the status
     * argument (1 ticks Y), not from the checked state; openCheckStatus only shows the examine
     * label.
     */
    private fun updateBusinessStatus(openCheckStatus: Int,cash_status: Int){
        // The cash_status parameter carries openStatus here, as initView passes it.
        val checkDrawable = AppCompatResources.getDrawable(this, R.mipmap.ic_form_check_y3)
        val unCheckDrawable = AppCompatResources.getDrawable(this, R.mipmap.ic_form_check_n3)
        findViewById<AppCompatRadioButton>(R.id.rb_shop_business_Y).isEnabled = false
        findViewById<AppCompatRadioButton>(R.id.rb_shop_business_N).isEnabled = false
        findViewById<RadioGroup>(R.id.group_shop_business_check).isEnabled = false
        if (openCheckStatus == 1) {
            findViewById<TextView>(R.id.tv_shop_business_examine).visibility = View.VISIBLE
            if (cash_status!=1) {
                findViewById<AppCompatRadioButton>(R.id.rb_shop_business_Y)
                    .setButtonDrawable(unCheckDrawable)
                findViewById<AppCompatRadioButton>(R.id.rb_shop_business_N)
                    .setButtonDrawable(checkDrawable)
            } else {
                findViewById<AppCompatRadioButton>(R.id.rb_shop_business_Y)
                    .setButtonDrawable(checkDrawable)
                findViewById<AppCompatRadioButton>(R.id.rb_shop_business_N)
                    .setButtonDrawable(unCheckDrawable)

            }
        } else {
            findViewById<TextView>(R.id.tv_shop_business_examine).visibility = View.GONE
            if (cash_status==1) {
                findViewById<AppCompatRadioButton>(R.id.rb_shop_business_Y)
                    .setButtonDrawable(checkDrawable)
                findViewById<AppCompatRadioButton>(R.id.rb_shop_business_N)
                    .setButtonDrawable(unCheckDrawable)
            } else {
                findViewById<AppCompatRadioButton>(R.id.rb_shop_business_Y)
                    .setButtonDrawable(unCheckDrawable)
                findViewById<AppCompatRadioButton>(R.id.rb_shop_business_N)
                    .setButtonDrawable(checkDrawable)

            }
        }

    }

    /**
     * Copies display text into the views, and status, location and id values into fields that
     * initView and restoreRadioChecks read later.
     */
    private fun fillCustomerInfo() {
        customerInfo?.let { info ->
            if (info.shop_pic.isNullOrEmpty()) {
                // A null or empty shop_pic loads the placeholder resource; otherwise the URL is
                // loaded into the same image view.
                GlideImageLoader.loadResIdPlain(
                    this,
                    R.mipmap.img_customer_placeholder,
                    findViewById(R.id.iv_shop_pic1)
                )
            } else {
                GlideImageLoader.loadUrlPlain(
                    this,
                    info.shop_pic ?: "",
                    findViewById(R.id.iv_shop_pic1)
                )
            }
            // orDefaultText is applied to name, address, detail address and area name, but the
            // three channel names below are set as given.
            findViewById<AppCompatTextView>(R.id.tv_store_name).text = CommonUtils.orDefaultText(info.shop_name)
            findViewById<TextView>(R.id.tv_store_address).text =
                CommonUtils.orDefaultText(info.shop_address)
            findViewById<TextView>(R.id.tv_store_details_address).text =
                CommonUtils.orDefaultText(info.shop_details_address)

            shopType = info.shop_type
            grade = info.grade
            // Fee and cash status come from the bean only for store_type 0; any other type keeps
            // their defaults of 1 and instead hides the business divider and shows the business
            // layout.
            if (info.store_type==0){
                feeStatus = info.fee_status
                cashStatus = info.cash_status
                openStatus = info.open_status
            }else{
                findViewById<View>(R.id.view_line_business).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_business_layout).visibility = View.VISIBLE
            }
            // openStatus is taken from the bean for every store type.
            openStatus = info.open_status

            checkStatus = info.check_status
            openCheckStatus = info.open_check_status
            lat = info.lat
            lng = info.lng
            // A null id becomes 0; the same holds for the three channel levels.
            marketingAreaId = info.marketing_area?.toInt() ?: 0
            channelId = info.channel?.toInt() ?: 0
            channel2Id = info.channel2?.toInt() ?: 0
            channel3Id = info.channel3?.toInt() ?: 0



            findViewById<AppCompatTextView>(R.id.sales_spinner).text =
                CommonUtils.orDefaultText(info.marketing_area_name)
            findViewById<AppCompatTextView>(R.id.channel_segmentation_spinner).text = info.channel3_name
            findViewById<AppCompatTextView>(R.id.channel_type_spinner).text = info.channel2_name
            findViewById<AppCompatTextView>(R.id.channel_category_spinner).text = info.channel_name

            CommonUtils.isOfflineMode()
        }
    }

    private fun observeViewModels() {
        // A null result is ignored; any other result shows its msg as a toast, and code "1" also
        // closes the screen.
        model.checkShopResult().observe(this) { result ->
            result ?: return@observe
            if (result.code == "1") {
                finish()
            }
            ToastUtils.showLong(result.msg)

        }

        // 编辑门店信息
        model.updateShopInfo.observe(this) { result ->
            result ?: return@observe
            if (result.code == "1") {
                // The customer-fresh flag is set only on code "1", before the screen closes; the
                // toast below shows for every non-null result.
                PrefsCache.setCustomerFresh(true)
                finish()
            }
            ToastUtils.showLong(result.msg)

        }

        modelStore.getStoreInfoEvent().observe(this) { obj ->
            obj ?: return@observe

            signsUrl = obj.signs_url ?: ""
        }

        // HotRegionObserver is a single object holding no reference to this activity; binding it
        // to this lifecycle removes it when the activity is destroyed.
        visitModel.hotRegionResult.observe(this, HotRegionObserver)
        // 获取SFA渠道类型
        visitModel.getSfaChannel().observe(this) { result ->
            result ?: return@observe
            // Code "1" replaces channelList, with null when data is null; code "0" shows a toast;
            // other codes are ignored.
            if (result.code == "1") {
                channelList = result.data?.list
            } else if (result.code == "0") {
                ToastUtils.showLong(result.msg)
            }
        }
    }

    /**
     * Filled from the bean's marketing area and three channel levels; 0 when a value is null or
     * there is no bean.
     */
    private var marketingAreaId: Int = 0
    private var channelId: Int = 0
    private var channel2Id: Int = 0
    private var channel3Id: Int = 0

    /**
     * Copied from the bean's shop_type and grade; 1 when there is no bean.
     */
    private var shopType = 1

    private var grade = 1

    /**
     * Read once when the activity object is constructed, before onCreate runs.
     */
    private val userRole: Int = PrefsCache.getUser()

    private fun setBusinessChangeListener() {
        // Maps the checked business radio to openStatus, Y to 1 and N to 0, and posts a click
        // event named after that radio; any other id changes nothing.
        val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_shop_business_Y -> {
                    openStatus = 1

                    postBuriedClickEvent("rb_shop_business_Y")

                }
                R.id.rb_shop_business_N -> {
                    openStatus = 0


                    postBuriedClickEvent("rb_shop_business_N")

                }
            }
        }
        findViewById<RadioGroup>(R.id.group_shop_business_check)
            .setOnCheckedChangeListener(onCheckedChangeListener)

    }

    /**
     * The default of 1 holds for any store type other than 0 and when there is no bean.
     */
    private var feeStatus = 1
    private var cashStatus = 1

    private var initialized: Boolean = true

    /**
     * Makes the groups' checked state match the fields, though the icons come from the update
     * methods. The cash group is set only for store_type 0, the business group for every type, and
     * nothing is checked without a bean.
     */
    private fun restoreRadioChecks() {
        customerInfo?.let {
            if (it.store_type==0){
                if (cashStatus == 1) {
                    findViewById<RadioGroup>(R.id.group_cash_check).check(R.id.rb_join_Y)
                } else {
                    findViewById<RadioGroup>(R.id.group_cash_check).check(R.id.rb_join_N)
                }
            }

            if (openStatus == 1) {
                findViewById<RadioGroup>(R.id.group_shop_business_check).check(R.id.rb_shop_business_Y)
            } else {
                findViewById<RadioGroup>(R.id.group_shop_business_check).check(R.id.rb_shop_business_N)
            }
            it.is_blacklist
        }
    }

    /**
     * Code "1" does nothing, code "0" shows the message as a toast, and other codes and null
     * results are ignored.
     */
    object HotRegionObserver : Observer<ResponWrap<HotRegionBean>?> {
        override fun onChanged(result: ResponWrap<HotRegionBean>?) {
            result ?: return
            if (result.code == "1") {

            } else if (result.code == "0") {
                ToastUtils.showLong(result.msg)
            }
        }
    }

    /**
     * Set only by the SFA channel observer on code "1".
     */
    private var channelList: List<SFAChannelList>? = null

}
