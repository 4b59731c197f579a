package app.track.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 用户事件
 *
 *
 * @param click_time 事件时间
 * @param event 触发事件
 * @param describe 事件描述
 * @param click_num 计数
 * @param click_id autoGenerate（勿动）
 * @param params 参数
 */
@Entity
data class PersonInfoBuried(
    @ColumnInfo(name = "user_id") val user_id: String = "",
    @ColumnInfo(name = "event") val event: String = "",
    @ColumnInfo(name = "describe") val describe: String = "",
    @ColumnInfo(name = "time") val click_time: Long = 0,
    @ColumnInfo(name = "num") val click_num: String? = null,
    @ColumnInfo(name = "params") val params: String? = null,
    @PrimaryKey(autoGenerate = true) val click_id: Long? = null
)
