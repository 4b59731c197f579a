package callback

/** 选中某个经销商时回传其 id */
interface DisIdCallback {
    fun onDisClick(disId: Int)
}
