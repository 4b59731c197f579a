/*
 * Loads one store's check details and publishes them to the screen through three one-shot events,
 * and sends review or audit decisions for that store. loadStoreDetail queries StoreRepository with
 * the shop id, posts the decoded CheckStoreInfoResult to the info event, and then passes its shop
 * data to setUpShopData, which builds the statistics table for the section event. submitReview and
 * submitAudit call ShopRepository and share the result event, so an observer cannot tell from the
 * event alone which of the two requests answered. Each event is created lazily on its first getter
 * call.
 */
package com.valtaza.agent.activity.checkStore.viewModels

import androidx.lifecycle.ViewModel
import app.util.AppUtils
import app.repository.ShopRepository
import app.repository.StoreRepository
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CheckStoreInfoResult
import com.valtaza.agent.api.data.ShopDataBean
import com.valtaza.agent.api.data.SpecialStoreDetailsBody
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import data.table.TableItem
import data.table.TableRow

class SpecialStoreAuditDetailsViewModel : ViewModel() {

    /**
     * Repository for the detail query used by loadStoreDetail; it is a var, so callers can replace
     * it after construction.
     */
    var storeRepository = StoreRepository.instance

    /**
     * Repository for both decision calls, submitReview and submitAudit.
     */
    var auditRepository = ShopRepository.instance

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the first getSectionEvent() call must
     * not race between threads. Every producer and consumer goes through this getter.
     */
    private val sectionLiveEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<List<TableRow>>() }
    fun getSectionEvent() = sectionLiveEvent


    /**
     * Receives the full decoded result on success. On a request failure it only fires without a
     * value, and on a non-"1" response code it is left untouched.
     */
    private val infoLiveEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<CheckStoreInfoResult>() }

    fun getInfoEvent() = infoLiveEvent

    /**
     * Carries only code and msg from either submission call, with data always null.
     */
    private val resultLiveEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<ResponWrap<Any?>>() }

    fun getResultEvent() = resultLiveEvent

    /**
     * Turns shop data into table rows: a header, then one row per metric with the 30, 60 and 90
     * day values and the cumulative total. A null input fires the section event with no rows, so
     * an observer can still clear or hide the table.
     */
    private fun setUpShopData(shopData: ShopDataBean?) {
        if (shopData == null) {
            getSectionEvent().call()
            return
        }

        // In offline mode the table stops after the header and the two scan and redemption rows.
        // The purchase row is added only in the online branch.
        if (AppUtils.isOfflineMode()) {
            // The header row is the only row given the two dp2px arguments. Each metric row's
            // first cell also gets an icon resource, and the cumulative column uses colorBlue in
            // every row to set it apart.
            getSectionEvent().value = mutableListOf(
                TableRow(
                    mutableListOf(
                        TableItem("", ColorUtils.getColor(R.color.colorWhite), 12f),
                        TableItem("近30天", ColorUtils.getColor(R.color.colorWhite), 12f),
                        TableItem("近60天", ColorUtils.getColor(R.color.colorWhite), 12f),
                        TableItem("近90天", ColorUtils.getColor(R.color.colorWhite), 12f),
                        TableItem("累计", ColorUtils.getColor(R.color.colorBlue), 12f),
                    ),
                    SizeUtils.dp2px(8f),
                    SizeUtils.dp2px(5f)
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.table_column_first),
                            ColorUtils.getColor(R.color.colorWhite),
                            12f,
                            R.mipmap.view
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.thisMonBox.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.b_scan_qty_pre2m.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.b_scan_qty_pre3m.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.boxTotal.toString()),
                            ColorUtils.getColor(R.color.colorBlue),
                            12f
                        ),
                    ),
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.redeem_str_unit),
                            ColorUtils.getColor(R.color.colorWhite),
                            12f,
                            R.mipmap.view_ex
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.thisMonExTicket.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.ex_item_qty_pre2m.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.ex_item_qty_pre3m.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.exTicketTotal.toString()),
                            ColorUtils.getColor(R.color.colorBlue),
                            12f
                        ),
                    ),
                ),
            )
        } else {

            // Same header, scan and redemption rows as the offline branch, plus a fourth
            // purchase-quantity row. Its values use formatWithPattern with "###,##0.0" instead of
            // formatValue. Read as a DecimalFormat pattern, 1234.5 would show as "1,234.5" and 0
            // as "0.0". A change to the shared rows must be made in both branches.
            getSectionEvent().value = mutableListOf(
                TableRow(
                    mutableListOf(
                        TableItem("", ColorUtils.getColor(R.color.colorWhite), 12f),
                        TableItem("近30天", ColorUtils.getColor(R.color.colorWhite), 12f),
                        TableItem("近60天", ColorUtils.getColor(R.color.colorWhite), 12f),
                        TableItem("近90天", ColorUtils.getColor(R.color.colorWhite), 12f),
                        TableItem("累计", ColorUtils.getColor(R.color.colorBlue), 12f),
                    ),
                    SizeUtils.dp2px(8f),
                    SizeUtils.dp2px(5f)
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.table_column_first),
                            ColorUtils.getColor(R.color.colorWhite),
                            12f,
                            R.mipmap.view
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.thisMonBox.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.b_scan_qty_pre2m.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.b_scan_qty_pre3m.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.boxTotal.toString()),
                            ColorUtils.getColor(R.color.colorBlue),
                            12f
                        ),
                    ),
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.redeem_str_unit),
                            ColorUtils.getColor(R.color.colorWhite),
                            12f,
                            R.mipmap.view_ex
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.thisMonExTicket.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.ex_item_qty_pre2m.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.ex_item_qty_pre3m.toString()),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatValue(shopData.exTicketTotal.toString()),
                            ColorUtils.getColor(R.color.colorBlue),
                            12f
                        ),
                    ),
                ),
                TableRow(
                    mutableListOf(
                        TableItem(
                            StringUtils.getString(R.string.table_column_second),
                            ColorUtils.getColor(R.color.colorWhite),
                            12f,
                            R.mipmap.buy
                        ),
                        TableItem(
                            AppUtils.formatWithPattern(shopData.buy_qty_mtd_all.toString(),"###,##0.0"),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatWithPattern(shopData.buy_qty_pre2m_all.toString(),"###,##0.0"),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatWithPattern(shopData.buy_qty_pre3m_all.toString(),"###,##0.0"),
                            ColorUtils.getColor(R.color.textColor),
                            12f
                        ),
                        TableItem(
                            AppUtils.formatWithPattern(shopData.buy_qty.toString(),"###,##0.0"),
                            ColorUtils.getColor(R.color.colorBlue),
                            12f
                        ),
                    )
                )
            )
        }
    }

    /**
     * Fetches store details and then drives both events in a fixed order: info first, then the
     * table. Each of the three outcomes (success, error code, thrown error) ends with a
     * setUpShopData call, so the section event fires exactly once per load.
     */
    fun loadStoreDetail(shopId: Int) {
        // The request body wraps only the shop id.
        storeRepository.queryJxsSalesmanCheckList(
            SpecialStoreDetailsBody(
                shopId
            )
        ).subscribe({ data ->
            if ((data as ResponWrap<*>).code == "1") {
                // The payload is reached through ResponWrap<*>, so it has no static type here.
                // Serializing it to JSON and parsing it back converts it into
                // CheckStoreInfoResult.
                val result = GsonUtils.fromJson(GsonUtils.toJson(data.data), CheckStoreInfoResult::class.java)
                getInfoEvent().value = result
                // A successful response with a null shop_data still posts the info event but
                // leaves the table empty.
                setUpShopData(result.shop_data)
            } else {
                // On a non-"1" code the server message is shown as a toast and the info event is
                // not updated. Any previously posted info stays with observers.
                ToastUtils.showShort((data as ResponWrap<*>).msg)
                setUpShopData(null)
            }
        }, {
            // On a thrown error both events fire without a value, so observers must handle the
            // empty case for info as well as for the table.
            getInfoEvent().call()
            setUpShopData(null)
            it.printStackTrace()
        })
    }


    /**
     * Sends a review decision of the given type for the shop. The response is reduced to a new
     * ResponWrap with a null payload, so observers only see its code and msg.
     */
    fun submitReview(shopId: Int, type: Int) {
        auditRepository.checkShopCash(shopId, type).subscribe({ data ->
            getResultEvent().value = ResponWrap(null, data.code, data.msg)
        }, {
            // A failed request fires the result event with no value instead of a wrapped error.
            // Observers must treat an empty result as a failure, since no code or message is
            // available.
            getResultEvent().call()
            it.printStackTrace()
        })
    }

    /**
     * Sends an audit decision through checkOpenBusinessShop. Apart from the endpoint it mirrors
     * submitReview, including posting to the same result event.
     */
    fun submitAudit(shopId: Int, type: Int) {
        auditRepository.checkOpenBusinessShop(shopId, type).subscribe({ data ->
            getResultEvent().value = ResponWrap(null, data.code, data.msg)
        }, {
            // As in submitReview, a thrown error surfaces to observers only as an empty result
            // event. The stack trace is printed and not passed on.
            getResultEvent().call()
            it.printStackTrace()
        })
    }
}
