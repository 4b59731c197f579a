/*
 * Holds the statistics screen's data as LiveData and fills it with fixed sample values,
 * synchronously, when the view model is created. Because loadData runs from init, every value is
 * already set before the activity observes, so each observer receives it as soon as it becomes
 * active.
 */
package com.valtaza.agent.activity.officeDirector.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.UriUtils
import sales.Ranking
import sales.StatisticalLoop

class MonthStatisticsViewModel : ViewModel() {

    val summary = MutableLiveData<List<Any>>()

    val allocationStats = MutableLiveData<StatisticalLoop>()

    val salespersonRanking = MutableLiveData<MutableList<Ranking>>()

    val storeRanking = MutableLiveData<MutableList<Ranking>>()

    init {
        loadData()
    }

    /**
     * Uses value rather than postValue, so it must run on the main thread, as construction from
     * the activity does.
     */
    private fun loadData() {
        allocationStats.value = StatisticalLoop(
                10000, 7550, 3789, 37.89f
        )
        salespersonRanking.value = mutableListOf<Ranking>().also {
            // Icons are resource URIs built by UriUtils.res2Uri, in a form the activity's Glide
            // calls can load.
            it.add(Ranking(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "寂灭剑主", "760箱", "456箱", 60.3f))
            it.add(Ranking(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "南宫燕", "760箱", "456箱", 60.3f))
            it.add(Ranking(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "诸葛青", "760箱", "456箱", 60.3f))
        }
        storeRanking.value = mutableListOf<Ranking>().also {
            it.add(Ranking(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "川兴达便利店", "700箱", "183罐", 100f))
            it.add(Ranking(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "元宝超市", "614箱", "103罐", 98f))
            it.add(Ranking(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "木兰便利店", "525箱", "101罐", 98f))
        }
    }
}
