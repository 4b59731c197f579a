/*
 * Background WorkManager job that uploads stored page-visit and click tracking records, then
 * deletes them once the server accepts them. doWork reads all saved page records from
 * BuriedHelpDb. Only when there are more than ten does it build API Page objects, each carrying
 * the clicks stored under that page's enterTime. The list is sent to the server in one blocking
 * call, and on a "1" response the clicks and pages of the sent records are removed by enterTime.
 * Every run ends by cancelling ReportManager and reporting success.
 */
package com.valtaza.agent.buried

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.api.data.Click
import com.valtaza.base.buried.rooms.BuriedHelpDb
import report.ReportManager
import app.repository.AgentApiClient

class BuriedReportWork(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {
    companion object

    fun cancelUpload() {
        ReportManager.instance.cancel()
    }
    override fun doWork(): Result {
        val api = AgentApiClient.getInstanceLazy()

        val allPageBuried = BuriedHelpDb.getAllPageBuried()
        allPageBuried?.let {
            LogUtils.d("doWork: 当前保存数量: ${allPageBuried.size}")
            // With ten or fewer stored pages nothing is sent, and the records stay for a later
            // run.
            if (allPageBuried.size > 10) {
                // Takes every record except the last: for example, twelve stored pages send
                // eleven, and the twelfth stays in the database.
                val subList = allPageBuried.subList(0, allPageBuried.lastIndex)
                LogUtils.d("doWork: 截取数量=${subList.size}")
                // 处理 pageClick
                val newList = mutableListOf<com.valtaza.agent.api.data.Page>().apply {
                    subList.map { page ->
                        val clicks = BuriedHelpDb.getClicksByEnterTime(page.enterTime)
                        // A zero leftTime is refreshed from the stored row with the same enterTime
                        // before the page is sent.
                        if (page.leftTime == 0L){
                            val pageLeft = BuriedHelpDb.getPageBuriedByEnterTime(page.enterTime)
                            pageLeft?.let {
                                page.leftTime = it.leftTime
                            }
                        }
                        this.addAll(mutableListOf<com.valtaza.agent.api.data.Page>().apply {
                            add(
                                com.valtaza.agent.api.data.Page(
                                    page.pageName,
                                    page.currentPage,
                                    page.describe,
                                    page.params,
                                    page.enterTime,
                                    page.leftTime,
                                    mutableListOf<Click>().apply {
                                        clicks?.map {
                                            add(
                                                Click(
                                                    it.androidBtnKey, it.describe, it.params,
                                                    it.toPage, it.clickTime
                                                )
                                            )
                                        }
                                    }
                                )
                            )
                        })
                    }
                }
                LogUtils.d("doWork: 参数 = ${GsonUtils.toJson(newList)}")
                // execute() blocks on the worker thread; a null body skips both the deletion and
                // the failure log.
                val result = api.getPageClickLog(newList).execute().body()
                LogUtils.d("doWork: ${GsonUtils.toJson(result)}")
                result?.let {
                    // Deletion uses only the enterTimes of the sent sublist, so the record held
                    // back above survives.
                    if (it.code == "1") {
                        val list = mutableListOf<Long>().apply {
                            subList.map {
                                add(it.enterTime)
                            }
                        }
                        BuriedHelpDb.deleteClicks(list)
                        BuriedHelpDb.deletePageBuried(list)
                    } else {
                        LogUtils.d("doWork: 上传埋点失败")
                    }
                }
            }
        }
        // Runs whether or not an upload happened or succeeded, and success is returned regardless,
        // so this result does not ask for a retry after a failed upload.
        cancelUpload()
        return Result.success()
    }
}
