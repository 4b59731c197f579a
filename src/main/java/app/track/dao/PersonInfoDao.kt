/*
 * Reads and writes user event rows in Room. Every read sorts newest first by time, and deleteAll
 * empties the table.
 */
package app.track.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface PersonInfoDao {

    @Query("SELECT * FROM PersonInfoBuried ORDER BY time DESC")
    suspend fun getAll(): List<PersonInfoBuried>

    @Insert
    suspend fun insert2(page: PersonInfoBuried)

    @Update
    suspend fun update(page: PersonInfoBuried)

    @Query("SELECT * FROM PersonInfoBuried WHERE `event` = :event ORDER BY time DESC")
    suspend fun getByEvent(event:String): List<PersonInfoBuried>

    @Query("delete from PersonInfoBuried")
    suspend fun deleteAll()

    /**
     * BETWEEN includes both ends, so start 100 and end 200 match times 100 and 200; a start
     * greater than the end matches nothing.
     */
    @Query("SELECT * FROM PersonInfoBuried WHERE `time` BETWEEN :startTime AND :endTime ORDER BY time DESC")
    suspend fun getByTimeRange(startTime: Long, endTime: Long): List<PersonInfoBuried>
}
