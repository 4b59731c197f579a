/*
 * Holds one shop's row in the team store ranking: its identity, names, rank and counts. It extends
 * MyRankingEntity, so it can be used wherever that type is expected.
 */
package com.valtaza.agent.modules

data class MyTeamStoreRanking(
        var shop_id: Int,
        var shop_name: String,
        var shop_pic: String,
        var salesman_name: String,
        var office_name: String,
        var sq: Int,
        var n1sq: Int,
        var n2sq: Int,
        var eiq: Int,//* 有效放码
        var viq: Int,//* 有效装机
        var nviq: Int, //* 未装机登记

        var shop_sid: Int,
        var rank : Int,

        var n2aiq :Int,//*	非有效放码
        var n2viq :Int,//*	非有效装机
        var n2nviq:Int//*	未装机登记
) : MyRankingEntity() {
}
