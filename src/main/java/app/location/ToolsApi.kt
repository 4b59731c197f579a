package app.location

import com.valtaza.network.ResponWrap
import com.valtaza.network.SearchBean
import com.valtaza.network.SearchRespBean
import com.valtaza.network.ToolslbsBean
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single

/**
 * Retrofit interface. Each method POSTs its bean as the request body to a path relative to the
 * factory's base URL.
 */
interface ToolsApi {

    /**
     * Get location.
     * @param param ToolslbsBean
     * @return ResponWrap
     */
    @POST("store/tools/getlbs")
    fun getToolslbs(@Body param: ToolslbsBean): Single<ResponWrap<Any?>>

    /**
     * Search nearby locations.
     * @param param SearchBean
     * @return ResponWrap
     */
    @POST("store/tools/lbsnearby")
    fun searchLocation(@Body param: SearchBean): Single<ResponWrap<SearchRespBean?>>
}
