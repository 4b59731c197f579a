package com.valtaza.agent.view.fragment.shop.viewModels

import androidx.lifecycle.ViewModel

class ApplyShopViewModel : ViewModel() {

}
