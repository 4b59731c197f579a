package app.track.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 点击事件详情数据库实体 (参数 --> 说明)
 *
 *
 * @param click_time 点击时间
 * @param page_name 页面PAGE_NAME
 * @param android_btn_key page内按钮序号
 * @param event 触发事件
 * @param describe 事件描述
 * @param page_enter_time 进入此页面的时间
 * @param click_id autoGenerate（勿动）
 * @param params 本次事件的辅助信息
 * @param to_page 跳转的目标页面
 */
@Entity
data class PageClickBuried(
    @ColumnInfo(name = "page_name") val pageName: String = "",
    @ColumnInfo(name = "page_enter_time")
    var pageEnterTime: Long = 0,
    @ColumnInfo(name = "android_btn_key") val androidBtnKey: String = "",
    @ColumnInfo(name = "event") val event: String = "",
    @ColumnInfo(name = "describe") val describe: String = "",
    @ColumnInfo(name = "time") val clickTime: Long = 0,
    @ColumnInfo(name = "to_page") val toPage: String? = null,
    @ColumnInfo(name = "params") val params: String? = null,
    @PrimaryKey(autoGenerate = true) val clickId: Long? = null
)
