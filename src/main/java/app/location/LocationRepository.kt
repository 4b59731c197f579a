/*
 * Wraps the two ToolsApi POST calls, lookup by coordinates and keyword search near coordinates,
 * behind a lazily created, process-wide singleton. Each method packs its string arguments into a
 * request bean and applies applySchedulersOnSingle to the returned Single.
 */
package app.location

import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.SearchBean
import com.valtaza.network.SearchRespBean
import com.valtaza.network.ToolslbsBean
import com.valtaza.network.applySchedulersOnSingle
import io.reactivex.Single

class LocationRepository {

    private val api: ToolsApi =
        RetrofitFactory.instance.create(ToolsApi::class.java)

    fun fetchLbs(longitude: String, latitude: String): Single<ResponWrap<Any?>> =
        api.getToolslbs(ToolslbsBean(longitude, latitude))
            .compose(applySchedulersOnSingle())

    fun searchLocation(
        longitude: String,
        latitude: String,
        keyword: String
    ): Single<ResponWrap<SearchRespBean?>> =
        api.searchLocation(
            SearchBean(
                longitude,
                latitude,
                keyword
            )
        ).compose(applySchedulersOnSingle())

    companion object {
        // SYNCHRONIZED mode means that concurrent first calls to getInstance build exactly one
        // repository and one Retrofit proxy.
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocationRepository() }
        fun getInstance(): LocationRepository = instanceHolder.value
    }
}
