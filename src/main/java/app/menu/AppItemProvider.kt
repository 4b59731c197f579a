/*
 * Builds the editable app-menu entries as EditAppItem lists and restores the user's saved menu
 * from stored JSON. The two catalogue methods each choose an online or offline list from
 * CommonUtils.isOfflineMode. On every call they build each entry afresh, resolving icon and text
 * strings and creating a Bundle or Intent for tag. getSavedAppItems parses the stored list and
 * falls back to a fixed starter list when nothing parses. It then swaps each entry for the
 * getDefaultAppItems entry with the same (groupType, type) pair. That pair is the only key tying
 * stored data to code, so changing a pair in the catalogue leaves any saved entry that used it as
 * it was deserialized.
 */
package app.menu

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import app.util.CommonUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.AgentBillActivity
import com.valtaza.agent.activity.agent.RedEnvelopeNewActivity
import com.valtaza.agent.activity.agent.TicketInfoNewActivity
import com.valtaza.agent.activity.delivery.MyHelpActivity
import com.valtaza.agent.activity.employee.EmployeeManagementActivity
import com.valtaza.agent.activity.kpi.VisitManagementActivity
import com.valtaza.agent.activity.secondarypage.CustomerListActivity
import com.valtaza.agent.activity.statistics.DealerOrderDataActivity
import com.valtaza.agent.activity.statistics.WriteOffDataActivity
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.modules.EditAppItem
import com.valtaza.agent.utils.PrefsCache

@StabilityInferred(parameters = 0)
class AppItemProvider {
    /**
     * All behaviour lives in this companion and is called on the class itself, as in
     * AppItemProvider.getSavedAppItems(). No method reads instance data, so an AppItemProvider
     * instance adds nothing, and no state survives between calls.
     */
    companion object {
        /**
         * Returns the full catalogue for the current mode: 12 entries online and 9 offline. Within
         * each list every (groupType, type) pair is unique, and getSavedAppItems depends on that.
         * Its inner loop does not stop at the first match, so the last default with a matching
         * pair wins. Adding a second entry with an existing pair would silently change which one
         * is used. Example: a stored (3, 9) entry is rebuilt as the purse entry and opens
         * RedEnvelopeNewActivity with red_envelope_type 1, whatever its stored tag held.
         */
        fun getDefaultAppItems(): List<EditAppItem> {
            // The mode is read once per call. The offline branch leaves out store settled (0, 0),
            // order delivery (0, 2) and order data (2, 7), and keeps the other nine in the same
            // relative order. Online the 12 entries split into 4 HomeActivity Bundles and 8
            // Intents; offline into 2 Bundles and 7 Intents.
            return if (!CommonUtils.isOfflineMode()) {
                // tag takes one of two shapes. It is either a Bundle that names HomeActivity
                // by simple class name with _key0 and sometimes _key1, or an Intent aimed at one
                // specific activity.
                arrayListOf(
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_store_settled),
                        text = StringUtils.getString(R.string.edit_app_item_store_settled),
                        groupType = 0,
                        type = 0,
                        tag = Bundle().apply {
                            // _class holds the simple class name as a String, not a Class, so the
                            // reader can only compare by name. Renaming HomeActivity changes this
                            // value in every Bundle built here at once.
                            putString("_class", HomeActivity::class.simpleName)
                            // Store settled is the only Bundle entry in the file with _key0 = 2
                            // and no _key1. Bundle.getInt("_key1") on this tag returns 0, the same
                            // value order delivery sets explicitly, so a reader needs containsKey
                            // to tell the two apart.
                            putInt("_key0", 2)
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_customer_list),
                        text = StringUtils.getString(R.string.edit_app_item_customer_list),
                        groupType = 0,
                        type = 1,
                        tag = Intent(
                            Utils.getApp(),
                            CustomerListActivity::class.java
                        )
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_order_delivery),
                        text = StringUtils.getString(R.string.edit_app_item_order_delivery),
                        groupType = 0,
                        type = 2,
                        tag = Bundle().apply {
                            putString("_class", HomeActivity::class.simpleName)
                            // The HomeActivity entries with _key0 = 0 differ only in _key1: 0 for
                            // order delivery, 1 for write-off delivery and 2 for apply for return.
                            // These values are repeated literally in every list that holds the
                            // entry, so a change to one must be copied to each copy.
                            putInt("_key0", 0)
                            putInt("_key1", 0)
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_delivery),
                        text = StringUtils.getString(R.string.edit_app_item_write_off_delivery),
                        groupType = 0,
                        type = 3,
                        tag = Bundle().apply {
                            // Write-off delivery (0, 3) appears in all six lists this file builds:
                            // catalogue, delivery menu and starter list, each online and offline.
                            // It always carries _key0 0 and _key1 1.
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 1)
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_apply_for_return),
                        text = StringUtils.getString(R.string.edit_app_item_apply_for_return),
                        groupType = 1,
                        type = 5,
                        tag = Bundle().apply {
                            // Apply for return (1, 5) is the only groupType 1 entry in every list
                            // here. Like write-off delivery, it appears in all six lists with the
                            // same keys.
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 2)
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_delivery_staff_management),
                        text = StringUtils.getString(R.string.edit_app_item_delivery_staff_management),
                        groupType = 2,
                        type = 6,
                        tag =
                            Intent(Utils.getApp(), EmployeeManagementActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_order_data),
                        text = StringUtils.getString(R.string.edit_app_item_order_data),
                        groupType = 2,
                        type = 7,

