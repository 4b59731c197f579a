/*
 * Declares promotion statistics requests under /store/promote as Retrofit POST methods returning
 * ResponWrap<Any>. Every path starts with a slash, so all of them resolve from the host root
 * whatever path the base URL has.
 */
package app.remote.api

import com.valtaza.agent.modules.CreateUserProParameter
import com.valtaza.agent.modules.OfficeStatParameter
import com.valtaza.agent.modules.OfficeStatSortParameter
import com.valtaza.agent.modules.UserProParameter
import com.valtaza.network.ResponWrap

import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single

interface PromoteStatApi {

    @POST("/store/promote/getUserPro")
    fun getUserPro( @Body body: UserProParameter): Single<ResponWrap<Any>>

    @POST("/store/promote/getRegionProOfficeList")
    fun getRegionProOfficeList(@Body body: OfficeStatParameter): Single<ResponWrap<Any>>

    @POST("/store/promote/getUserAllotPro")
    fun getUserAllotPro(@Body body: OfficeStatParameter): Single<ResponWrap<Any>>

    @POST("/store/promote/getOfficePro")
    fun getOfficePro(@Body body: OfficeStatParameter): Single<ResponWrap<Any>>

    @POST("/store/promote/getUserStat")
    fun getUserStat(@Body body: OfficeStatParameter): Single<ResponWrap<Any>>

    /**
     * getOfficeAllotList and getUserShopProList take OfficeStatSortParameter, while five other
     * calls share OfficeStatParameter. A field added to either type reaches only its own group.
     */
    @POST("/store/promote/getOfficeAllotList")
    fun getOfficeAllotList(@Body body: OfficeStatSortParameter): Single<ResponWrap<Any>>

    @POST("/store/promote/getOfficeStat")
    fun getOfficeStat(@Body body: OfficeStatParameter): Single<ResponWrap<Any>>

    @POST("/store/promote/getUserShopProList")
    fun getUserShopProList(@Body body: OfficeStatSortParameter): Single<ResponWrap<Any>>

    @POST("/store/promote/createUserPro")
    fun createUserPro(@Body body: CreateUserProParameter): Single<ResponWrap<Any>>

}
