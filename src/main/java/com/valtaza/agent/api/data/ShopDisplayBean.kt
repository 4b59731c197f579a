/*
 * Pairs a file address string with an integer image state.
 */
package com.valtaza.agent.api.data

data class ShopDisplayBean(var url: String,//文件地址
                           var imgState: Int//状态
)
