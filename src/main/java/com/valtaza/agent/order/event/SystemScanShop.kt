/*
 * Data class wrapping a ResponWrap of ScanShopBean, so equality defers to that wrapper.
 */
package com.valtaza.agent.order.event

import com.valtaza.agent.api.data.ScanShopBean
import com.valtaza.network.ResponWrap

data class SystemScanShop(var mBean: ResponWrap<ScanShopBean>)
