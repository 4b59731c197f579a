package com.valtaza.agent.api.data

import android.os.Parcelable

import com.valtaza.agent.api.datamodule.SituationDeliveryProviderModel

import kotlinx.parcelize.Parcelize

/**
 * 情况安排
 */
@Parcelize
data class SituationOverseerResult(
    /**
     * 配送方式
     */
    val dis_status: Int? = -100,

    /**
     * 采购方式
     */
    val pur_status: Int? = -100,
    /**
     * 订单线变更供应商是否有修改数据
     */
    val edit_status: Int = -100,

    val list: SituationDeliveryProviderModel
) : Parcelable
