/*
 * Lets the user pick a first-level industry from a list loaded through the view model.
 * observeBranches appends a synthetic "other" entry with default -1 to each non-empty result and
 * hands the list to the adapter. Tapping a real entry publishes it to the shared view model's
 * subCiticBranchLiveData and closes the screen. Tapping the "other" entry opens
 * OtherIndustryActivity instead.
 */
package com.valtaza.agent.activity.certification.citic

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CITICIndustryAdapter
import com.valtaza.agent.api.data.CiticBranchBean
import com.valtaza.agent.viewmodel.CertificationViewModel
import app.clipboard.onClickThrottled
import kotlinx.android.synthetic.main.activity_citic_industry.*

/**
 * 中信商户入驻-一级行业选择
 */
class CITICIndustryActivity : BaseExtendActivity() {
    lateinit var module:CertificationViewModel
    lateinit var mAdapter:CITICIndustryAdapter
    var citicCardNo=""
    fun loadIntentExtras() {
        intent.extras?.run {
            citicCardNo = getString("citic_card_no", "")
        }
    }
    fun observeBranches(){
        module.citicBranchListEvent.observe(this, object : Observer<List<CiticBranchBean>> {
            override fun onChanged(value: List<CiticBranchBean>) {
                val branches: MutableList<CiticBranchBean>? = value.toMutableList()
             if(branches == null){
                 return
             }
                // An empty result leaves the adapter untouched, so not even the "other" entry
                // appears.
                if(branches!!.size >0){
                    // Extra "other" entry at the end of the list; selecting it opens OtherIndustryActivity
                    branches.add(CiticBranchBean(-1,"其他",""))
                    mAdapter.setList(branches)
                }

            }
        })
    }
    fun initView(){
        mBackLayout.onClickThrottled {
            finish()
        }
        mAdapter = CITICIndustryAdapter()
        rw_citic_industry.layoutManager = LinearLayoutManager(this)
        rw_citic_industry.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(object :DebounceItemClickListener(){
            override fun onDebouncedItemChildClick(adapter:BaseQuickAdapter<*,*>,view: View, position: Int) {
                trackEvent("item")
                // The position indexes the adapter's current data, which includes the appended
                // "other" entry at the end.
                val item = adapter.data[position] as CiticBranchBean
              if(item.default != -1){
                  val sharedViewModel = getSharedViewModel()
                  // If getSharedViewModel returns null, the selection is not published, yet the
                  // screen still finishes.
                  sharedViewModel?.subCiticBranchLiveData?.value = item
                  finish()
              }else{
                  startActivity(Intent(this@CITICIndustryActivity, OtherIndustryActivity::class.java))
                  finish()
              }


            }
        })
        // Passes null as the name. The result comes back through citicBranchListEvent, handled in
        // observeBranches.
        module.loadCiticBranchesByName(null)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_citic_industry)
        // The view model is created before initView, which calls module.loadCiticBranchesByName
        // directly.
        module = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CertificationViewModel::class.java)
        loadIntentExtras()
        initView()
        observeBranches()
    }
}
