/*
 * Message screen that only gives the base activity its layout, typed with NothingViewModel.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.NothingViewModel

class MyMsgActivity:AbBaseActivity<NothingViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_msg
    }

}
