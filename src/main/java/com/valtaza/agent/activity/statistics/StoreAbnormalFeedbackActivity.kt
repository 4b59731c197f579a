/*
 * Shows one associated store (name, address, distance, call and navigation actions) and lets the
 * user send one of three abnormal-store feedback options through the view model. preInit reads the
 * store from the launching intent, initView2 fills the header and wires every click, and loadData2
 * observes the submit result. The option handlers and the submit handler share feedbackType, and
 * the submit button's enabled state is set both by option selection and by the free-text watcher.
 * A success result posts MyTaskFeedBackEvent with the shop id and closes the screen.
 */
package com.valtaza.agent.activity.statistics

import android.Manifest
import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AssociatedStoreData
import com.valtaza.agent.api.data.ShopFeedBackRequest
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.StoreAbnormalFeedbackViewModel
import com.valtaza.base.view.SimpleActionBar
import app.shop.MyTaskFeedBackEvent
import org.greenrobot.eventbus.EventBus
import app.util.LocationDialogHelper
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale

class StoreAbnormalFeedbackActivity : AbBaseActivity<StoreAbnormalFeedbackViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    companion object {}

    /**
     * Filled from the "_store" extra; when null the header stays unfilled and submit sends
     * nothing.
     */
    private var store: AssociatedStoreData? = null
    /**
     * 0 and 1 pick the two preset texts, 2 takes the typed text; it starts at 0, so a submit
     * before any option is tapped sends the first preset text.
     */
    private var feedbackType = 0
    private var location: LatLng? = null

    @SuppressLint("SetTextI18n")
    override fun initView2() {
        super.initView2()
        // The toast after this block runs when store is null.
        store?.run {
            findViewById<AppCompatTextView>(R.id.feedbackStoreName).text = shop_name
            findViewById<AppCompatTextView>(R.id.feedbackStoreAddress).text = address
            // distances under 1000 are shown in meters, otherwise in kilometers
            val distanceDesc = if (distance < 1000) {
                "${distance}m"
            } else {
                "${NumberUtils.format(distance / 1000.0f, 1)}km"
            }
            // For example 850 shows "850m" and 1500 shows "1.5km", formatted to one decimal, then
            // inserted into the store_distance string.
            findViewById<AppCompatTextView>(R.id.feedbackStoreDistance).text =
                StringUtils.getString(R.string.store_distance, distanceDesc)
            // Dials the store's own mobile; dialMobile handles a missing number.
            findViewById<AppCompatTextView>(R.id.feedbackStoreCallNumber).clickWithTrigger {
                dialMobile(mobile)
            }
        } ?: ToastUtils.showShort(StringUtils.getString(R.string.phone_number_missing))
        val simpleActionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        simpleActionBar.setSimpleActionBarListener(this)
        // Each option passes the negation of its current state, so tapping an already checked
        // option passes false, selectFeedbackOption returns early and the option stays checked,
        // giving radio-group behaviour.
        findViewById<AppCompatCheckedTextView>(R.id.notExistFeedbackChecked).clickWithTrigger {
            selectFeedbackOption(
                findViewById(R.id.notExistFeedbackChecked),
                !findViewById<AppCompatCheckedTextView>(R.id.notExistFeedbackChecked).isChecked
            )
        }
        findViewById<AppCompatCheckedTextView>(R.id.multipleFeedbackChecked).clickWithTrigger {
            selectFeedbackOption(
                findViewById(R.id.multipleFeedbackChecked),
                !findViewById<AppCompatCheckedTextView>(R.id.multipleFeedbackChecked).isChecked
            )
        }
        findViewById<AppCompatCheckedTextView>(R.id.otherFeedbackChecked).clickWithTrigger {
            selectFeedbackOption(
                findViewById(R.id.otherFeedbackChecked),
                !findViewById<AppCompatCheckedTextView>(R.id.otherFeedbackChecked).isChecked
            )
        }
        findViewById<AppCompatTextView>(R.id.submitBtn).clickWithTrigger {
            // Turns the selected type into the feedback text; any value other than 0, 1 or 2
            // yields null.
            val feedback = when (feedbackType) {
                0 -> StringUtils.getString(R.string.txc_app_feedback_type_1)
                1 -> StringUtils.getString(R.string.txc_app_feedback_type_2)
                2 -> findViewById<AppCompatEditText>(R.id.otherFeedbackEdit).text.toString()
                else -> null
            }
            // An empty custom text or null ends the click without a message.
            if (feedback.isNullOrEmpty()) {
                return@clickWithTrigger
            }
            // The request carries the store's own coordinates converted to Double.
            store?.run {
                getViewModel()?.submitFeedback(
                    ShopFeedBackRequest(
                        shopId, feedback, l_latitude.toDouble(), l_longitude.toDouble()
                    )
                )
            }
        }
        // Only meaningful for option 2: keeps submit enabled exactly while the custom text is
        // non-empty.
        findViewById<AppCompatEditText>(R.id.otherFeedbackEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    findViewById<AppCompatTextView>(R.id.submitBtn).isEnabled = s.isNotEmpty()
                } ?: run {
                    findViewById<AppCompatTextView>(R.id.submitBtn).isEnabled = false
                }
            }
        })
        // Tapping the distance opens navigation, which first needs location permission.
        findViewById<AppCompatTextView>(R.id.feedbackStoreDistance).clickWithTrigger {
            requestLocationPermission()
        }
    }

    override fun preInit() {
        super.preInit()
        // initView2 reads store, so these extras must already be read; missing extras leave store
        // and location null.
        intent.extras?.run {
            store = getParcelable("_store")
            location = getParcelable("_location")
        }
    }

    override fun loadData2() {
        super.loadData2()
        // Only the value "1" counts as success; any other value leaves the screen open for another
        // try.
        getViewModel()?.getFeedbackLiveData()?.observe(this@StoreAbnormalFeedbackActivity) {
            if (it == "1") {
                store?.run {
                    // The shop id lets listeners of this event tell which store received feedback.
                    EventBus.getDefault().post(MyTaskFeedBackEvent(shopId))
                }
                finish()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun dialMobile(mobile: String?) {
        // A null or empty number shows a toast instead of opening the dialer.
        if (mobile.isNullOrEmpty()) {
            ToastUtils.showShort(StringUtils.getString(R.string.txc_app_mobile_null))
        } else {
            val intent = IntentUtils.getDialIntent(mobile)
            startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.store_abnormal_feedback_activity

    /**
     * The action bar back button simply closes the screen without submitting.
     */
    override fun onBack(view: View) {
        finish()
    }

    /**
     * Clears all three options, checks the tapped one, records its type, shows the text box only
     * for the custom option and sets submit's enabled state. For example, picking the custom
     * option with an empty box disables submit until text is typed.
     */
    private fun selectFeedbackOption(checkedView: AppCompatCheckedTextView, check: Boolean) {
        if (!check) {
            return
        }
        findViewById<AppCompatCheckedTextView>(R.id.notExistFeedbackChecked).isChecked = false
        findViewById<AppCompatCheckedTextView>(R.id.multipleFeedbackChecked).isChecked = false
        findViewById<AppCompatCheckedTextView>(R.id.otherFeedbackChecked).isChecked = false
        checkedView.isChecked = check
        when (checkedView.id) {
            R.id.notExistFeedbackChecked -> {
                findViewById<AppCompatEditText>(R.id.otherFeedbackEdit).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.submitBtn).isEnabled = true
                feedbackType = 0
            }
            R.id.multipleFeedbackChecked -> {
                findViewById<AppCompatEditText>(R.id.otherFeedbackEdit).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.submitBtn).isEnabled = true
                feedbackType = 1
            }
            R.id.otherFeedbackChecked -> {
                findViewById<AppCompatEditText>(R.id.otherFeedbackEdit).run {
                    visibility = View.VISIBLE
                    // The explicit activity receiver is needed because a bare findViewById here
                    // would search inside the edit text view instead of the activity.
                    this@StoreAbnormalFeedbackActivity.findViewById<AppCompatTextView>(R.id.submitBtn).isEnabled =
                        !text.isNullOrEmpty()
                    feedbackType = 2
                }
            }
        }
    }

    /**
     * 开启App定位权限
     */
    private fun requestLocationPermission() {
        // Request code 1024 identifies this request in the callbacks; the rationale strings are
        // shown when the library asks for the permission.
        PermissionRequest.getInstance()
            .requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .setCancelable(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.txc_app_permission_request),
                    StringUtils.getString(R.string.txc_app_location_permission)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    // Logs the permanent denial, then keeps the library's default handling by
                    // returning the super result.
                    LogUtils.d("xiaoming", "权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("xiaoming", "权限已通过")
                    // The navigation dialog opens only when both the store and its address are
                    // present; longitude is passed before latitude, both as strings.
                    store?.run {
                        address?.let {
                            LocationDialogHelper()
                                .showNavigationDialog(
                                    this@StoreAbnormalFeedbackActivity,
                                    supportFragmentManager,
                                    it,
                                    l_longitude.toString(),
                                    l_latitude.toString()
                                )
                        }
                    }
                }

                // Ordinary denial only logs, so nothing else changes on screen.
                override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("xiaoming", "权限被拒绝")
                }

                // Logs and otherwise keeps the library's default app-details prompt.
                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("xiaoming", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }
}
