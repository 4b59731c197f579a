package app.util

/** SKU 列表行显示的名称，空名称显示为空串 */
fun String?.toSkuLabel(): String = this.orEmpty()
