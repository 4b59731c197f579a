/*
 * Handles child clicks in the visit step list. When the tapped child is the visit button, it reads
 * the step item at that position and opens the screen for that step. For visit modes 0 and 1, the
 * step number picks one of eight branches, and each builds a Bundle from the visit id pair, the
 * fragment's shopInfo and fixed flags. Nothing opens in those modes until stepIds.first is
 * positive. Mode 2 skips all of this and hands exec_id and the step number to startStepActivity.
 * Shop data is read from the fragment at click time, so it reflects whatever the fragment holds at
 * that moment.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.kpi.feeReceipt.FeeReceiptActivity
import com.valtaza.agent.activity.kpi.visit.LostVisitActivity
import com.valtaza.agent.activity.kpi.visit.StoreInfoTakePictureCpActivity
import com.valtaza.agent.activity.kpi.visit.TakePhotoAssetActivity
import com.valtaza.agent.activity.kpi.visit.VisitOrderActivity
import com.valtaza.agent.activity.kpi.visit.VisitSignExitActivity
import com.valtaza.agent.activity.kpi.visit.VisitSignInActivity
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordItem
import com.valtaza.agent.activity.kpi.visit.model.VisitStepListItem
import com.valtaza.agent.utils.PrefsCache

import app.util.identityState

import app.promoting.ui.startStepActivity

import app.adapter.click.DebounceItemClickListener

/**
 * visitRecord supplies visitMode and exec_id. In most branches, stepIds.first is sent as
 * step_visit_id and stepIds.second as step_visit_office_id.
 */
