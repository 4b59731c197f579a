/*
 * Stores page-visit and click tracking records in a single lazily built Room database, reached
 * through the companion's `db` property. The companion functions forward to instance methods,
 * which hand the work to the DAOs. Inserts and the page update run in background coroutines and
 * return at once. Lookups and deletes run on the caller's thread. Calling `close` clears the
 * cached instance, so the next access to `db` builds a new database.
 */
package com.valtaza.base.buried.rooms

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.buried.model.BuriedClickTag
import app.track.dao.BuriedDao
import app.track.dao.PageBuried
import app.track.dao.PageClickBuried
import app.track.dao.PersonInfoBuried
import app.track.dao.PersonInfoDao
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Schema version 7. Upgrading an existing version 6 file relies on `migration6To7`.
 */
@Database(
    entities = [PageBuried::class, PageClickBuried::class, PersonInfoBuried::class],
    version = 7,
    exportSchema = false
)
abstract class BuriedHelpDb : RoomDatabase() {

    abstract fun getBuriedDao(): BuriedDao
    abstract fun getPersonInfoDao(): PersonInfoDao


    companion object {
        @Volatile
        private var instance: BuriedHelpDb? = null

        val db: BuriedHelpDb
            get() = instance ?: synchronized(BuriedHelpDb::class.java) {
                // The null check is repeated inside the lock, so two threads that both saw null
                // still create only one database.
                instance ?: Room.databaseBuilder(
                    Utils.getApp(),
                    BuriedHelpDb::class.java,
                    BuriedHelpDb::class.java.simpleName
                )
                    .addMigrations(migration6To7)
                    .build().also {
                        instance = it
                    }
            }

        /**
         * Creates the `PersonInfoBuried` table, with `click_id` as the auto-incremented key, when
         * a version 6 database is opened as version 7. This is the only migration registered in
         * the builder.
         */
        val migration6To7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `PersonInfoBuried` (\n" +
                            "    `user_id` TEXT NOT NULL,\n" +
                            "    `event` TEXT NOT NULL,\n" +
                            "    `describe` TEXT NOT NULL,\n" +
                            "    `time` INTEGER NOT NULL,\n" +
                            "    `num` TEXT,\n" +
                            "    `params` TEXT,\n" +
                            "    `click_id` INTEGER PRIMARY KEY AUTOINCREMENT\n" +
                            ")"
                )
            }
        }

        /**
         * Goes through the `db` getter, so if no instance is cached it builds one first and then
         * closes it.
         */
        fun closeDb() {
            db.close()
        }

        /**
         * Runs synchronously on the caller's thread, like the other delete and query forwards
         * here.
         */
        fun deletePageBuried(list: List<Long>) {
            db.deletePageBuried(list)
        }

        fun deleteClicks(list: List<Long>) {
            db.deleteClicks(list)
        }

        fun getDatabase(): BuriedHelpDb = db

        /**
         * Returns before the row is written; the write happens on `Dispatchers.IO`.
         */
        fun insertPageBuried(pageBuried: PageBuried) {
            db.insertPageBuried(pageBuried)
        }

        fun insertClickBuried(click: PageClickBuried) {
            db.insertClickBuried(click)
        }

        fun getPageBuriedByEnterTime(time: Long): PageBuried? {
            return db.getPageBuriedByEnterTime(time)
        }

        fun getClicksByEnterTime(time: Long): List<PageClickBuried> {
            return db.getClicksByEnterTime(time)
        }

        fun getAllPageBuried(): List<PageBuried> {
            return db.getAllPageBuried()
        }

        // 将点击标记转换为点击埋点记录后插入
        fun insertClick(click: BuriedClickTag) {
            // Copies the tag's fields into a click record, with `time` going to `clickTime` and
            // `json` going to `params`.
            insertClickBuried(
                PageClickBuried(
                    click.pageName,
                    click.enterTime,
                    click.androidBtnKey,
                    clickTime = click.time,
                    toPage = click.toPage,
                    params = click.json
                )
            )
        }

        /**
         * The callback runs on the main thread after the write ends, whether it succeeded or
         * failed.
         */
        fun updatePageBuried(pageBuried: PageBuried, result: (() -> Unit)?) {
            LogUtils.d("updatePageBuried: 保存——>" + pageBuried.pageName)
            db.updatePageBuried(pageBuried, result)
        }
    }

    /**
     * Clearing `instance` after closing makes the next `db` access open a fresh database instead
     * of returning the closed one.
     */
    override fun close() {
        super.close()
        instance = null
    }


    fun insertPageBuried(pageBuried: PageBuried) {

        // Each call starts its own scope. A failed insert is only printed, and the caller is not
        // told.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                getBuriedDao().insertPage(pageBuried)
                LogUtils.d("insertPageBuried: 插入新页面: " + GsonUtils.toJson(pageBuried))
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    fun insertClickBuried(click: PageClickBuried) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                LogUtils.d("insertPageClickBuried: 点击事件 ${GsonUtils.toJson(click)}")
                getBuriedDao().insertClick(click)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

    }


    /**
     * The lookup and the page choice are done by `getUnfinishedPage` in the DAO, on the calling
     * thread.
     */
    fun getPageBuriedByEnterTime(time: Long): PageBuried? {
        return getBuriedDao().getUnfinishedPage(time)
    }

    fun getClicksByEnterTime(time: Long): List<PageClickBuried> {
        return getBuriedDao().queryClicksByEnterTime(time)
    }

    fun getAllPageBuried(): List<PageBuried> {
        return getBuriedDao().getRecentPages()
    }

    // 按进入时间更新页面记录，不存在则插入；结束后在主线程回调
    fun updatePageBuried(pageBuried: PageBuried, result: (() -> Unit)?) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // Matches by `enterTime`. Copying the stored `pageId` into the new record
                    // makes `updatePage` replace that row rather than add one. If no row matches,
                    // the record is inserted instead.
                    getBuriedDao().getPageByEnterTime(pageBuried.enterTime)?.run {
                        getBuriedDao().updatePage(pageBuried.copy(pageId = this.pageId))
                        LogUtils.d("updatePageBuried: 更新数据 ${GsonUtils.toJson(pageBuried)}")
                    } ?: run {
                        getBuriedDao().insertPage(pageBuried)
                        LogUtils.d("updatePageBuried: 更新插入 ${GsonUtils.toJson(pageBuried)}")
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                } finally {
                    // Being in `finally`, the callback still fires after an exception, so callers
                    // waiting on it are not left hanging.
                    withContext(Dispatchers.Main) {
                        result?.invoke()
                    }
                }
            }
        }
    }


    /**
     * Removes every page whose enter time is in the list. An empty list hands the DAO nothing to
     * match.
     */
    fun deletePageBuried(list: List<Long>) {
        getBuriedDao().deletePagesByEnterTimes(list)
    }

    fun deleteClicks(list: List<Long>) {
        getBuriedDao().deleteClicksByEnterTimes(list)
    }
}
