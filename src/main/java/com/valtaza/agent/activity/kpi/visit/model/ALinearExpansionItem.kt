package com.valtaza.agent.activity.kpi.visit.model

/**
 * Subclasses supply the image by local resource id (may be null), local path or url (empty when absent).
 */
abstract class ALinearExpansionItem(
) {
    /**
     * 本地资源id
     */
    abstract val localResourceID: Int?

    /**
     * 本地资源路径
     */
    abstract val localUrl: String

    /**
     * 图片url
     */
    abstract val url: String

    abstract val redQualifiedStatus: Int?

    abstract val qualifiedStatus: Int
}
