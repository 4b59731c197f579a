package com.valtaza.agent.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtaza.agent.modules.TickerNumBean
import com.valtaza.network.ResponWrap
import rg.TicketRepository

class TicketViewModel : ViewModel() {

    var ticketRepository = TicketRepository.getInstance()
    /**
     * Starts with no value, so observers get nothing until a response is posted.
     */
    var ticketLiveData: MutableLiveData<ResponWrap<TickerNumBean>> = MutableLiveData()

}
