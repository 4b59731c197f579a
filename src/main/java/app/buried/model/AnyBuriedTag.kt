/*
 * A tracking tag of any kind, carrying its type, target page, description and JSON by overriding
 * the properties of BuriedTag. Equality and hashing cover all four values, so tags built from the
 * same values count as the same set member or map key.
 */
package app.buried.model

/**
 * 任意埋点
 * @param mType 埋点类型
 * @param toPage 目标页面
 * @param des 描述
 * @param json json串
 */
class AnyBuriedTag(override val mType: String = "",
                   override val toPage: String? = null,
                   override val des: String? = null,
                   override val json: String? = null) : BuriedTag() {
    override fun toString(): String {
        return "AnyBuried(mType=$mType, to_page=$toPage, des=$des, json=$json)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnyBuriedTag) return false

        if (mType != other.mType) return false
        if (toPage != other.toPage) return false
        if (des != other.des) return false
        if (json != other.json) return false

        return true
    }

    /**
     * Hashes the same four fields that equals compares, in the same order, with a null field
     * adding 0, so two equal tags always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = mType.hashCode()
        result = 31 * result + (toPage?.hashCode() ?: 0)
        result = 31 * result + (des?.hashCode() ?: 0)
        result = 31 * result + (json?.hashCode() ?: 0)
        return result
    }
}
