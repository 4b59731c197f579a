package com.valtaza.agent.api.datamodule

/**
 * One point of the redemption trend: cans redeemed (exqty*, ci*iq), shops (exshop*, ci*s) and
 * users (exuser*, ci*u), per period and issue. The server may leave any count out.
 */
data class RedeemTrendList(
    var exqtynd1: Int? = null,
    var exqtynd2: Int? = null,
    var exqtynd1issue6: Int? = null,
    var exqtynd1issue7: Int? = null,
    var exqtynd2issue1: Int? = null,
    var exqtynd2issue2: Int? = null,
    var exqtynd2issue4: Int? = null,
    var exshopnd1: Int? = null,
    var exshopnd2: Int? = null,
    var exshopnd1issue6: Int? = null,
    var exshopnd1issue7: Int? = null,
    var exshopnd2issue1: Int? = null,
    var exshopnd2issue2: Int? = null,
    var exshopnd2issue4: Int? = null,
    var exusernd1: Int? = null,
    var exusernd2: Int? = null,
    var exusernd1issue6: Int? = null,
    var exusernd1issue7: Int? = null,
    var exusernd2issue1: Int? = null,
    var exusernd2issue2: Int? = null,
    var exusernd2issue4: Int? = null,
    var ciexiq: Int? = null,
    var ciexsq: Int? = null,
    var ciexuq: Int? = null,
    var ci2eiq: Int? = null,
    var ci2es: Int? = null,
    var ci2eu: Int? = null,
    var ci3eiq: Int? = null,
    var ci3es: Int? = null,
    var ci3eu: Int? = null,
)
