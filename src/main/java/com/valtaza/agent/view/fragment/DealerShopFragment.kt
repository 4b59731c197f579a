/*
 * A container fragment that asks CertificationViewModel for the dealer's store state, then swaps
 * one child page into frameContent based on the result. onViewCreated registers the observer
 * before starting the request, and shows a loading indicator that the observer hides. The chosen
 * page gets the mode as "type_from" and the store id as "sid". For an existing store the whole
 * result is also posted to LiveDataBusHelper under Quadruple's simple name, after the child is
 * committed.
 */
package com.valtaza.agent.view.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.LiveDataBusHelper
import app.util.Quadruple
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.fragment.shop.ApplyShopFragment
import com.valtaza.agent.view.fragment.shop.EditShopFragment
import com.valtaza.agent.view.fragment.shop.viewModels.BranchDistributorFragment
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.base.BaseFragment

/**
 * 商城 tab：按经销商门店状态显示开店申请、门店商品管理或分销商门店页。
 * CertificationViewModel.resetStoreDis 给出 (code, storeId, mode, data)：code "2" 为尚无门店，
 * "1" 为已有门店，mode 2 为分销商。
 */
class DealerShopFragment : BaseFragment() {

    private lateinit var certificationViewModel: CertificationViewModel

    override fun getLayoutId() = R.layout.fragment_dealer_shop

    override fun onFirstVisible() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model stays while the fragment's view is rebuilt.
        certificationViewModel = ViewModelProvider(this)[CertificationViewModel::class.java]
        // Tied to the view's lifecycle, so no results reach a destroyed view.
        certificationViewModel.storeResetEvent.observe(viewLifecycleOwner) { result ->
            loading?.dismissWithDelay()
            // A failed request already showed its toast and leaves the page as it is.
            if (result == null) return@observe
            // Code "2" is tested first, so a distributor with no store still gets
            // ApplyShopFragment; any other code whose mode is not 2, unknown codes included, gets
            // EditShopFragment.
            val page: Fragment = when {
                result.first == "2" -> ApplyShopFragment()
                result.third == 2 -> BranchDistributorFragment()
                else -> EditShopFragment()
            }
            page.arguments = Bundle().apply {
                putInt("type_from", result.third)
                putInt("sid", result.second)
            }
            // commitNow attaches the new page synchronously, before the bus value is set below.
            childFragmentManager.beginTransaction()
                .replace(R.id.frameContent, page)
                .commitNow()
            // The store pages take the store id and channel data from this event (切换门店).
            if (result.first == "1") {
                LiveDataBusHelper.setKeyValue(
                    Quadruple::class.java.simpleName,
                    Quadruple::class.java,
                    result
                )
            }
        }
        // Shown before the request so the observer's dismiss always has something to hide.
        loading?.showWithDelay()
        // The user type read from preferences selects what the request looks up.
        certificationViewModel.resetStoreDis(PrefsCache.getUserType())
    }
}
