/*
 * Marks a scanned asset as idle. The asset comes from the launching intent, and the screen
 * collects into idleInfoReq a placement way, its target and the device location, then submits the
 * request through VisitViewModel. The target is a chosen agent shop for way 1 or the user's own
 * office for way 2. Every input change ends in updateSureButton(isInputValid()), so the confirm
 * button is enabled only while the request is complete. The submit result arrives through
 * textResult. On code "1" the screen posts a refresh flag on LiveDataBus and closes, and it also
 * closes VisitAssetManagerActivity when it was opened with form type 1.
 */
package com.valtaza.agent.activity.kpi.visit

import kotlinx.coroutines.Dispatchers
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.ArrowToggleAnimator
import app.util.CommonUtils
import app.util.PermissionRequests
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AssetIdleInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.activity.kpi.visit.model.WayType
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.network.LiveDataBus
import kotlinx.coroutines.launch
import network.NetworkUtils2

class VisitAssetIdleActivity : BaseExtendActivity() {

    /**
     * Asset read from the intent extra; it stays null if the extra is missing, and then assetId,
     * imageUrl and amount keep their defaults.
     */
    private var assetInfo: AssetInfoBean? = null
    /**
     * Parsed from the asset's amount text with "0" as the fallback; toFloat throws
     * NumberFormatException if that text is not a number.
     */
    private var amount: Float = 0.0f

    private lateinit var viewModel: VisitViewModel

    /**
     * Only the value 1 changes behaviour: after a successful submit it also finishes
     * VisitAssetManagerActivity.
     */
    private var formType: Int = 0
    /**
     * Replaced by a fresh adapter every time the way popup is built, so this always refers to the
     * latest popup's list.
     */
    private lateinit var innerInfoAdapter: InnerInfoAdapter

    /**
     * Holds the most recently shown way popup so the item click handler can dismiss it after a
     * choice.
     */
    private var popWindow: CommonPopWindow? = null

    /**
     * Set only inside the permission callback, after a helper has been created.
     */
    private var locationHelper: LocationHelper? = null

    /**
     * Sent as asset_id at submit time; it stays -1 when the asset has no id.
     */
    private var assetId = -1
    private var pendingId = -1
    private var imageUrl: String = ""

    /**
     * Request state shared by all UI callbacks. way, b_uid, office_id, lat and lng are filled as
     * the user acts, while asset_id and note are written only in submitAssetClick.
     */
    val idleInfoReq: AssetIdleInfoReq = AssetIdleInfoReq()

    companion object {
        // The extra keys must match the ones read in loadArguments; form defaults to 0, so the
        // manager screen is left open unless 1 is passed.
        fun start(context: Context, params: AssetInfoBean, form: Int = 0) {
            val intent = Intent(context, VisitAssetIdleActivity::class.java)
            intent.putExtra("asset_scan_code_key", params)
            intent.putExtra("form_type", form)
            context.startActivity(intent)
        }
    }

