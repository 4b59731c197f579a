/*
 * Holds the TicketService instance and a LiveData of a wrapped TickerNumBean. This class itself
 * never posts a value to that LiveData.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtaza.agent.modules.TickerNumBean
import com.valtaza.network.ResponWrap
import app.repository.TicketService

class TicketViewModel : ViewModel() {

    var ticketRepository = TicketService.instance
    var ticketLiveData: MutableLiveData<ResponWrap<TickerNumBean>> = MutableLiveData()

}
