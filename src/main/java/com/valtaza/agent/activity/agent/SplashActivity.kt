/*
 * Runs the launch screen: on first run it asks for consent, and otherwise it waits briefly before
 * moving on. The "fistShow" preference decides which path runs. Its default is true, so a fresh
 * install shows FirstShotDialog. From that dialog, accepting stores false, starts analytics when
 * PictureOptions enables it and schedules the jump, while declining closes every activity.
 * scheduleJump queues a one-off report upload and posts navigateNext after 1500 ms. The skip
 * button and navigateNext both open HomeActivity when the cached login has user_info and
 * BindPhoneActivity otherwise, then finish.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.BindPhoneActivity
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.activity.universal.ProtocolActivity
import com.valtaza.agent.buried.BuriedReportWork
import com.valtaza.agent.utils.BuriedViewModelHolder
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.FirstShotDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import config.ServerUrls
import activitystack.ActivityStack
import app.config.PictureOptions

@SuppressLint("Registered")
class SplashActivity : BaseExtendActivity() {

    companion object {}

    private var rootLayout: ViewGroup? = null
    private var skipButton: TextView? = null
    private var splashImage: ImageView? = null
    private val delayMillis = 1500
    /**
     * Bound to the main looper, so the delayed navigateNext runs on the UI thread.
     * removeCallbacksAndMessages(null) in the skip handler and in onDestroy drops that pending
     * jump.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * finish() removes the splash, so back from the next screen does not return here.
     */
    private fun navigateNext() {
        val userInfo = PrefsCache.getLoginBean()
        if (userInfo?.user_info != null) {
            HomeActivity.start(this)
        } else {
            BindPhoneActivity.start(this)
        }
        finish()
    }

    private fun showFirstShotDialog() {
        val dialog = FirstShotDialog()
        dialog.setOnFirstLinkClickListener {
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "web/agreement.html",
                StringUtils.getString(R.string.service_agreement),
            )
        }
        dialog.setOnSecondLinkClickListener {
            ProtocolActivity.open(
                this,
                ServerUrls.getBaseUrl() + "web/privacy.html",
                StringUtils.getString(R.string.privacy)
            )
        }
        // This is the decline path. It reports a refused policy grant when analytics is enabled,
        // clears Glide's memory cache and ends every activity through ActivityStack.
        dialog.setOnThirdLinkClickListener {
            Glide.get(this).clearMemory()
            if (PictureOptions.ENABLE_UMENG_INIT) {
                UMConfigure.submitPolicyGrantResult(this, false)
            }
            ActivityStack.getInstanceLazy().finishAllAndKill(this)
        }
        // This is the accept path. Storing false makes later launches skip the dialog and go
        // straight to scheduleJump. The analytics SDK is initialised before the grant result is
        // submitted.
        dialog.setOnFourthLinkClickListener {
            val status = SPUtils.getInstance().put("fistShow", false)
            LogUtils.d("initViewShow: status = $status")
            if (PictureOptions.ENABLE_UMENG_INIT) {
                UMConfigure.init(this, 1, "")
            }
            if (PictureOptions.ENABLE_UMENG_INIT) {
                UMConfigure.submitPolicyGrantResult(this, true)
                BuriedViewModelHolder.getInstance().init(this)
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
                MobclickAgent.setCatchUncaughtExceptions(true)
            }
            // The served Tencent location (7.2.8) and map (4.3.9.9) SDKs have no privacy-consent
            // call (TencentLocationManager.setUserAgreePrivacy, TencentMapInitializer.setAgreePrivacy),
            // so none is made here.
            scheduleJump()
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "paper_code_dialog")
    }


    private fun scheduleJump() {
        // Uploads the stored page and click records on every start after consent (ReportManager cancels it by this class's tag).
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(BuriedReportWork::class.java))
        // With delayMillis 1500, the next screen opens 1.5 s after consent or launch unless skip
        // or onDestroy cancels it first.
        handler.postDelayed({
            navigateNext()
        }, delayMillis.toLong())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // 找到视图
        rootLayout = findViewById<View>(R.id.splashRoot) as ViewGroup
        // 找到视图
        skipButton =
            findViewById<View>(R.id.skip_button) as TextView
        skipButton?.bindRxClick {
            Log.i("AD_DEMO", "setOnClickListener")
            // Cancelling the posted jump first keeps navigateNext from opening a second screen
            // after the skip has already navigated.
            handler.removeCallbacksAndMessages(null)
            val userInfo = PrefsCache.getLoginBean()
            if (userInfo?.user_info != null) {
                HomeActivity.start(this)
            } else {
                BindPhoneActivity.start(this)
            }
            finish()
        }
        // 找到视图
        splashImage = findViewById<View>(R.id.splashImage) as ImageView
        val isFirst = SPUtils.getInstance().getBoolean("fistShow", true)
        LogUtils.d("onCreate: status= ${isFirst}")
        if (isFirst) {
            showFirstShotDialog()
        } else {
            scheduleJump()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending navigation so a destroyed splash never starts the next activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back gets the default handling and Home is consumed by returning true. Every other key
        // goes to the default handler.
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                super.onKeyDown(keyCode, event)
            } else {
                true
            }
        } else super.onKeyDown(keyCode, event)
    }

}