    /**
     * setContentView must run before loadArguments, because loadArguments ends by looking up the
     * confirm button. Observers are attached before location is requested, so any later result is
     * received.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_idle)
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[VisitViewModel::class.java]
        innerInfoAdapter = InnerInfoAdapter()
        loadArguments()
        initView()
        observeResult()
        requestLocation()
    }

    private fun loadArguments() {
        intent.extras?.let { bundle ->
            assetInfo = bundle.getParcelable("asset_scan_code_key")
            formType = bundle.getInt("form_type", 0)
        }
        assetInfo?.let {
            assetId = it.asset_id ?: -1
            imageUrl = CommonUtils.safeText(it.img_url)
            amount = CommonUtils.orDefault(it.amount, "0").toFloat()
        }
        // The request is still empty here, so this call starts the confirm button in its disabled
        // look.
        updateSureButton(isInputValid())
    }
    /**
     * Returns before showing the loading view when offline, so no dismiss is needed on that path;
     * otherwise the observer dismisses it when a result arrives.
     */
    private fun submitAssetClick() {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.bad_network)
            return
        }
        loading?.showWithDelay()
        idleInfoReq.asset_id = assetId
        // The note is trimmed, so a note of only spaces is sent as an empty string.
        idleInfoReq.note = findViewById<EditText>(R.id.tv_as_note).text.toString().trim()
        viewModel.submitAssetIdleInfo(idleInfoReq)
    }

    private fun observeResult() {
        // The loading view is dismissed on every emission, including empty ones, before any other
        // check.
        viewModel.textResult.observe(this) {
            loading?.dismissWithDelay()
            if (ObjectUtils.isEmpty(it)) return@observe
            if (it.code == "1") {
                if (formType == 1) {
                    // Finishing the manager screen runs in viewModelScope on the IO dispatcher,
                    // separately from the finish() of this screen below.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        if (ActivityUtils.isActivityExistsInStack(
                                VisitAssetManagerActivity::class.java
                            )
                        ) {
                            ActivityUtils.finishActivity(VisitAssetManagerActivity::class.java)
                        }
                    }
                }
                // Other screens observing "asset_refresh_key" receive true and can reload their
                // asset lists.
                LiveDataBus.setValue("asset_refresh_key", Boolean::class.java, true)
                finish()
            }
            // The message is toasted for both success and failure whenever the server sends one.
            if (!it.msg.isNullOrEmpty()) {
                ToastUtils.showLong(it.msg)
            }
        }
    }

    /**
     * List adapter for the way popup. Only the type text view is registered for child clicks, so
     * the popup's child click listener reacts to taps on that view.
     */
    class InnerInfoAdapter :
        BaseQuickAdapter<WayType, BaseViewHolder>(R.layout.item_asset_inner_info), LoadMoreModule {

        init {
            addChildClickViewIds(R.id.tv_as_asset_type)
        }

        override fun convert(holder: BaseViewHolder, item: WayType) {
            holder.setText(R.id.tv_as_asset_type, CommonUtils.safeText(item.way_name))
            // The selected row gets the blue background with white text; other rows get a
            // transparent background with the default text colour.
            if (item.isSelect) {
                holder.setBackgroundColor(R.id.LLAssetBg, ColorUtils.getColor(R.color.blue_main))
                    .setTextColor(R.id.tv_as_asset_type, ColorUtils.getColor(com.valtaza.network.R.color.white))
            } else {
                holder.setBackgroundColor(R.id.LLAssetBg, ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                    .setTextColor(
                        R.id.tv_as_asset_type,
                        ColorUtils.getColor(R.color.default_text_color)
                    )
            }
        }
    }

    /**
     * Builds two way options and marks the current way as selected. With no way chosen, currentWay
     * is -1 and no row is highlighted; with way "2", only the second row is highlighted.
     */
    private fun showWayPopup(relativeView: ConstraintLayout) {
        val currentWay = CommonUtils.orDefault(idleInfoReq.way, "-1").toInt()
        val list = arrayListOf(
            WayType(1, "放置配送商处", currentWay == 1),
            WayType(2, "放置办事处仓库", currentWay == 2)
        )
        // Flips the arrow as the popup opens; the dismiss listener flips it back through
        // animatePullDown.
        ArrowToggleAnimator.toggleArrow(
            findViewById<ImageView>(R.id.img_pull_down_data),
            R.mipmap.blue_next_ico
        )
        popWindow = CommonPopWindow.PopupWindowBuilder(this)
            .setView(
                ViewUtils.layoutId2View(
                    R.layout.popwindow_top_list_right
                ).apply {
                    findViewById<RecyclerView>(R.id.rvPopWindow).apply {
                        innerInfoAdapter = InnerInfoAdapter()
                        layoutManager = LinearLayoutManager(this@VisitAssetIdleActivity)
                        adapter = innerInfoAdapter
                        innerInfoAdapter.setList(list)
                        innerInfoAdapter.setOnItemChildClickListener(object :
                            DebounceItemClickListener() {
                            override fun onDebouncedItemChildClick(
                                adapter: BaseQuickAdapter<*, *>,
                                view: View,
                                position: Int
                            ) {
                                // The row is read from the adapter's data by position and cast to
                                // WayType, which matches the list set just above.
                                val bean = adapter.data[position] as WayType
                                when (view.id) {
                                    R.id.tv_as_asset_type -> {
                                        // Way 1 re-enables the shop picker with an arrow, clears
                                        // the shown shop and office_id, and so requires an agent
                                        // to be picked. An earlier b_uid is not cleared here.
                                        when (bean.way) {
                                            1 -> {
                                                this@VisitAssetIdleActivity.findViewById<TextView>(R.id.tv_as_shop).isEnabled =
                                                    true
                                                this@VisitAssetIdleActivity.findViewById<TextView>(R.id.tv_as_shop_tip).text =
                                                    "选择配送商"
                                                val rightImg = ContextCompat.getDrawable(
                                                    this@VisitAssetIdleActivity,
                                                    R.mipmap.blue_next_ico
                                                )
                                                this@VisitAssetIdleActivity.findViewById<TextView>(R.id.tv_as_shop).setCompoundDrawablesWithIntrinsicBounds(
                                                    null,
                                                    null,
                                                    rightImg,
                                                    null
                                                )
                                                this@VisitAssetIdleActivity.findViewById<TextView>(R.id.tv_as_shop).text = ""
                                                idleInfoReq.office_id = null
                                            }

                                            // Way 2 locks the shop field to the logged-in user's
                                            // office and stores its id, hides the agent details
                                            // and clears b_uid. If the cached login has no office
                                            // id, office_id stays null and the button stays
                                            // disabled.
                                            2 -> {
                                                this@VisitAssetIdleActivity.findViewById<TextView>(R.id.tv_as_shop).isEnabled =
                                                    false
                                                this@VisitAssetIdleActivity.findViewById<TextView>(R.id.tv_as_shop_tip).text =
                                                    StringUtils.getString(R.string.current_office)
                                                this@VisitAssetIdleActivity.findViewById<TextView>(R.id.tv_as_shop).setCompoundDrawablesWithIntrinsicBounds(
                                                    0, 0, 0, 0
                                                )
                                                val userBean = PrefsCache.getLoginBean()
                                                this@VisitAssetIdleActivity.findViewById<TextView>(R.id.tv_as_shop).text =
                                                    CommonUtils.safeText(userBean?.user_info?.office_name)
                                                idleInfoReq.office_id =
                                                    userBean?.user_info?.office_id?.toString()
                                                this@VisitAssetIdleActivity.findViewById<Group>(R.id.groupAgentInfo).visibility =
                                                    View.GONE
                                                idleInfoReq.b_uid = null
                                            }
                                        }
                                        // Runs for either way: shows the option group, labels the
                                        // spinner with the chosen name, stores the way and
                                        // re-checks the button before closing the popup.
                                        this@VisitAssetIdleActivity.findViewById<Group>(R.id.groupOptionInfo).visibility =
                                            View.VISIBLE
                                        this@VisitAssetIdleActivity.findViewById<AppCompatTextView>(R.id.product_spinner_tip).text =
                                            CommonUtils.safeText(bean.way_name)
                                        idleInfoReq.way = bean.way.toString()
                                        updateSureButton(isInputValid())
                                        popWindow?.dismiss()
                                    }
                                }
                            }
                        })
                    }
                }).setOnDismissListener {
                animatePullDown()
            }.create().showAsDropDown(relativeView)
    }

    private fun animatePullDown() {
        val arrowImage = findViewById<ImageView>(R.id.img_pull_down_data)
        ArrowToggleAnimator.toggleArrow(arrowImage, R.mipmap.blue_next_ico)
    }

    // The way must be chosen with its target (agent or office) and a location must be known
    private fun isInputValid(): Boolean {
        // A way of 1 needs b_uid and a way of 2 needs office_id; any other number skips the target
        // check. For example, way "1" with b_uid "42" but no lat still returns false.
        val result = !idleInfoReq.way.isNullOrEmpty()
                && when (CommonUtils.orDefault(idleInfoReq.way, "-1").toInt()) {
            1 -> !idleInfoReq.b_uid.isNullOrEmpty()
            2 -> !idleInfoReq.office_id.isNullOrEmpty()
            else -> true
        }

        return result
                && !idleInfoReq.lat.isNullOrEmpty()
                && !idleInfoReq.lng.isNullOrEmpty()
    }

    /**
     * Runs only after location permission is granted. A cached position is copied straight into
     * the request; otherwise a fresh fix is requested and the button is re-checked when it
     * arrives.
     */
    private fun requestLocation() {
        PermissionRequests.requestLocationPermission {
            val locationHelper = LocationHelper(this)
            val cachedLatLng = LocationHelper.getCachedLatLng()
            if (cachedLatLng != null) {
                idleInfoReq.lat = cachedLatLng.latitude.toString()
                idleInfoReq.lng = cachedLatLng.longitude.toString()
            } else {
                locationHelper.requestLocation {
                    var lat = locationHelper.currentLocation?.latitude.toString()
                    var lng = locationHelper.currentLocation?.longitude.toString()
                    // toString on a null latitude or longitude yields the text "null", so this
                    // skips a fix that has no position and leaves lat/lng unset.
                    if (lat == "null" || lng == "null") {
                        return@requestLocation
                    }
                    idleInfoReq.lat = lat
                    idleInfoReq.lng = lng
                    updateSureButton(isInputValid())
                }
            }
            // The helper is kept on the activity for both branches.
            this.locationHelper = locationHelper
        }
    }

    /**
     * The enabled flag and the background drawable are always switched together, so the button's
     * look matches whether it accepts taps.
     */
    private fun updateSureButton(flag: Boolean) {
        if (flag) {
            findViewById<Button>(R.id.bt_sure).isEnabled = true
            findViewById<Button>(R.id.bt_sure).background =
                AppCompatResources.getDrawable(this, R.drawable.shape_corner5_blue_800)
        } else {
            findViewById<Button>(R.id.bt_sure).isEnabled = false
            findViewById<Button>(R.id.bt_sure).background =
                AppCompatResources.getDrawable(this, R.drawable.shape_corner5_blue_gray)
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).rxClick {
            finish()
        }

        findViewById<TextView>(R.id.tv_as_shop).rxClick {
            // Opens the agent picker dialog. A pick shows the name with its b_uid and reveals the
            // agent address row, then stores b_uid and re-checks the button.
            AssetAgentIDleDialog().also {
                it.setOnShopSelected { shopInfo ->
                    findViewById<TextView>(R.id.tv_as_shop).text = StringUtils.getString(
                        R.string.format_string_shop,
                        CommonUtils.safeText(shopInfo.name),
                        shopInfo.b_uid.toString()
                    )
                    findViewById<Group>(R.id.groupAgentInfo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_as_agent_address).text =
                        CommonUtils.safeText(shopInfo.address)
                    idleInfoReq.b_uid = shopInfo.b_uid.toString()
                    updateSureButton(isInputValid())
                }
            }.show(supportFragmentManager, "shop_select")
        }

        findViewById<Button>(R.id.bt_sure).rxClick {
            submitAssetClick()
        }

        // The tapped layout is passed as the anchor, so the popup drops down under the way
        // selector.
        findViewById<ConstraintLayout>(R.id.CLAgneSpinner).rxClick {
            showWayPopup(it)
        }
    }
}