                        tag = Intent(Utils.getApp(), DealerOrderDataActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_data),
                        text = StringUtils.getString(R.string.edit_app_item_write_off_data),
                        groupType = 2,
                        type = 8,
                        tag = Intent(Utils.getApp(), WriteOffDataActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_customer_visit),
                        text = StringUtils.getString(R.string.edit_app_item_customer_visit),
                        groupType = 2,
                        type = 12,
                        tag = Intent(Utils.getApp(), VisitManagementActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_my_purse),
                        text = StringUtils.getString(R.string.edit_app_item_my_purse),
                        groupType = 3,
                        type = 9,
                        tag = Intent(Utils.getApp(), RedEnvelopeNewActivity::class.java).apply {
                            // putExtras copies the entries of this fresh Bundle into the Intent's
                            // extras, so the started activity finds red_envelope_type = 1. The
                            // Intent is built with the application context from Utils.getApp, not
                            // an activity context.
                            putExtras(Bundle().apply {
                                putInt("red_envelope_type", 1)
                            })
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_coupons),
                        text = StringUtils.getString(R.string.edit_app_item_coupons),
                        groupType = 3,
                        type = 10,
                        tag = Intent(Utils.getApp(), TicketInfoNewActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_bills),
                        text = StringUtils.getString(R.string.edit_app_item_write_off_bills),
                        groupType = 3,
                        type = 11,
                        tag = Intent(Utils.getApp(), AgentBillActivity::class.java)
                    ),
                )
            } else {
                // The offline catalogue of nine entries is also the set of pairs that
                // getSavedAppItems can rebuild while offline. A saved order delivery (0, 2) or
                // order data (2, 7) entry is therefore kept as stored in this mode.
                arrayListOf(
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_customer_list),
                        text = StringUtils.getString(R.string.edit_app_item_customer_list),
                        groupType = 0,
                        type = 1,
                        tag = Intent(
                            Utils.getApp(),
                            CustomerListActivity::class.java
                        )
                    ), EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_delivery),
                        text = StringUtils.getString(R.string.edit_app_item_write_off_delivery),
                        groupType = 0,
                        type = 3,
                        tag = Bundle().apply {
                            // Offline, write-off delivery keeps the same _key0 0 and _key1 1 as
                            // online, so HomeActivity gets identical keys in either mode.
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 1)
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_apply_for_return),
                        text = StringUtils.getString(R.string.edit_app_item_apply_for_return),
                        groupType = 1,
                        type = 5,
                        tag = Bundle().apply {
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 2)
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_delivery_staff_management),
                        text = StringUtils.getString(R.string.edit_app_item_delivery_staff_management),
                        groupType = 2,
                        type = 6,
                        tag =
                            Intent(Utils.getApp(), EmployeeManagementActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_data),
                        text = StringUtils.getString(R.string.edit_app_item_write_off_data),
                        groupType = 2,
                        type = 8,
                        tag = Intent(Utils.getApp(), WriteOffDataActivity::class.java)
                    ), EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_customer_visit),
                        text = StringUtils.getString(R.string.edit_app_item_customer_visit),
                        groupType = 2,
                        type = 12,
                        tag = Intent(Utils.getApp(), VisitManagementActivity::class.java)
                    ), EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_my_purse),
                        text = StringUtils.getString(R.string.edit_app_item_my_purse),
                        groupType = 3,
                        type = 9,
                        tag = Intent(Utils.getApp(), RedEnvelopeNewActivity::class.java).apply {
                            // This Intent is created separately from the online branch's. Because
                            // every call builds new objects, a caller that adds extras to one
                            // result does not affect later results.
                            putExtras(Bundle().apply {
                                putInt("red_envelope_type", 1)
                            })
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_coupons),
                        text = StringUtils.getString(R.string.edit_app_item_coupons),
                        groupType = 3,
                        type = 10,
                        tag = Intent(Utils.getApp(), TicketInfoNewActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_bills),
                        text = StringUtils.getString(R.string.edit_app_item_write_off_bills),
                        groupType = 3,
                        type = 11,
                        tag = Intent(Utils.getApp(), AgentBillActivity::class.java)
                    )
                )
            }
        }

        /**
         * Returns the delivery menu: 6 entries online and 5 offline. Pairs are not unique here,
         * since store settled and my help both use (0, 0), so a lookup by pair alone cannot
         * separate them. My team uses (0, 6), while the catalogue's staff management uses (2, 6),
         * though both open EmployeeManagementActivity. getSavedAppItems never consults this list,
         * and my help has no catalogue entry, so saved entries are not rebuilt from these.
         */
        fun getDeliveryAppItems(): List<EditAppItem> {
            // Offline drops only store settled. Order delivery (0, 2) stays, although the offline
            // catalogue leaves it out.
            return if (!CommonUtils.isOfflineMode()) {
                // Here order delivery comes first, ahead of store settled, which reverses their
                // order in the catalogue.
                arrayListOf(
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_order_delivery),
                        text = StringUtils.getString(R.string.edit_app_item_order_delivery),
                        groupType = 0,
                        type = 2,
                        tag = Bundle().apply {
                            // Same keys and values as the catalogue's order delivery entry, so
                            // both menus send HomeActivity the same request.
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 0)
                        }
                    ), EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_store_settled),
                        text = StringUtils.getString(R.string.edit_app_item_store_settled),
                        groupType = 0,
                        type = 0,
                        tag = Bundle().apply {
                            // As in the catalogue, store settled sets _key0 to 2 and leaves _key1
                            // unset.
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 2)
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_my_help),
                        text = StringUtils.getString(R.string.edit_app_item_my_help),
                        groupType = 0,
                        type = 0,
                        tag = Intent(Utils.getApp(), MyHelpActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_my_team),
                        text = StringUtils.getString(R.string.edit_app_item_my_team),
                        groupType = 0,
                        type = 6,
                        tag = Intent(Utils.getApp(), EmployeeManagementActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_apply_for_return),
                        text = StringUtils.getString(R.string.edit_app_item_apply_for_return),
                        groupType = 1,
                        type = 5,
                        tag = Bundle().apply {
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 2)
                        }
                    ), EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_delivery),
                        text = StringUtils.getString(R.string.edit_app_item_write_off_delivery),
                        groupType = 0,
                        type = 3,
                        tag = Bundle().apply {
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 1)
                        }
                    )
                )
            } else {
                // The five offline entries keep the online order, with store settled removed from
                // second place.
                arrayListOf(
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_order_delivery),
                        text = StringUtils.getString(R.string.edit_app_item_order_delivery),
                        groupType = 0,
                        type = 2,
                        tag = Bundle().apply {
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 0)
                        }
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_my_help),
                        text = StringUtils.getString(R.string.edit_app_item_my_help),
                        groupType = 0,
                        type = 0,
                        tag = Intent(Utils.getApp(), MyHelpActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_my_team),
                        text = StringUtils.getString(R.string.edit_app_item_my_team),
                        groupType = 0,
                        type = 6,
                        tag = Intent(Utils.getApp(), EmployeeManagementActivity::class.java)
                    ),
                    EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_apply_for_return),
                        text = StringUtils.getString(R.string.edit_app_item_apply_for_return),
                        groupType = 1,
                        type = 5,
                        tag = Bundle().apply {
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 2)
                        }
                    ), EditAppItem(
                        icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_delivery),
                        text = StringUtils.getString(R.string.edit_app_item_write_off_delivery),
                        groupType = 0,
                        type = 3,
                        tag = Bundle().apply {
                            putString("_class", HomeActivity::class.simpleName)
                            putInt("_key0", 0)
                            putInt("_key1", 1)
                        }
                    )
                )
            }
        }

        /**
         * 获取app菜单列表
         */
        fun getSavedAppItems(): List<EditAppItem> {
            // Declared nullable and starting at null, so a failed read or parse leaves it null and
            // routes into the starter list below.
            var allItems: List<EditAppItem>? = null
            // Only the read and the parse are inside the try. An exception in the rebuild loop
            // further down reaches the caller.
            try {
                // The stored text is parsed as a JSON array of EditAppItem objects.
                val json = PrefsCache.getEditAppListNex()
                // Gson throws JsonSyntaxException for malformed text, which the catch turns into
                // the fallback path. It returns null for a null input, which reaches the same
                // fallback through the null check below.
                allItems = GsonUtils.fromJson(
                    json, GsonUtils.getListType(EditAppItem::class.java)
                )
            } catch (e: Exception) {
                // The exception is only printed. The caller receives the starter list with no sign
                // that stored data was unreadable, and this method writes nothing back to storage.
                e.printStackTrace()
            }
            if (allItems == null) {
                // Fallback when nothing usable is stored; its order becomes the menu order, which
                // differs from the catalogue order. The minus-icon string in tag does not
                // last. Every pair here also exists in getDefaultAppItems for the same mode, so
                // the loop below replaces each entry with its default. The replacement carries a
                // Bundle or Intent in tag and the minus icon in editIcon. This holds as
                // long as the mode does not change between the two isOfflineMode calls.
                allItems = if (!CommonUtils.isOfflineMode()) {
                    // Ten entries: the online catalogue minus write-off data (2, 8) and customer
                    // visit (2, 12). Those two are absent from the returned list until a stored
                    // list includes them.
                    arrayListOf(
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_store_settled),
                            text = StringUtils.getString(R.string.edit_app_item_store_settled),
                            groupType = 0,
                            type = 0,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_order_data),
                            text = StringUtils.getString(R.string.edit_app_item_order_data),
                            groupType = 2,
                            type = 7,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_customer_list),
                            text = StringUtils.getString(R.string.edit_app_item_customer_list),
                            groupType = 0,
                            type = 1,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_order_delivery),
                            text = StringUtils.getString(R.string.edit_app_item_order_delivery),
                            groupType = 0,
                            type = 2,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_delivery),
                            text = StringUtils.getString(R.string.edit_app_item_write_off_delivery),
                            groupType = 0,
                            type = 3,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ), EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_bills),
                            text = StringUtils.getString(R.string.edit_app_item_write_off_bills),
                            groupType = 3,
                            type = 11,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_my_purse),
                            text = StringUtils.getString(R.string.edit_app_item_my_purse),
                            groupType = 3,
                            type = 9,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ), EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_apply_for_return),
                            text = StringUtils.getString(R.string.edit_app_item_apply_for_return),
                            groupType = 1,
                            type = 5,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_coupons),
                            text = StringUtils.getString(R.string.edit_app_item_coupons),
                            groupType = 3,
                            type = 10,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ), EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_delivery_staff_management),
                            text = StringUtils.getString(R.string.edit_app_item_delivery_staff_management),
                            groupType = 2,
                            type = 6,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                    )
                } else {
                    // Seven entries: the offline catalogue minus write-off data (2, 8) and
                    // customer visit (2, 12), the same two left out online.
                    arrayListOf(
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_customer_list),
                            text = StringUtils.getString(R.string.edit_app_item_customer_list),
                            groupType = 0,
                            type = 1,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_delivery),
                            text = StringUtils.getString(R.string.edit_app_item_write_off_delivery),
                            groupType = 0,
                            type = 3,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_write_off_bills),
                            text = StringUtils.getString(R.string.edit_app_item_write_off_bills),
                            groupType = 3,
                            type = 11,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ), EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_my_purse),
                            text = StringUtils.getString(R.string.edit_app_item_my_purse),
                            groupType = 3,
                            type = 9,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_apply_for_return),
                            text = StringUtils.getString(R.string.edit_app_item_apply_for_return),
                            groupType = 1,
                            type = 5,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_coupons),
                            text = StringUtils.getString(R.string.edit_app_item_coupons),
                            groupType = 3,
                            type = 10,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        ),
                        EditAppItem(
                            icon = StringUtils.getString(R.string.icon_edit_app_item_delivery_staff_management),
                            text = StringUtils.getString(R.string.edit_app_item_delivery_staff_management),
                            groupType = 2,
                            type = 6,
                            tag = StringUtils.getString(R.string.icon_edit_app_item_minus)
                        )
                    )
                }
            }
            // Rebuilds each entry from the default with the same (groupType, type), so extras,
            // text and icon come from the current code rather than from storage, and editIcon is
            // forced to the minus icon. Replacement happens at the same index, so the stored order
            // survives. A stored entry whose pair has no default in the current mode is left as
            // deserialized, e.g. store settled (0, 0) while offline. Writing by index with set
            // keeps the size unchanged, so changing the list while iterating it is allowed. The
            // cast relies on the list being an ArrayList, which arrayListOf returns and Gson
            // produces for a List type. getDefaultAppItems is rebuilt for every stored item: ten
            // stored items online build 10 × 12 = 120 entries, each with its own Bundle or Intent.
            allItems.forEachIndexed { index, item ->

                getDefaultAppItems().forEach { defaultApp ->
                    if ((item.groupType == defaultApp.groupType) && (item.type == defaultApp.type)) {
                        //进行替换
                        (allItems as MutableList<EditAppItem>)[index] = defaultApp.copy(
                            editIcon =
                                StringUtils.getString(
                                    R.string.icon_edit_app_item_minus
                                )
                        )
                    }
                }
            }
            // Both paths above assign a non-null list before this point, and the loop only writes
            // elements, so this assertion does not throw. The result is the same list object that
            // was parsed or built, with matched elements replaced in place.
            return allItems!!
        }
    }
}
