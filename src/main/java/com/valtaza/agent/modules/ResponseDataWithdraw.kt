/*
 * Like ResponseData, with an added nullable RecordListBean data payload.
 */
package com.valtaza.agent.modules

data class ResponseDataWithdraw(var code:String?,var msg:String?,var data:RecordListBean?)