internal class VisitStepClickListener(
    private val visitRecord: VisitRecordItem,
    private val fragment: StoreDataFragment,
    private val stepIds: Pair<Int, Int>,
) : DebounceItemClickListener() {
    /**
     * The base class calls this for item-child clicks. A click on any child other than
     * button_visit falls through every branch and does nothing.
     */
    override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes the adapter holds only VisitStepListItem entries; any other element
        // type throws ClassCastException before the view id is checked.
        val step = adapter.data[position] as VisitStepListItem
        if (view.id == R.id.button_visit) {
            // A visitMode other than 0, 1 or 2 matches no branch, so the tap is ignored.
            when (visitRecord.visitMode) {
                0, 1 -> {
                    // only once a visit record exists
                    if (stepIds.first > 0) {
                        // A step number outside 0 to 7 matches no branch and opens nothing.
                        when (step.step) {
                            0 -> {
                                // Step 0 acts only in mode 1; in mode 0 the tap is silently
                                // ignored.
                                if (visitRecord.visitMode == 1) {
                                    // This return exits the whole handler when the fragment has no
                                    // shopInfo yet, so no promotions screen opens.
                                    val shopInfo = fragment.shopInfo ?: return
                                    if (shopInfo.shop_id > 0) {
                                        val intent = Intent(fragment.requireContext(), PromotionsActivity::class.java)
                                        // The pair only regroups stepIds and visitRecord, so
                                        // data.first.first is stepIds.first and
                                        // data.second.visitMode is visitRecord.visitMode.
                                        val data = Pair(stepIds, visitRecord)
                                        Bundle().run {
                                            putInt("_key_sid", shopInfo.shop_id)
                                            putInt("step_visit_id", data.first.first)
                                            // Unlike the other visit screens, the office visit id
                                            // is always sent as 0 here instead of stepIds.second.
                                            putInt("step_visit_office_id", 0)
                                            putInt("_visit_mode", data.second.visitMode)
                                            putString("shop_phone", shopInfo.mobile)
                                            putString("shop_store_name", shopInfo.contact)
                                            putString("shop_name", shopInfo.name)
                                            putInt("shop_start_normal_or_virtual", shopInfo.store_type)
                                            putInt("promotions_starts", 6)
                                            putInt("promotions_visit", 4)
                                            putBoolean("show_drop_filter", false)
                                            putBoolean("show_drop_filter_activity_status", false)
                                            putBoolean("show_drop_filter_channel", false)
                                            // A null channel on the shop is passed on as -1.
                                            putInt("channel_value", shopInfo.channel ?: -1)
                                            putBoolean("salesperson_visit", true)
                                            intent.putExtras(this)
                                        }
                                        fragment.startActivity(intent)
                                    }
                                }
                            }
                            1 -> {
                                // Steps 1, 3, 4 and 7 share one extras shape: visit id, office
                                // visit id, the _key_visit_record flag, and the shop id. The shop
                                // id falls back to 0 when shopInfo is null, so the screen still
                                // opens.
                                val intent = Intent(fragment.requireContext(), VisitSignInActivity::class.java)
                                Bundle().run {
                                    putInt("step_visit_id", stepIds.first)
                                    putInt("step_visit_office_id", stepIds.second)
                                    putBoolean("_key_visit_record", true)
                                    putInt("_key_sid", fragment.shopInfo?.shop_id ?: 0)
                                    intent.putExtras(this)
                                }
                                fragment.startActivity(intent)
                            }
                            2 -> {
                                // Ordering opens only when the cached ordering status is 0 or 4;
                                // for any other status the tap does nothing.
                                val type = PrefsCache.getOrderingStatus()
                                if (type == 0 || type == 4) {
                                    val info = PrefsCache.loginBean
                                    val shopInfo = fragment.shopInfo
                                    // The ordering party is written to PrefsCache before the
                                    // activity starts, so the order screen can read it from there.
                                    PrefsCache.orderingParty = shopInfo?.shop_id.toString()
                                    val intent = Intent(fragment.requireContext(), VisitOrderActivity::class.java)
                                    // As in step 0, data.first.first and data.first.second are
                                    // just stepIds.first and stepIds.second.
                                    val data = Pair(stepIds, visitRecord)
                                    Bundle().run {
                                        putInt("step_visit_id", data.first.first)
                                        putInt("step_visit_office_id", data.first.second)
                                        putBoolean("_key_visit_record", true)
                                        putInt("_key_sid", fragment.shopInfo?.shop_id ?: 0)
                                        putInt("place_order_type", 0)
                                        // The acting shop name comes from the cached login bean
                                        // and is null when no login is cached.
                                        putString("acting_shop_name", info?.user_info?.name)
                                        putString("order_party_name", fragment.shopInfo?.name)
                                        // The region parts are joined with no separator, for
                                        // example province, city, area and town run together as
                                        // one string.
                                        putString("order_party_address", "${fragment.shopInfo?.province}${fragment.shopInfo?.city}${fragment.shopInfo?.area}${fragment.shopInfo?.town}")
                                        putString("order_details_address", fragment.shopInfo?.addr)
                                        // The store type defaults to 1 when the fragment has no
                                        // shopInfo.
                                        putInt("shop_store_type", fragment.shopInfo?.store_type
                                            ?: 1)
                                        fragment.shopInfo?.run {
                                            putInt("_key_sid", shop_id)
                                        }
                                        // A step with no order is treated as status 0. The result
                                        // of identityState on that status becomes the tab_index
                                        // the order screen receives.
                                        val orderStatus = step.order?.status ?: 0
                                        putInt("tab_index", orderStatus.identityState())
                                        putInt("go_type", 1)
                                        intent.putExtras(this)
                                    }
                                    fragment.startActivity(intent)
                                }
                            }
                            3 -> {
                                // This is the store picture screen, opened with the shared extras
                                // shape described at step 1.
                                val intent = Intent(fragment.requireContext(), StoreInfoTakePictureCpActivity::class.java)
                                Bundle().run {
                                    putInt("step_visit_id", stepIds.first)
                                    putInt("step_visit_office_id", stepIds.second)
                                    putBoolean("_key_visit_record", true)
                                    putInt("_key_sid", fragment.shopInfo?.shop_id ?: 0)
                                    intent.putExtras(this)
                                }
                                fragment.startActivity(intent)
                            }
                            4 -> {
                                // This is the sign-exit screen, opened with the same extras as
                                // sign-in.
                                val intent = Intent(fragment.requireContext(), VisitSignExitActivity::class.java)
                                Bundle().run {
                                    putInt("step_visit_id", stepIds.first)
                                    putInt("step_visit_office_id", stepIds.second)
                                    putBoolean("_key_visit_record", true)
                                    putInt("_key_sid", fragment.shopInfo?.shop_id ?: 0)
                                    intent.putExtras(this)
                                }
                                fragment.startActivity(intent)
                            }
                            5 -> {
                                // Steps 5 and 6 send identical extras: only the visit id and shop
                                // id, with _form_type 6 and _key_complete true, and no office
                                // visit id or _key_visit_record flag.
                                val intent = Intent(fragment.requireContext(), FeeReceiptActivity::class.java)
                                Bundle().run {
                                    putInt("step_visit_id", stepIds.first)
                                    putInt("_key_sid", fragment.shopInfo?.shop_id ?: 0)
                                    putInt("_form_type", 6)
                                    putBoolean("_key_complete", true)
                                    intent.putExtras(this)
                                }
                                fragment.startActivity(intent)
                            }
                            6 -> {
                                // This is the same bundle as step 5, sent to the asset photo
                                // screen instead.
                                val intent = Intent(fragment.requireContext(), TakePhotoAssetActivity::class.java)
                                Bundle().run {
                                    putInt("step_visit_id", stepIds.first)
                                    putInt("_key_sid", fragment.shopInfo?.shop_id ?: 0)
                                    putInt("_form_type", 6)
                                    putBoolean("_key_complete", true)
                                    intent.putExtras(this)
                                }
                                fragment.startActivity(intent)
                            }
                            7 -> {
                                // This is the lost visit screen, opened with the shared extras
                                // shape described at step 1.
                                val intent = Intent(fragment.requireContext(), LostVisitActivity::class.java)
                                Bundle().run {
                                    putInt("step_visit_id", stepIds.first)
                                    putInt("step_visit_office_id", stepIds.second)
                                    putBoolean("_key_visit_record", true)
                                    putInt("_key_sid", fragment.shopInfo?.shop_id ?: 0)
                                    intent.putExtras(this)
                                }
                                fragment.startActivity(intent)
                            }
                        }
                    }
                }
                2 -> {
                    // Mode 2 skips the stepIds.first check and builds no Bundle here;
                    // startStepActivity receives only the context, exec_id and the tapped step
                    // number, even when no visit record id exists.
                    startStepActivity(fragment.requireContext(), visitRecord.exec_id, step.step)
                }
            }
        }
    }
}
