/*
 * Exposes article, ad and like requests from the Retrofit ArticleApi through one lazily created
 * shared NewsService. Each method wraps its arguments in a request object where needed and applies
 * applySchedulersOnSingle before returning the Single.
 */
package app.repository

import app.remote.api.ArticleApi
import com.valtaza.agent.api.data.AdListData
import com.valtaza.agent.api.data.GiveLikeData
import com.valtaza.agent.api.data.GiveLikeRequest
import com.valtaza.agent.api.data.NewsRequest
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import io.reactivex.Single
import kotlin.LazyThreadSafetyMode

class NewsService {
    companion object {
        /**
         * This is created once under a synchronized lock. The public constructor still allows
         * other instances.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NewsService() }

        fun getLazyInstance(): NewsService = instance
    }

    private val api: ArticleApi  = RetrofitFactory.instance.create(ArticleApi::class.java)

    fun getArticleList(
        next: Int,
        limit: Int = 10,
    ): Single<ResponWrap<Any>> {
        // Named arguments keep next and limit from being swapped. limit defaults to 10 per page.
        val req = NewsRequest(
            next = next,
            limit = limit
        )
        return api.getArticleList(req).compose(applySchedulersOnSingle())
    }

    //获取个人广告列表
    fun getAdList(): Single<ResponWrap<AdListData>> {
        // This call sends no request body.
        return api.getAdList().compose(applySchedulersOnSingle())
    }



    //文章点赞
    fun giveLike(
        cid: String
    ): Single<ResponWrap<GiveLikeData>> {
        // The content id is sent as a String inside GiveLikeRequest.
        val req = GiveLikeRequest(cid)
        return api.giveLike(req).compose(applySchedulersOnSingle())
    }
}
