/*
 * A mutable, Parcelable record of shop receipt counts and rates for a selected period.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TeamShopResult(
        var branchId : Int,                 //子公司ID
        var branchName : String,                 //子公司名称
        var officeNum : Int,                    //办事处数量
        var officeId : Int,                    //办事处ID
        var officeName : String,                    //办事处名称
        var salesmanNum : Int,                  //业务员数量
        var shopNum : Int,                      //选取时间段内存在的门店数量
        var receiveShopNum : Int,               //选取时间段内收货门店数量
        var noReceiveShopNum : Int,             //选取时间段内未收货门店数量
        var receiveShopRat : Float,             //选取时间段内收货率
        var noReceiveShopRat : Float            //选取时间段内未收货率
):Parcelable
