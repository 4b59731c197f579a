/*
 * Lets the user pick an industry code or an area through a three-level list, then hands the choice
 * back and closes. The integer extra "industry_city" selects the mode: 0 for industry codes and 1
 * for areas. With no extras the mode stays 0, while extras without that key give -1, and then no
 * list is set up. Taps move the level down and ask CertificationViewModel for the next list, and
 * the back button moves it up and reloads. The observers push each delivered list into the
 * adapter, and a tap on level 2 writes the result to sharedViewModel.
 */
package com.valtaza.agent.activity.certification

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CityAdapter
import com.valtaza.agent.adapter.IndustryAdapter
import com.valtaza.agent.api.data.AreaCodeBean
import com.valtaza.agent.api.data.MccCodeBean
import com.valtaza.agent.api.data.ProvinceCityBean
import com.valtaza.agent.viewmodel.CertificationViewModel
import app.clipboard.onClickThrottled
import kotlinx.android.synthetic.main.activity_industry.*

class IndustryActivity : BaseExtendActivity() {

    // Only the adapter that matches source is created, in setupList; the other stays
    // uninitialised.
    private lateinit var industryAdapter: IndustryAdapter
    private lateinit var cityAdapter: CityAdapter

    // 当前列表层级 0/1/2
    private var level = 0

    //0是行业  1是城市
    private var source = 0

    // 第一层选中的编码，返回上一层时用于重新加载
    private var selectedCode = ""

    // Province and city picked at levels 0 and 1 in area mode, kept until the level-2 tap combines
    // them with the tapped item into a ProvinceCityBean.
    private var provinceCode: String = ""
    private var provinceName: String = ""

    private var cityCode: String = ""
    private var cityName: String = ""

    private lateinit var viewModel: CertificationViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_industry)

        val factory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
        viewModel = ViewModelProvider(this, factory).get(CertificationViewModel::class.java)

        // loadExtras must run before initView, because the title and the list setup branch on
        // source. The view model must exist first, since setupList already requests the first
        // list.
        loadExtras()
        initView()
        observeData()
    }

    fun loadExtras() {
        intent.extras?.let {
            source = it.getInt("industry_city", -1)
        }
    }

    fun initView() {
        // Back steps one level up: level 0 closes the screen, level 1 reloads the top list, and
        // level 2 reloads the children of selectedCode. In area mode, after tapping province P and
        // then city C, back returns to the cities of P, and back again shows the provinces.
        mBackLayout.onClickThrottled {
            if (level == 0) {
                finish()
            } else if (level == 1) {
                if(source==0){
                    level = 0
                    industryAdapter.level = level
                    viewModel!!.loadMccCodeList()
                }else if(source==1){
                    level = 0
                    viewModel!!.loadAreaCodes()
                }

            } else if (level == 2) {

                if(source==0){
                    level = 1
                    industryAdapter.level = level
                    viewModel!!.loadMccCodesByGrandpa(selectedCode)
                }else if(source==1){
                    level = 1
                    viewModel!!.loadAreaCodesByParent(selectedCode)
                }

            }
        }
        if (source == 0) {
            mTitleTv.text = StringUtils.getString(R.string.select_industry)
        } else if (source == 1) {
            mTitleTv.text = StringUtils.getString(R.string.select_city)
        }
        setupList()
    }


    fun setupList() {

        // level is still 0 here, so either adapter starts on the top list.
        if (source == 0) {
            industryAdapter = IndustryAdapter(level)
            rw_industry.layoutManager = LinearLayoutManager(this)
            rw_industry.adapter = industryAdapter
            industryAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val mccCode = adapter.data[position] as MccCodeBean
                    when (level) {
                        // A tap on the top list moves to level 1 and stores the tapped item's
                        // grandpaCode, which back from level 2 uses to reload this same level-1
                        // list.
                        0 -> {
                            level = 1
                            industryAdapter.level = level
                            selectedCode = mccCode.grandpaCode.toString()
                            viewModel!!.loadMccCodesByGrandpa(selectedCode)
                        }

                        1 -> {
                            level = 2
                            industryAdapter.level = level
                            // Level 2 is loaded by the tapped item's fatherCode, while
                            // selectedCode keeps the grandpa code that back from level 2 reloads.
                            mccCode.fatherCode?.let { viewModel!!.loadMccCodes(it) }
                        }

                        2 -> {
                            // The pick is published only if sharedViewModel is non-null; the
                            // screen closes either way.
                            sharedViewModel?.mccCodeLiveData?.value = mccCode
                            finish()
                        }

                        else -> {}
                    }
                }
            })

            viewModel!!.loadMccCodeList()

        } else if (source == 1) {
            cityAdapter = CityAdapter(level)
            rw_industry.layoutManager = LinearLayoutManager(this)
            rw_industry.adapter = cityAdapter
            cityAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val areaBean = adapter.data[position] as AreaCodeBean

                    when (level) {
                        0 -> {
                            level = 1
                            // If areaCode or areaName is null, toString() stores the text "null".
                            provinceCode = areaBean.areaCode.toString()
                            provinceName = areaBean.areaName.toString()
                            selectedCode = areaBean.areaCode.toString()
                            areaBean.areaCode?.let { viewModel!!.loadAreaCodesByParent(it) }
                        }

                        1 -> {
                            level = 2
                            cityCode = areaBean.areaCode.toString()
                            cityName = areaBean.areaName.toString()
                            areaBean.areaCode?.let { viewModel!!.loadAreaCodesByParent(it) }
                        }

                        2 -> {
                            // The last two fields come from the level-2 item itself, so the bean
                            // carries province, city and the tapped item's code and name.
                            sharedViewModel?.provinceCityLiveData?.value = ProvinceCityBean(
                                provinceCode,
                                provinceName,
                                cityCode,
                                cityName,
                                areaBean.areaCode,
                                areaBean.areaName
                            )
                            finish()
                        }

                        else -> {}
                    }
                }
            })

            viewModel!!.loadAreaCodes()

        }

    }


    // Each observer writes into the adapter created by setupList, so this must run after
    // setupList.
    fun observeData() {

        viewModel!!.mccCodesEvent.observe(this) {
            // A null list re-enables load-more and clears the adapter, then also falls into the
            // else branch below, which clears it again and shows the empty layout.
            if (it == null) {
                industryAdapter.loadMoreModule.isEnableLoadMore = true
                industryAdapter.setList(null)
            }
            if (it != null && it.size > 0) {
                industryAdapter.setList(it)
                // canScrollVertically(-1) is true when the list is not at its top; only then is it
                // reset to the first row, so a newly loaded level starts from the top.
                if (rw_industry.canScrollVertically(-1)) {
                    rw_industry.scrollToPosition(0) // 滚动到顶部
                }
            } else {
                // 如果数据为空，仍然显示空视图
                industryAdapter.setList(null)
                industryAdapter.setEmptyView(R.layout.empty_layout)
            }

        }

        // Same handling as above for area lists, applied to cityAdapter.
        viewModel!!.areaCodesEvent.observe(this) {
            if (it == null) {
                cityAdapter.loadMoreModule.isEnableLoadMore = true
                cityAdapter.setList(null)
            }
            if (it != null && it.size > 0) {
                cityAdapter.setList(it)
                if (rw_industry.canScrollVertically(-1)) {
                    rw_industry.scrollToPosition(0) // 滚动到顶部
                }
            } else {
                // 如果数据为空，仍然显示空视图
                cityAdapter.setList(null)
                cityAdapter.setEmptyView(R.layout.empty_layout)
            }

        }


    }

}
