package com.valtaza.agent.api.datamodule

/**
 * @Description: 进项返利统计
 */
data class RetaBean(
        var mbs :Int,//消费金额
        var bn1sbs :Int,//1代分销会员返利金额
        var bn2sbs :Int,//2代分销会员返利金额
        var ces :Int,//接单级别返利
        var bn1i4sbs :Int, //1代分销级别差
        var bn2i2sbs :Int,//2代分销级别差
        var ci4sbs :Int,//出单级别返利
        var bn1issue5sbs :Int,//1代分销级别五
        var bn2issue3sbs :Int,//2代分销级别三
        var exshopnd1issue4 :Int,//扩展  1代分销级别四
        var exshopnd2issue1 :Int,//扩展 2代分销级别一
        var bn1issue6sbs :Int,//1代分销级别六
        var exshopnd1issue5 :Int,//扩展  1代分销级别五
        var bn2issue4sbs :Int,//2代分销级别四
        var bn1issue7sbs :Int,//1代分销级别七
        var exshopnd1issue6 :Int,//扩展  1代分销级别六
        var bn2issue5sbs :Int,//2代分销级别五
        var exshopnd2issue2 :Int,//扩展 2代分销级别二
        var bn1issue8sbs :Int,//1代分销级别八
        var exshopnd1issue7 :Int,//扩展  1代分销级别七
        var bn2issue7sbs :Int,//2代分销级别七
        var exshopnd2issue4: Int//扩展  2代分销级别四
)
