/*
 * Holds one click-tracking record: the page name, the time the page was entered, the button key,
 * the click time, an optional target page and an optional JSON string. Hand-written equals and
 * hashCode give it value semantics over all six fields, so two clicks on the same button count as
 * different once either timestamp differs by even one unit.
 */
package app.buried.model

/**
 * 点击埋点Bean
 * @param pageName 页面名
 * @param enterTime 页面进入时间
 * @param androidBtnKey 按钮key
 * @param time 点击的时间
 * @param toPage 跳转页面（非必填）
 * @param json json串
 */
class BuriedClickTag(val pageName: String, val enterTime: Long, val androidBtnKey: String,
                     val time: Long, val toPage: String?, val json: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BuriedClickTag) return false

        if (pageName != other.pageName) return false
        if (enterTime != other.enterTime) return false
        if (androidBtnKey != other.androidBtnKey) return false
        if (time != other.time) return false
        if (toPage != other.toPage) return false
        if (json != other.json) return false

        return true
    }

    /**
     * Folds the fields in the same order that equals checks them; a null toPage or json adds 0,
     * and Long.hashCode reduces each timestamp to an Int.
     */
    override fun hashCode(): Int {
        var result = pageName.hashCode()
        result = 31 * result + enterTime.hashCode()
        result = 31 * result + androidBtnKey.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + (toPage?.hashCode() ?: 0)
        result = 31 * result + (json?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RxBuriedClickTag(page_name=$pageName, enter_time=$enterTime, android_btn_key=$androidBtnKey, time=$time, to_page=$toPage, json=$json)"
    }

}
