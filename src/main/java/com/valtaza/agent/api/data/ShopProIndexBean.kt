package com.valtaza.agent.api.data

/**
 * lat and lng are strings and must be parsed before numeric use; pro, act and cash may each be
 * null.
 */
data class ShopProIndexBean(
    var id: Int,
    var uid: Int,
    var shop_id: Int,               //终端ID
    var name: String?,            //名称
    var picture: String?,            //图片
    var contact: String?,            //联系人
    var mobile: String?,              //手机号
    var lat: String?,                 //地址坐标
    var lng: String?,                 //地址坐标
    var province: String?,            //省
    var city: String?,                    //市
    var area: String?,                      //区
    var town: String?,                  //镇
    var store_type: Int,                     //门店类型
    var address: String?,                 //地址
    var addr: String?,                   //详细地址
    var pro: ProIndexBean?,          //第一个产品
    var act: ProIndexBean?,         //第一个活动
    var cash: CashDisBean?

    )
