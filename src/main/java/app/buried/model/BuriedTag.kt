package app.buried.model

/**
 * 埋点标签：点击时挂在 View 的 key_buried 上，记录点击时取用
 * @param mType 埋点类型（按钮key）
 */
abstract class BuriedTag {
    abstract val mType: String
    abstract val toPage: String?
    abstract val des: String?
    abstract val json: String?
}
