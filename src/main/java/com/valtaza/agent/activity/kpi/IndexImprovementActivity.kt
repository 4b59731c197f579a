/*
 * Fills the index improvement screen with the logged-in agent's avatar and name from the cached
 * login bean. The avatar loads only when headimgurl is present.
 */
package com.valtaza.agent.activity.kpi

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import app.clipboard.GlideImageLoader
import storage.SpHelper as PrefsHelper
import com.valtaza.agent.utils.PrefsCache

class IndexImprovementActivity : BaseExtendActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_improvement)
        initView()
    }

    fun initView() {
        val bean = PrefsCache.loginBean()
        //头像
        val head = bean?.wx_info?.headimgurl
        head?.let {
            val img = findViewById<ImageView>(R.id.img_improvement_pic_salesman)
            GlideImageLoader.load(this, it, img)
        }
        //名字加手机号
        val info = bean?.user_info
        // When user_info or its name is null, the text is a fixed label, a newline, then the phone
        // value stored in preferences.
        val name = info?.name?:("蓝鲸业务员\n"+PrefsHelper.get<String>("phone"))
        val tv = findViewById<TextView>(R.id.tv_index_improvement_name)
        tv.text = name

        bindRxClick(findViewById<AppCompatButton>(R.id.btn_index_improvement_task)) {

        }
    }
}
