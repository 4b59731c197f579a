/*
 * Shows the logged-in user's avatar, their name with a role suffix, and a bitmap built from a
 * per-user URL. onCreate first builds qrBaseUrl from the stored "app_url" preference, falling back
 * to ServerUrls.getBaseUrl(). initView then reads the cached login bean, appends the user id to
 * that prefix and renders the bitmap with Glide.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache
import config.ServerUrls
import app.clipboard.BitmapLoader
import app.clipboard.loadUrl
import viewext.throttleClick
import storage.SpHelper

class WriteOffActivity : BaseExtendActivity() {
    var qrBaseUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layout resource of this screen
        setContentView(R.layout.activity_write_off)
        // This must run before initView, which appends the user id to this prefix; the result is
        // the base URL followed by "S/?uid=".
        qrBaseUrl = "${SpHelper.get("app_url", ServerUrls.getBaseUrl())}" + "S/" + "?uid="
        setupBackButton()
        initView()
    }

    companion object {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, WriteOffActivity::class.java))
        }
    }

    fun setupBackButton() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick { finish() }
    }

    fun initView() {
        val mBean = PrefsCache.getLoginBean()
        // The avatar is loaded only when the bean, wx_info and headimgurl are all non-null;
        // otherwise the view keeps its layout default.
        mBean?.wx_info?.headimgurl?.let { url ->
        findViewById<ImageView>(R.id.img_off_images).let { view->
            loadUrl(url, view)
        }
        }

        val nickname = findViewById<TextView>(R.id.tv_write_off_name)
        nickname.text = mBean?.user_info?.name

        // 设置业务类型标签
        when(mBean?.user_info?.condition){
            1,9,2 -> {
                findViewById<TextView>(R.id.tv_write_off_shop_name).text = "${mBean?.user_info?.name}经销商"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_write_off_shop_name).text = "${mBean?.user_info?.name}配送员"
            }
            6 -> {
                findViewById<TextView>(R.id.tv_write_off_shop_name).text = "${mBean?.user_info?.name}散批客户"
            }
        }
        val userId = mBean?.user_info?.id
        // A null bean or id is rendered by the string template as "null" in the URL.
        val register="$qrBaseUrl$userId"
        val bitmap = BitmapLoader().createBitmap(register)
        Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.img_write))
    }
}
