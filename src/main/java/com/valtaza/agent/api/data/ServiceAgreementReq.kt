/*
 * Groups nullable USER_NM, AGRM_NUM and CORP_NM strings with no defaults, so each must be given,
 * even if null.
 */
package com.valtaza.agent.api.data

data class ServiceAgreementReq (var USER_NM :String? ,var AGRM_NUM:String?,var CORP_NM:String?)
