/*
 * Shows a form for an email address, with a back control that closes the screen. A confirm button
 * checks the typed text against Android's Patterns.EMAIL_ADDRESS and shows a long toast when it
 * does not match.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.activity_person_info_down.*

class PersonInfoDownActivity : BaseExtendActivity() {

    companion object {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, PersonInfoDownActivity::class.java))
        }
    }

    private val viewModel: HomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info_down)

        initView()
    }

    private fun initView() {
        mBackLayout.clickWithDebounce {
            finish()
        }

        bt_sure.clickWithDebounce {
            // The text is used as typed, without trimming, so leading or trailing spaces make the
            // check fail.
            val mailAddress = etMailInfo.text.toString()
            //校验邮箱格式
            if (!isEmailValid(mailAddress)) {
                //不匹配
                ToastUtils.showLong("邮箱地址格式不正确")
                return@clickWithDebounce
            }

        }
    }

    private fun isEmailValid(email: String): Boolean {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
