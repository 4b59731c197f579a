/*
 * Container fragment that chooses which lead-data child fragment to show from the stored role
 * type. beforeInit reads the role into statType, so it must run before initView. initView then
 * adds either the office or the salesman child into fl_container. A role value outside both groups
 * leaves the container empty.
 */
package com.valtaza.agent.activity.statistics.fragment

import com.blankj.utilcode.util.FragmentUtils
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.NothingViewModel

class LeadDataFragment : AbBaseFragment<NothingViewModel>() {

    /**
     * Stays -1 until beforeInit runs, and -1 matches no branch in initView.
     */
    private var statType: Int = -1

    override fun getLayoutId(): Int = R.layout.ab_lead_data_fragment

    override fun onFirstVisible() {
    }


    override fun initView() {
        super.initView()
        when (statType) {
            8, 7, 81, 82, 84, 83 -> {
                FragmentUtils.add(
                    childFragmentManager,
                    LeadDataForOfficeFragment(),
                    R.id.fl_container
                )
            }
            4, 0 -> {
                FragmentUtils.add(
                    childFragmentManager,
                    LeadDataForSalesmanFragment(),
                    R.id.fl_container
                )
            }
        }
    }

    override fun beforeInit() {
        super.beforeInit()
        statType = PrefsCache.getRoleType()
    }
}
