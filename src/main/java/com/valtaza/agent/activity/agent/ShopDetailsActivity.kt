/*
 * Shows one shop's picture, name and permission state, and drives a chain of OpenPermissionsDialog
 * steps that open, close or reopen that permission. The shop data and status sit in companion
 * fields that initView reads to pick the labels. A SystemScanShop event posted through EventBus
 * opens dialog type 1 or 6. Confirming type 1 opens type 2, and confirming that calls
 * fetchShopStatus. Close and reopen (types 4 and 5) call updateStatus. Each result, delivered
 * through an observed LiveData, changes authStatus and calls initView again to redraw.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ScanShopBean
import com.valtaza.agent.order.event.SystemScanShop
import com.valtaza.agent.view.OpenPermissionsDialog
import com.valtaza.agent.viewmodel.OfflineViewModel
import app.clipboard.GlideImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 门店详情
 */
class ShopDetailsActivity : BaseExtendActivity() {

    /**
     * These fields live as long as the process and are shared by every instance, so values set
     * before launch decide the first render; the observers below change authStatus in place.
     */
    companion object {
        //更新权限状态时提交的下标
        var shopIndex = 0

        //店铺图片
        var shopPicUrl = ""

        //店铺名称
        var shopName = ""

        //权限状态（0：未开通，1：已开通，2：已关闭）
        var authStatus = ""
    }

    //门店实体数据
    private var shopBean: ScanShopBean? = null

    /**
     * Assigned in onCreate before initView and observeViewModel run, so the observers and dialog
     * callbacks always find it set.
     */
    private lateinit var modelOffline: OfflineViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_details)
        //订阅eventBus
        EventBus.getDefault().register(this)

        //ViewModel初始化
        modelOffline =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[OfflineViewModel::class.java]

        // initView runs here with the companion values and again after each status result.
        initView()
        observeViewModel()

    }


    /**
     * 显示权限操作弹窗
     */
    fun showPermissionsDialog(
        startsType: Int,
        shopName: String? = null,
        salesPeople: String? = null,
        timeStr: String? = null
    ) {

        val dialog = OpenPermissionsDialog(startsType, shopName, salesPeople, timeStr)
        // Callback codes map to steps: 1 opens the type 2 dialog, 2 fetches the scanned shop's
        // status by sid, and 4 and 5 submit a status change.
        dialog.setRecordCallback {
            if (it == 1) {
                dialog.dismiss()
                showPermissionsDialog(2)
            } else if (it == 2) {
                dialog.dismiss()
                if (shopBean != null) {
                    modelOffline.fetchShopStatus(shopBean!!.sid)
                } else {
                    ToastUtils.showLong("获取数据失败，请重新扫码")
                }
            } else if (it == 4) {
                //关闭权限
                dialog.dismiss()
                // The current status, not the target one, is sent; statusResult then flips it. For
                // example, with authStatus "1" this sends 1, and on the result authStatus becomes
                // "2" and the button reads 重新开通权限.
                modelOffline.updateStatus(shopIndex, authStatus.toInt())
            } else if (it == 5) {
                //重新开通权限
                dialog.dismiss()
                modelOffline.updateStatus(shopIndex, authStatus.toInt())
            }
        }
        dialog.setDetailCallback {
            dialog.dismiss()
        }
        dialog.showAllowingStateLoss(supportFragmentManager, "show_scan_shop")
    }

    /**
     * 观察ViewModel数据
     */
    private fun observeViewModel() {
        // Null results are ignored. A result shows confirmation dialog 3 with the scanned shop
        // name, marks the shop as opened ("1") and redraws the labels.
        modelOffline.shopStatusResult.observe(this) {
            if (it == null) return@observe
            showPermissionsDialog(3, shopBean?.shop_name)
            authStatus = "1"
            initView()
        }
        // Only "1" and "2" swap; a "0" status stays as it is, while the server message is still
        // shown.
        modelOffline.statusResult.observe(this) {
            if (it == null) return@observe
            if (authStatus == "1") {
                authStatus = "2"
            } else if (authStatus == "2") {
                authStatus = "1"
            }
            ToastUtils.showLong(it.msg)
            initView()
        }
    }

    /**
     * 获取扫码结果并显示对应弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getScanActFail(event: SystemScanShop) {
        // The bean is stored whatever the code is, but only codes "1" and "0" open a dialog; any
        // other code shows nothing.
        shopBean = event.mBean.data
        when (event.mBean.code) {
            "1" -> {
                showPermissionsDialog(1, shopBean?.shop_name)
            }

            "0" -> {
                showPermissionsDialog(6)
            }
        }
    }

    /**
     * Each call binds the back and close handlers again and sets the labels from authStatus; a
     * status other than "0", "1" or "2" leaves the labels as they are.
     */
    private fun initView() {
        //返回
        val backLayout = findViewById<FrameLayout>(R.id.mBackLayout)
        backLayout.bindRxClick {
            finish()
        }
        val close = findViewById<TextView>(R.id.bt_shop_auth_close)
        //关闭
        close.bindRxClick {
            finish()
        }
        //加载店铺图片
        val iv_shop_details_pic = findViewById<ImageView>(R.id.iv_shop_details_pic)
        GlideImageLoader.loadUrl(this, shopPicUrl, iv_shop_details_pic)
        val tv_shop_details_name = findViewById<TextView>(R.id.tv_shop_details_name)
        tv_shop_details_name.text = shopName

        //非点击刷新
        when (authStatus) {

            "0" -> {

                //显示开通
                findViewById<TextView>(R.id.tv_shop_details_auth).text = "该店铺未开通罐底码权限"
                findViewById<TextView>(R.id.bt_shop_auth_close).text = "开通权限"

            }

            "1" -> {
                //显示关闭
                findViewById<TextView>(R.id.bt_shop_auth_close).text = "关闭权限"

                //已开通
                findViewById<TextView>(R.id.tv_shop_details_auth).text = "该店铺已开通罐底码权限"

            }

            "2" -> {
                //显示重新开通
                findViewById<TextView>(R.id.bt_shop_auth_close).text = "重新开通权限"
                findViewById<TextView>(R.id.tv_shop_details_auth).text = "该店铺已关闭罐底码权限"

            }
        }

        //点击刷新 开通||关闭 状态
        close.bindRxClick {
            // Picks the dialog for the current state: "0" → type 1 (open), "1" → type 4 (close),
            // "2" → type 5 (reopen).
            when (authStatus) {

                "0" -> {

                    showPermissionsDialog(1, shopName)
                }

                "1" -> {

                    showPermissionsDialog(4, shopName)
                }

                "2" -> {

                    showPermissionsDialog(5, shopName)
                }
            }
        }

    }

    override fun onDestroy() {
        // Unregistering before super stops scan events from reaching an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

}
