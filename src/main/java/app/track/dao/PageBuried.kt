package app.track.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 页面埋点数据库实体
 *
 * @param page_name 页面名
 * @param android_page_key 页面标识
 * @param from_page 来源页面
 * @param current_page 当前页面
 * @param describe 页面名(描述)
 * @param enter_time 进入页面时间
 * @param left_time  离开页面时间
 * @param params 参数
 * @param page_id autoGenerate（勿动）
 */
@Entity
data class PageBuried(
    @ColumnInfo(name = "page_name") var pageName: String = "",
    @ColumnInfo(name = "android_page_key") var androidPageKey: String = "",
    @ColumnInfo(name = "from_page") var fromPage: String = "",
    @ColumnInfo(name = "current_page") var currentPage: String = "",
    @ColumnInfo(name = "describe") var describe: String = "",
    @ColumnInfo(name = "enter_time") var enterTime: Long = 0,
    @ColumnInfo(name = "left_time") var leftTime: Long = 0,
    @ColumnInfo(name = "params") var params: String? = null,
    @PrimaryKey(autoGenerate = true) val pageId: Long? = null
)
