/*
 * Stores page visit rows and click rows in Room, linked by time rather than by id. Each click's
 * page_enter_time holds the enter_time of its page, so passing one list of enter times to both
 * delete methods removes pages and their clicks together. Suspend methods run as coroutines, while
 * the others block the calling thread.
 */
package app.track.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Enter time is not a primary key, so several rows can share it; page lookups use LIMIT 1 and
 * return at most one row, or null if none match.
 */
@Dao
interface BuriedDao {

    // 插入事件数据
    @Insert
    suspend fun insertClick(pageClickBuried: PageClickBuried)

    // 根据页面进入时间删除点击日志
    @Query("delete from PageClickBuried where page_enter_time in (:enterTimeList)")
    fun deleteClicksByEnterTimes(enterTimeList: List<Long>)

    // 查询某页面的操作日志
    @Query("SELECT * FROM PageClickBuried WHERE `page_enter_time` = :enter_time")
    fun queryClicksByEnterTime(enter_time: Long): List<PageClickBuried>



    // 页面埋点
    // 插入页面数据
    @Insert
    suspend fun insertPage(page: PageBuried)

    // 更新页面数据
    @Update
    suspend fun updatePage(page: PageBuried)

    // 根据进入时间获取页面数据
    @Query("SELECT * FROM PageBuried WHERE `enter_time` = :enter_time ORDER BY enter_time DESC LIMIT 1")
    suspend fun getPageByEnterTime(enter_time:Long): PageBuried?


    // 根据进入时间查询已记录离开时间的页面数据
    @Query("SELECT * FROM PageBuried WHERE `enter_time` = :enter_time AND `left_time` > 0 ORDER BY enter_time DESC LIMIT 1")
    fun getUnfinishedPage(enter_time:Long): PageBuried?


    // 删除页面
    @Query("delete from PageBuried where enter_time in (:enterTimeList)")
    fun deletePagesByEnterTimes(enterTimeList: List<Long>)


    // 获取最多11条页面记录
    @Query("SELECT * FROM PageBuried LIMIT 11")
    fun getRecentPages(): List<PageBuried>
}
