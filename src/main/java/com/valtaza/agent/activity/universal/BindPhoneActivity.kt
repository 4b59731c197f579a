/*
 * Plain phone login on the WeChat bind-phone screen; only the login call differs.
 */
package com.valtaza.agent.activity.universal

import android.content.Context
import android.content.Intent

/**
 * 业务板块：手机号验证码登录
 * 职责：与微信补绑手机号同一页面，验证码发送、校验与结果处理相同；登录不带 openid。
 * 推送注册 ID 为空：应用未接入推送客户端的注册。
 */
class BindPhoneActivity : BindWxPhoneActivity() {

    override fun login(phone: String, code: String) {
        // The openid argument is empty, so the login sends only phone and code.
        loginModel.registerWechatLogin("", phone, code, "")
    }

    companion object {
        /** 打开手机号登录 */
        fun start(context: Context) {
            context.startActivity(Intent(context, BindPhoneActivity::class.java))
        }
    }
}
