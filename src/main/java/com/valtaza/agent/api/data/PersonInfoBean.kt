/*
 * Describes one kind of personal information collected, with its purpose, scene, collecting party
 * and content type.
 */
package com.valtaza.agent.api.data

/**
 * Every field is nullable with a null default, so partial records can be built by naming only
 * known fields.
 */
data class PersonInfoBean(
    val name: String? = null,            // 姓名
    val useAim: String? = null,          //  采集信息使用目的
    val useScene: String? = null,        // 采集信息使用场景
    val collectBody: String? = null,     // 收集主体
    val collectState: String? = null,   // 该分享模块是否收集个人信息

    val infoContent: String? = null,    // 个人信息类型
    val sortType: Int? = null,
    val event: String? = null,

)
