/*
 * Loads a shop's audit details and posts them to observers twice: once as the parsed result and
 * once as a ready-made statistics table. It also sends status changes for a shop and posts each
 * reply's code and message. The three loaders call different endpoints but share one handler. On
 * code "1" the data payload is re-read as CheckStoreInfoResult, set on the info event, and its
 * shop_data is turned into table rows. On a rejected reply only the table is fired empty; on a
 * request error both the info event and the table are fired without data. The three update methods
 * post each reply, or fire empty on error, through the response event.
 */
package com.valtaza.agent.activity.checkStore.viewModels

import android.annotation.SuppressLint

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel

import app.util.CommonUtils
import app.util.showShortToast

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CheckStoreInfoResult
import com.valtaza.agent.api.data.ShopDataBean
import com.valtaza.agent.modules.CheckShopBatchBody
import com.valtaza.agent.modules.CheckShopInfoBody
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

import app.repository.ShopRepository
import app.repository.StoreRepository

import data.table.TableItem
import data.table.TableRow

/**
 * Silences lint's check for ignored return values, which each subscribe call below triggers
 * because the Disposable it returns is not stored.
 */
@SuppressLint("CheckResult")
@StabilityInferred(parameters = 0)
class StoreAuditDetailsViewModel : ViewModel() {

    /**
     * Repository behind the three detail loaders and batchAudit; it is a var, so another instance
     * can be assigned after construction.
     */
    var agentApi: StoreRepository = StoreRepository.getLazyInstance()

    /**
     * Repository behind updateStatus and toggleStatus.
     */
    var statusApi: ShopRepository = ShopRepository.getLazyInstance()

