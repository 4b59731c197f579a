/*
 * Reacts to a choice in the write-off type dialog, either loading shop paper through the
 * activity's offline model or opening a detail or confirmation screen for the scanned shop. The
 * choice is matched by comparing the label in each Triple's second slot against localized string
 * resources, so those labels must equal the resource text. Opening a screen dismisses the dialog
 * and finishes the scan activity; the shop-paper path only dismisses the dialog.
 */
package com.valtaza.agent.activity

import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import android.content.Intent
import android.os.Bundle
import app.util.AppUtils2
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.KpiShopDetailsNonCitationActivity
import com.valtaza.agent.activity.writeOff.ScantConfirmWriteOffActivity
import com.valtaza.agent.activity.writeOff.ScantToStoreWriteOffActivity
import com.valtaza.agent.activity.writeOff.dialog.WriteOffSelectTypeDialog
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.PublicScanQrResp

internal class TypeSelectionHandler(
    private val types: List<Triple<Int, String, String>>,
    private val activity: EnvelopeScanActivity,
    private val resp: PublicScanQrResp,
) : (WriteOffSelectTypeDialog, Int) -> Unit {

    /**
     * Lets the handler be passed wherever a (dialog, position) callback is expected.
     */
    override fun invoke(dialog: WriteOffSelectTypeDialog, position: Int) {
        onTypeSelected(dialog, position)
    }

    fun onTypeSelected(sheet: WriteOffSelectTypeDialog, pos: Int) {
        // pos must be a valid index into types; an out-of-range position throws.
        when (types[pos].second) {
            StringUtils.getString(R.string.kpi_to_store) -> {
                // A null QR value is sent as an empty string.
                EnvelopeScanActivity.getOfflineModelOf(activity).fetchShopPaper(resp.qr ?: "")
                sheet.dismiss()
            }

            else -> {
                val cls = when (types[pos].second) {
                    // Register and the fallback case both pick between the two shop-detail screens
                    // by offline mode; each of the other two labels maps to one fixed screen.
                    StringUtils.getString(R.string.kpi_register) -> if (AppUtils2.isOfflineMode()) KpiShopDetailsNonCitationActivity::class.java else KpiShopDetailsActivity::class.java
                    StringUtils.getString(R.string.kpi_confirm) -> ScantToStoreWriteOffActivity::class.java
                    StringUtils.getString(R.string.kpi_confirm_to_store) -> ScantConfirmWriteOffActivity::class.java
                    else -> if (!AppUtils2.isOfflineMode()) KpiShopDetailsActivity::class.java else KpiShopDetailsNonCitationActivity::class.java
                }
                val intent = Intent(activity, cls).apply {
                    putExtras(Bundle().apply {
                        // The entity is built from the scan response with a zero fourth field and
                        // null last two fields; shop_id is also passed separately under its own
                        // key.
                        putParcelable("_entity", JxsScanQr2Result(resp.uid, resp.shop_id, resp.mark, 0, resp.hx_count, null, null))
                        putInt("shop_id", resp.shop_id)
                    })
                }
                // The screen is launched from the dialog, then the dialog is dismissed and the
                // scan activity finished, so going back does not return to scanning.
                sheet.startActivity(intent)
                sheet.dismiss()
                activity.finish()
            }
        }
    }
}
