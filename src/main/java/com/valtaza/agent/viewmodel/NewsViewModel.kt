/*
 * Fetches news articles, ad slots and like results from NewsService and republishes each outcome
 * through a one-shot SingleLiveEvent that the UI observes. Each public load method starts its own
 * subscription, and each response or error lands in the matching private event, which a read-only
 * property exposes. Failures arrive as a null value or as a call() on the event, so observers must
 * handle empty payloads.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ADBean
import com.valtaza.agent.api.data.AdListData
import com.valtaza.agent.api.data.GiveLikeData
import com.valtaza.agent.api.data.NewsData
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.NewsService

class NewsViewModel : ViewModel() {

    private var newsApi: NewsService = NewsService.getLazyInstance()

    private var newsResult: SingleLiveEvent<ResponWrap<NewsData>> = SingleLiveEvent()
    private var giveLikeResult: SingleLiveEvent<GiveLikeData> = SingleLiveEvent()
    private var a1AdsResult: SingleLiveEvent<List<ADBean>?> = SingleLiveEvent()
    private var a2AdsResult: SingleLiveEvent<List<ADBean>?> = SingleLiveEvent()
    private var adListResult: SingleLiveEvent<ResponWrap<AdListData>> = SingleLiveEvent()

    val a1Ads: SingleLiveEvent<List<ADBean>?>
        get() = a1AdsResult

    val a2Ads: SingleLiveEvent<List<ADBean>?>
        get() = a2AdsResult

    val giveLikeData: SingleLiveEvent<GiveLikeData>
        get() = giveLikeResult

    val news: SingleLiveEvent<ResponWrap<NewsData>>
        get() = newsResult

    @SuppressLint("CheckResult")
    fun loadAdsA1() {
        // Both ad methods request the whole ad list, and this one keeps only the A1 slot; if any
        // level of that data is missing, the result is null.
        newsApi.getAdList()
                .subscribe({ response -> a1Ads.value = response.data?.A1?.value }) {
                    a1AdsResult.value = null
                    it.printStackTrace()
                }
    }

    @SuppressLint("CheckResult")
    fun loadAdsA2() {
        newsApi.getAdList()
                .subscribe({ response -> a2Ads.value = response.data?.A2?.value }) {
                    a2AdsResult.value = null
                    it.printStackTrace()
                }
    }

    //获取文章列表
    @SuppressLint("CheckResult")
    fun loadNews(next: Int) {
        newsApi.getArticleList(next).subscribe({ response ->
            if (response.code == "1") {
                // On code "1" the untyped data is serialized back to JSON and parsed as NewsData;
                // any other code wraps null with the server's code and message, so the caller can
                // still show msg.
                newsResult.setValue(ResponWrap(GsonUtils.fromJson(GsonUtils.toJson(response.data), NewsData::class.java), response.code, response.msg))
            } else
                newsResult.setValue(ResponWrap(null, response.code, response.msg))

        }) {
            newsResult.call()
            it.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    fun giveLike(cid: String) {
        newsApi.giveLike(cid).subscribe({ response -> giveLikeResult.value = response.data }) {
            giveLikeResult.value = null
            it.printStackTrace()
        }
    }
}
