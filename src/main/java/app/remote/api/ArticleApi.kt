/*
 * Declares three Retrofit POST calls for an article list, an ad list and liking an article. Each
 * returns an RxJava Single that sends its request only when subscribed, and again on every further
 * subscription.
 */
package app.remote.api

import com.valtaza.agent.api.data.AdListData
import com.valtaza.agent.api.data.GiveLikeData
import com.valtaza.agent.api.data.GiveLikeRequest
import com.valtaza.agent.api.data.NewsRequest
import com.valtaza.network.ResponWrap

import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single

interface ArticleApi {

    /**
     * 获取新闻列表
     */
    @POST("api2/post/getArticleList")
    fun getArticleList(@Body news: NewsRequest): Single<ResponWrap<Any>>

    /**
     * 获取广告列表
     */
    @POST("api2/post/getAdList")
    fun getAdList(): Single<ResponWrap<AdListData>>

    /**
     * 点赞文章
     */
    @POST("api2/user/giveLike")
    fun giveLike(@Body request:GiveLikeRequest): Single<ResponWrap<GiveLikeData>>


}
