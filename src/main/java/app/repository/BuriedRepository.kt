/*
 * Records tracking events for the logged-in user in a local database and reads or clears them, all
 * through the DAO taken from BuriedHelpDb. Each write takes the user id from the cached login
 * bean, stamps the current time and sets the match flag to "1". Failures are logged and turned
 * into false or an empty list. The two write methods rethrow coroutine cancellation instead of
 * swallowing it.
 */
package app.repository

import app.util.AppUtils2
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.buried.rooms.BuriedHelpDb
import app.track.dao.PersonInfoBuried
import kotlin.coroutines.cancellation.CancellationException

class BuriedRepository {
     /**
      * The database handle and its DAO are fetched once, when the repository is constructed, and
      * every method below goes through buriedDao.
      */
     val buriedHelpDb = BuriedHelpDb.db
     val buriedDao = buriedHelpDb.getPersonInfoDao()

    /**
     * 插入或修改埋点事件(未知则插入 已知则更新)
     *
     *  @param event 必填 事件
     *  @param describe 描述 不填以空字符串填充
     */
    suspend fun insertOrUpdatePersonBuried(event: String,describe:String? = ""): Boolean {
        try {
            val loginBean = PrefsCache.getLoginBean()
            // informId is null when no login bean or user info is cached, and is then passed to
            // toSafeString unchanged.
            val informId = loginBean?.user_info?.id

            //判断该事件是否存入过
            val data = buriedDao.getByEvent(event)
            val userId:String = AppUtils2.toSafeString(informId)
            val collectTime = System.currentTimeMillis()
            // Every row written by this class gets the same match flag "1".
            val isMatch =  "1"

            // A null result and an empty list both lead to an insert, so the first call for an
            // event creates its row and later calls overwrite it.
            if(data.isNullOrEmpty()){  //没有则插入
                buriedDao.insert2(PersonInfoBuried(userId,event,describe.orEmpty(),collectTime,isMatch))
            }
            else{  //有则更新
                // When several rows share the event, only the first one's click_id is used.
                val buried = data.first()
                // Carries over the stored click_id; every other field is rebuilt from this call.
                buriedDao.update(PersonInfoBuried(userId,event,describe.orEmpty(),collectTime,isMatch,click_id = buried.click_id))
            }

            LogUtils.d("BuriedRepository", "insertPersonBuried: $event")
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.e("BuriedRepository", "insertPersonBuried failed", e)
            return false
        }
    }

    /**
     * 插入埋点事件
     *
     *  @param event 必填 事件
     *  @param describe 描述
     */
    suspend fun insertPersonBuried(event: String, describe: String?): Boolean {
        try {
            val loginBean = PrefsCache.getLoginBean()
            val informId = loginBean?.user_info?.id

            val userId:String = AppUtils2.toSafeString(informId)
            val collectTime = System.currentTimeMillis()
            val isMatch =  "1"

            // No lookup happens first, so calling this twice with the same event stores two rows;
            // a null describe is saved as an empty string.
            buriedDao.insert2(PersonInfoBuried(userId,event,describe.orEmpty(),collectTime,isMatch))

            LogUtils.d("BuriedRepository", "insertPersonBuried: $event")
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.e("BuriedRepository", "insertPersonBuried failed", e)
            return false
        }
    }



    /**
     * 获取所有埋点信息
     */
    suspend fun getPersonBuriedList():List<PersonInfoBuried>{
        return try{
            // A null from the DAO becomes an empty list, so callers never receive null.
            buriedDao.getAll() ?: emptyList()
        }catch (e:Exception){
            LogUtils.e("BuriedRepository", "getPersonBuriedList failed", e)
            emptyList()
        }
    }

    /**
     * 获取指定时间段的埋点集合
     */
    suspend fun getPersonBuriedByEventAndTimeRange(startTime:Long,endTime:Long):List<PersonInfoBuried> {
        return try {
            // Both bounds go to the query unchanged.
            buriedDao.getByTimeRange(startTime,endTime) ?: emptyList()
        } catch (e: Exception) {
            LogUtils.e("BuriedRepository", "getPersonBuriedByEventAndTimeRange failed", e)
            return emptyList()
        }
    }

    /**
     * 删除所有的埋点信息
     */
    suspend fun deleteAllPersonBuried(): Boolean {
        try {
            // The DAO's return value is not checked; true only means no exception was thrown.
            buriedDao.deleteAll()
            LogUtils.e("BuriedRepository", "deleteAllFoPersonInfoBuried true")
            return true
        } catch (e: Exception) {
            LogUtils.e("BuriedRepository", "deleteAllFoPersonInfoBuried failed", e)
            return false
        }
    }

}
