/*
 * Visit-review screen: during setup it places a stores-reviewed list fragment, set up through its
 * arguments, into the layout's container. It also wires the action bar so that back closes the
 * screen and the menu opens the audit record list.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.FragmentUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.ListStoresReviewedFragment
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.NothingViewModel
import com.valtaza.base.view.SimpleActionBar
import kotlinx.android.synthetic.main.activity_list_stores_reviewed.*

/**
 * 走访审核
 */
class VisitShopExamineActivity : AbBaseActivity<NothingViewModel>(),
    SimpleActionBar.SimpleActionBarListener {

    override fun getLayoutId(): Int = R.layout.activity_list_stores_reviewed

    override fun initView2() {
        super.initView2()
        // Routes the bar's back and menu taps to onBack and onClickMenu below.
        simpleActionBar.setSimpleActionBarListener(this)

        val fragment = ListStoresReviewedFragment().apply {
            // The arguments are attached before the add, because a fragment's arguments can't be
            // replaced once its state is saved.
            arguments = Bundle().apply {
                putInt("_list_type", 2)
            }
        }

        FragmentUtils.add(supportFragmentManager, fragment, R.id.container)
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onClickMenu(view: View) {
        startActivity(Intent(this, AuditRecordActivity::class.java))
    }

}
