/*
 * Fetches shop and user ticket lists from TicketService, with one method per endpoint and each
 * method feeding its own single-shot event. Every method follows the same path: code 1 re-parses
 * the untyped response data into ShopActTicketList and posts it, code 0 posts a result with no
 * data, a thrown error fires the event with call(), and any other code posts nothing. Observers
 * must therefore handle an empty value as a normal reply. No cursor is kept here, so callers pass
 * next and limit on every request.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.api.data.ShopActTicketList
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.TicketService

class WriteOffViewModule : ViewModel() {

    var repository: TicketService = TicketService.lazyInstance

    /** 暴露的 LiveData 数据 */
    val ticketPageLiveData = SingleLiveEvent<ShopActTicketList?>()

    val ticketListLiveData = SingleLiveEvent<ShopActTicketList?>()

    /**
     * The page is wrapped together with the server's code and msg, so observers of this event can
     * read the message even when the data is null.
     */
    val shopTicketsLiveData = SingleLiveEvent<ResponWrap<ShopActTicketList?>>()

    val ticketDetailLiveData = SingleLiveEvent<ShopActTicketList?>()

    /**
     * Queries getShopActTicketList with the caller's f_uid, next and limit, and posts to
     * ticketPageLiveData.
     */
    fun loadTicketPage(f_uid: Int, next: Int, limit: Int) {
        repository.getShopActTicketList(f_uid, next, limit)
            .subscribe({ data ->
                val result = data as ResponWrap<*>
                when (result.code) {
                    "1" -> {
                        // result.data has no static type, so it goes through a JSON round trip to
                        // become a ShopActTicketList.
                        val content =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                ShopActTicketList::class.java
                            )
                        ticketPageLiveData.setValue(content)
                    }
                    "0" -> {
                        // Code 0 is posted as null rather than left silent, so observers receive a
                        // value for a reply with no content too.
                        ticketPageLiveData.setValue(null)
                    }
                }
            }, { throwable ->
                ticketPageLiveData.call()
                throwable.printStackTrace()
            })
    }

    fun loadShopTickets(shop_id: Int) {
        repository.getShopHrTicketList(shop_id)
            .subscribe({ data ->
                val result = data as ResponWrap<*>
                when (result.code) {
                    "1" -> {
                        val content =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                ShopActTicketList::class.java
                            )
                        // A new ResponWrap is built from the parsed content, but it keeps the
                        // original code and msg.
                        shopTicketsLiveData.setValue(ResponWrap(content, result.code, result.msg))
                    }

                    "0" -> {
                        // The code and msg are kept with null data, so a code-0 reply still
                        // carries the server's message to the observer.
                        shopTicketsLiveData.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            }, { throwable ->
                shopTicketsLiveData.call()
                throwable.printStackTrace()
            })
    }

    /**
     * This follows the same flow as loadTicketPage, but against getUserActTicketList, posting to
     * ticketListLiveData.
     */
    fun loadTicketList(f_uid: Int, next: Int, limit: Int) {
        repository.getUserActTicketList(f_uid, next, limit)
            .subscribe({ data ->
                val result = data as ResponWrap<*>
                when (result.code) {
                    "1" -> {
                        val content =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                ShopActTicketList::class.java
                            )
                        ticketListLiveData.setValue(content)
                    }

                    "0" -> {
                        ticketListLiveData.setValue(null)
                    }
                }
            }, { throwable ->
                ticketListLiveData.call()
                throwable.printStackTrace()
            })
    }

    /**
     * This follows the same flow as loadTicketPage, but against getUserHrTicketList, posting to
     * ticketDetailLiveData.
     */
    fun loadTicketDetail(f_uid: Int, next: Int, limit: Int) {
        repository.getUserHrTicketList(f_uid, next, limit)
            .subscribe({ data ->
                val result = data as ResponWrap<*>
                when (result.code) {
                    "1" -> {
                        val content =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                ShopActTicketList::class.java
                            )
                        ticketDetailLiveData.setValue(content)
                    }

                    "0" -> {
                        ticketDetailLiveData.setValue(null)
                    }
                }
            }, { throwable ->
                ticketDetailLiveData.call()
                throwable.printStackTrace()
            })
    }

}
