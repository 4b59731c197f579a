package com.valtaza.agent.api.data

/**
 * Flags ishc and is_related use 1 for yes and 2 for no, and may be null. Coordinates and distance
 * stay strings.
 */
data class UnRegisterDetails (
	var id:String, //id
	var storecode:String, //门店编码
	var storename:String, //门店名称
	var channeltype:String, //渠道类型：CONBU-连锁，LTOKEN-零售
	var storetype:String, //门店类型码
	var storetypename:String, //门店类型
	var level:String, //级别
	var ishc:Int?, //是否HC店，参考1：是；2：不是
	var is_related:Int?, //是否是关联店，1-是，2-否
	var address:String, //地址
	var lat:String, //经纬度lat
	var lng:String, //经纬度lng
	var saleareacode:String, //销售区域编号
	var saleareaname:String, //销售区域名称
	var uid:String?, //登录人id
	var office_id:String?, //所属办事处
	var note:String?, //备注
	var distance:String?, //距离(米)
	var office_name:String?,
	var name:String?

)