    /**
     * Carries the code and message of the status-changing calls. LazyThreadSafetyMode.NONE builds
     * it on first access with no locking, so two threads touching it first at the same moment
     * could each build an instance.
     */
    val responseEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<ResponWrap<Any>>()
    }

    /**
     * Carries the whole parsed detail result. The loaders set it on success and fire it through
     * call() on a request error, but leave it untouched when the server answers with a code other
     * than "1".
     */
    val infoEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<CheckStoreInfoResult>()
    }

    /**
     * Carries the statistics table built by populateShopData; it is fired through call() whenever
     * no shop data is available.
     */
    val listEvent by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<List<TableRow>>()
    }

    /**
     * Returns the same lazily built instance as infoEvent, so observing either one sees the same
     * updates.
     */
    fun getInfoData(): SingleLiveEvent<CheckStoreInfoResult> = infoEvent

    /**
     * Same instance as listEvent; populateShopData writes only through this accessor.
     */
    fun getListData(): SingleLiveEvent<List<TableRow>> = listEvent

    // Builds the statistics table rows from the shop data; clears the table when there is none.
    private fun populateShopData(value: ShopDataBean?) {
        // A null bean comes from a rejected or failed load, or from a result without shop_data;
        // the table is signalled through call() instead of being given rows.
        if (value == null) {
            getListData().call()
            return
        }
        // Offline mode builds three rows with header labels written inline; online mode below
        // builds four rows with labels from string resources.
        if (CommonUtils.isOfflineMode()) {
            // Row 0 is the header: an empty corner cell, three period columns, and a cumulative
            // column in the accent colour. It is the only row that passes two dp sizes to
            // TableRow. Rows 1 and 2 start with an icon-backed label, then show the bean's four
            // matching figures, each turned into a string and passed through
            // CommonUtils.formatNumber.
            getListData().value = mutableListOf(
                TableRow(
                    mutableListOf(
                        TableItem(
                            "", ColorUtils.getColor(R.color.color_3), 12f
                        ), TableItem(
                            "近30天",
                            ColorUtils.getColor(R.color.color_3),
                            12f
                        ),
                        TableItem(
                            "近60天",
                            ColorUtils.getColor(R.color.color_3),
                            12f
                        ),
                        TableItem(
                            "近90天",
                            ColorUtils.getColor(R.color.color_3),
                            12f
                        ),
                        TableItem("累计", ColorUtils.getColor(R.color.color_0D6EFF), 12f)
                    ), SizeUtils.dp2px(8f), SizeUtils.dp2px(5f)
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.box_number),
                            ColorUtils.getColor(R.color.color_3),
                            12f, R.mipmap.box_bg_1
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.thisMonBox.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.b_scan_qty_pre2m.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.b_scan_qty_pre3m.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.boxTotal.toString()),
                            ColorUtils.getColor(R.color.color_0D6EFF),
                            12f
                        )
                    )
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.redeem_str_unit),
                            ColorUtils.getColor(R.color.color_3),
                            12f, R.mipmap.ex_ticket_bg
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.thisMonExTicket.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.ex_item_qty_pre2m.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.ex_item_qty_pre3m.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.exTicketTotal.toString()),
                            ColorUtils.getColor(R.color.color_0D6EFF),
                            12f
                        )
                    )
                )
            )
        } else {
            // Same header, box and redeem rows as offline mode, with labels taken from string
            // resources. A fourth purchase row is added; its figures go through formatWithPattern
            // with the pattern "###,##0.0" instead of formatNumber.
            getListData().value = mutableListOf(
                TableRow(
                    mutableListOf(
                        TableItem(
                            "", ColorUtils.getColor(R.color.color_3), 12f
                        ),
                        TableItem(
                            StringUtils.getString(R.string.string_last_thirty_days),
                            ColorUtils.getColor(R.color.color_3),
                            12f
                        ),
                        TableItem(
                            StringUtils.getString(R.string.string_last_two_month_days),
                            ColorUtils.getColor(R.color.color_3),
                            12f
                        ),
                        TableItem(
                            StringUtils.getString(R.string.string_last_ninety_days),
                            ColorUtils.getColor(R.color.color_3),
                            12f
                        ),
                        TableItem(
                            StringUtils.getString(R.string.cumulative),
                            ColorUtils.getColor(R.color.color_0D6EFF),
                            12f
                        )
                    ), SizeUtils.dp2px(8f), SizeUtils.dp2px(5f)
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.box_number),
                            ColorUtils.getColor(R.color.color_3),
                            12f, R.mipmap.box_bg_1
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.thisMonBox.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.b_scan_qty_pre2m.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.b_scan_qty_pre3m.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.boxTotal.toString()),
                            ColorUtils.getColor(R.color.color_0D6EFF),
                            12f
                        )
                    )
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.redeem_str_unit),
                            ColorUtils.getColor(R.color.color_3),
                            12f, R.mipmap.ex_ticket_bg
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.thisMonExTicket.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.ex_item_qty_pre2m.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.ex_item_qty_pre3m.toString()),
                            ColorUtils.getColor(R.color.black),
                            12f
                        ),
                        TableItem(
                            CommonUtils.formatNumber(value.exTicketTotal.toString()),
                            ColorUtils.getColor(R.color.color_0D6EFF),
                            12f
                        )
                    )
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.recently_bought),
                            ColorUtils.getColor(R.color.color_3),
                            12f, R.mipmap.bought_bg
                        ),
                        TableItem(
                            CommonUtils.formatWithPattern(
                                value.buy_qty_mtd_all.toString(), "###,##0.0"
                            ), ColorUtils.getColor(R.color.black), 12f
                        ),
                        TableItem(
                            CommonUtils.formatWithPattern(
                                value.buy_qty_pre2m_all.toString(), "###,##0.0"
                            ), ColorUtils.getColor(R.color.black), 12f
                        ),
                        TableItem(
                            CommonUtils.formatWithPattern(
                                value.buy_qty_pre3m_all.toString(), "###,##0.0"
                            ), ColorUtils.getColor(R.color.black), 12f
                        ),
                        TableItem(
                            CommonUtils.formatWithPattern(
                                value.buy_qty.toString(), "###,##0.0"
                            ), ColorUtils.getColor(R.color.color_0D6EFF), 12f
                        )
                    )
                )
            )
        }
    }

    /**
     * Observed for the outcome of updateStatus, toggleStatus and batchAudit.
     */
    fun getResponseData(): SingleLiveEvent<ResponWrap<Any>> = responseEvent

    /**
     * Loads details through getCheckOpenShop; its handling matches fetchShop step for step.
     */
    fun fetchInfo(shopId: Int) {
        agentApi.getCheckOpenShop(shopId).subscribe({
            // The server's success code is the string "1"; any other code counts as a rejection,
            // and its message is shown as a toast.
            if (it.code == "1") {
                // it.data has no fixed type here, so it is written back to JSON and parsed again
                // to get a CheckStoreInfoResult.
                val result =
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), CheckStoreInfoResult::class.java)
                // The raw result is set before populateShopData runs; the table is then derived
                // from its shop_data field.
                getInfoData().value = result
                populateShopData(result.shop_data)
            } else {
                // A rejected reply leaves infoEvent unchanged, so observers keep whatever detail
                // they last received, while the table is cleared.
                ToastUtils.showShort(it.msg)
                populateShopData(null)
            }
        }, {
            // On a transport or parsing error, both events are fired without data.
            getInfoData().call()
            populateShopData(null)
            it.printStackTrace()
        })
    }

    /**
     * Sends a status for a shop via checkOpenBusinessShop; the reply's data is dropped, and only
     * its code and message are forwarded.
     */
    fun updateStatus(shopId: Int, status: Int) {
        statusApi.checkOpenBusinessShop(shopId, status).subscribe({
            // Success is not judged here: a code other than "1" is still posted, so the observer
            // must check it.
            getResponseData().value = ResponWrap(null, it.code, it.msg)
        }, {
            // A failed request fires the response event without a ResponWrap, so observers get no
            // code or message for it.
            getResponseData().call()
            it.printStackTrace()
        })
    }

    /**
     * Loads details through getCheckShop, with the same success, rejection and error handling as
     * fetchInfo.
     */
    fun fetchShop(shopId: Int) {
        agentApi.getCheckShop(shopId).subscribe({
            if (it.code == "1") {
                val result =
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), CheckStoreInfoResult::class.java)
                getInfoData().value = result
                populateShopData(result.shop_data)
            } else {
                ToastUtils.showShort(it.msg)
                populateShopData(null)
            }
        }, {
            getInfoData().call()
            populateShopData(null)
            it.printStackTrace()
        })
    }

    /**
     * Same as updateStatus, but sends through checkShopCash.
     */
    fun toggleStatus(shopId: Int, status: Int) {
        statusApi.checkShopCash(shopId, status).subscribe({
            getResponseData().value = ResponWrap(null, it.code, it.msg)
        }, {
            getResponseData().call()
            it.printStackTrace()
        })
    }

    /**
     * Loads details by posting a CheckShopInfoBody to queryCheckShopInfo. The flow is the same as
     * fetchInfo, except that the message is shown through the showShortToast extension and, on
     * error, the stack trace is printed before the events fire.
     */
    fun loadShopInfo(shopId: Int) {
        agentApi.queryCheckShopInfo(CheckShopInfoBody(shopId)).subscribe({
            if (it.code == "1") {
                val result =
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), CheckStoreInfoResult::class.java)
                getInfoData().value = result
                populateShopData(result.shop_data)
            } else {
                it.msg.showShortToast()
                populateShopData(null)
            }
        }, {
            it.printStackTrace()
            getInfoData().call()
            populateShopData(null)
        })
    }

    /**
     * Audits one shop through the batch endpoint by wrapping its id in a one-element list. For
     * example, shopId 42 with status 1 is sent as ids [42] and status 1.
     */
    fun batchAudit(shopId: Int, status: Int) {
        agentApi.queryCheckShop(CheckShopBatchBody(listOf(shopId), status)).subscribe({
            // Posts the reply as updateStatus does, with code and message only and no outcome per
            // shop.
            getResponseData().value = ResponWrap(null, it.code, it.msg)
        }, {
            getResponseData().call()
            it.printStackTrace()
        })

    }
}
