package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/*
* 代金券核销人数以及核销金额
* */
@Parcelize
data class WriteOff(
	val number: Int?,
	val writeOffNumber: Int?,
	val name: String,
	val good_name: String,
	val order_no: String,
	val selected: Boolean,//是否选中
	val type: Int,//代金券使用 -1 ,自有订单使用 1,2,3
	val sku_name: String,
	val orderSuccess: Int = -1,//代金券使用 0，-1，自有订单 0，1（-1：还未操作 1：操作成功 0：操作失败）
	val failDes: String? = ""

) : Parcelable
