/*
 * Maps numeric order fields to localized status labels and a map-visibility flag for order list
 * rows. Callers pass either an Order or an OrderForm. getOrderStatusText and
 * getOrderFormStatusText first pick a branch by the order's o_type or by the caller's condition
 * code. They then narrow by status, then by type, payment and receiver fields, and finally look up
 * the text as a string resource. createActionState pairs that text with whether a map should show,
 * and bindTypeLabel writes a type label and its color straight into a list view holder. The object
 * keeps no state; any combination the branches do not list yields an empty string rather than an
 * error.
 */
package app.adapter.click

import app.math.OrderItemBinder
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.Order
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.R

object OrderStatusHelper {
/**
 * Builds the map state for one form under the given condition code: map visibility comes from
 * status alone, and the label comes from getOrderFormStatusText with the same condition, so both
 * stay consistent for one call.
 */
fun createActionState(order: OrderForm, condition: Int): OrderMapInfo {
    val state = OrderMapInfo()

    when (condition) {
        // Both condition groups handled by getOrderFormStatusText appear here and share one
        // visibility rule, so adding a condition there also means adding it here or its map flag
        // is never set.
        1, 2, 3, 6, 9, 301, 302, 303, 304,
        4, 7, 8, 82, 83, 84, 305, 0 -> {
            when (order.status) {
                // Status 1 and 5 hide the map, and 2, 3 and 4 show it. Any other status leaves
                // isShowMap as OrderMapInfo initialised it.
                1 -> state.isShowMap = false
                2, 3, 4 -> state.isShowMap = true
                5 -> state.isShowMap = false
            }
        }

    }

    // For a condition outside both groups this stores an empty string, because
    // getOrderFormStatusText falls to its else branch.
    state.mapOrderState = getOrderFormStatusText(order, condition)
    return state
}

fun isCurrentDeliveryUser(deliveryId: Int): Boolean {
    val currentUser = PrefsCache.getLoginBean()
    // Falls back to -1 when there is no cached login or it has no user_info, so a missing login
    // can never equal a real id.
    val currentUserId = currentUser?.takeIf { it.user_info != null }?.user_info?.id ?: -1
    // Both ids must be positive, so two unset ids (for example 0 and 0) are not treated as the
    // same user; deliveryId 7 matches only a logged-in user whose id is 7.
    return currentUserId > 0 && deliveryId > 0 && currentUserId == deliveryId
}

/**
 * 获取订单状态文本
 */
fun getOrderStatusText(order: Order): String {
    // Only o_type 1 and 2 have label rules; any other value, including 0, gives an empty label.
    return when (order.o_type) {
        1 -> getExpressOrderStatus(order)
        2 -> getUnionOrderStatus(order)
        else -> ""
    }
}

/**
 * Chooses a label through nested branches: the condition group first, then o_type (first group
 * only), then status and type. Each leaf returns one string resource, and unlisted values return
 * an empty string.
 */
fun getOrderFormStatusText(order: OrderForm, condition: Int): String {
    return when (condition) {
        // In this group o_type decides between two rule sets; an o_type other than 1 or 2 gives an
        // empty label even when status is valid.
        1, 2, 3, 6, 9, 301, 302, 303, 304 -> {
                when (order.o_type) {
                1 -> {
                    when (order.status) {
                        1 -> {
                            when (order.type) {
                                1 -> {
                                    when {
                                        OrderItemBinder.isUnpaidForm(order) -> {
                                            // An unpaid form with pay_type 0 shows the pickup
                                            // label instead; a paid form always shows awaiting
                                            // delivery.
                                            if (order.pay_type != 0) {
                                                StringUtils.getString(R.string.order_status_awaiting_delivery)
                                            } else {
                                                StringUtils.getString(R.string.order_status_pending_pickup)
                                            }
                                        }
                                        else -> StringUtils.getString(R.string.order_status_awaiting_delivery)
                                    }
                                }
                                // Same shape as type 1, but the paid or non-zero pay_type outcome
                                // is the pending-order label instead of awaiting delivery.
                                0 -> {
                                    when {
                                        OrderItemBinder.isUnpaidForm(order) -> {
                                            if (order.pay_type != 0) {
                                                StringUtils.getString(R.string.order_status_pending_order)
                                            } else {
                                                StringUtils.getString(R.string.order_status_pending_pickup)
                                            }
                                        }
                                        else -> StringUtils.getString(R.string.order_status_pending_order)
                                    }
                                }
                                else -> StringUtils.getString(R.string.order_status_pending_order)
                            }
                        }
                        2 -> StringUtils.getString(R.string.order_status_pending_delivery)
                        3 -> {
                            when {
                                // Only rev_status 2 switches status 3 to the receipt label; every
                                // other value, including 0, shows the give label.
                                order.rev_status == 2 -> StringUtils.getString(R.string.order_status_pending_receipt)
                                else -> StringUtils.getString(R.string.order_status_pending_give)
                            }
                        }
                        4 -> {
                            when {
                                // A finished order is reported as awaiting settlement only when
                                // pay_type is 2 and p_amount counts as zero by
                                // AppUtils2.isZeroValue; any other pay_type shows completed even
                                // with a zero amount.
                                order.pay_type == 2 && AppUtils2.isZeroValue(order.p_amount) -> {
                                    StringUtils.getString(R.string.order_status_pending_settlement)
                                }
                                else -> StringUtils.getString(R.string.order_status_completed)
                            }
                        }
                        5 -> StringUtils.getString(R.string.order_status_cancelled)
                        else -> ""
                    }
                }
                2 -> {
                    when (order.status) {
                        1 -> {
                            when (order.type) {
                                0 -> {
                                    when {
                                        // b_uid is tested before payment, so a form with b_uid 0
                                        // shows the action label even when it is also unpaid.
                                        order.b_uid <= 0 -> StringUtils.getString(R.string.order_status_pending_order_action)
                                        OrderItemBinder.isUnpaidForm(order) -> StringUtils.getString(R.string.order_status_unpaid)
                                        else -> StringUtils.getString(R.string.order_status_pending_order)
                                    }
                                }
                                1 -> {
                                    when {
                                        OrderItemBinder.isUnpaidForm(order) -> {
                                            if (order.pay_type != 0) {
                                                StringUtils.getString(R.string.order_status_awaiting_delivery)
                                            } else {
                                                StringUtils.getString(R.string.order_status_pending_pickup)
                                            }
                                        }
                                        else -> StringUtils.getString(R.string.order_status_awaiting_delivery)
                                    }
                                }
                                else -> {
                                    when {
                                        OrderItemBinder.isUnpaidForm(order) -> StringUtils.getString(R.string.order_status_unpaid)
                                        else -> StringUtils.getString(R.string.order_status_pending_order)
                                    }
                                }
                            }
                        }
                        2 -> StringUtils.getString(R.string.order_status_pending_delivery_action)
                        3 -> {
                            when {
                                order.rev_status == 2 -> StringUtils.getString(R.string.order_status_pending_receipt)
                                else -> StringUtils.getString(R.string.order_status_pending_give)
                            }
                        }
                        4 -> {
                            when {
                                // For o_type 2 a finished form with cancel_status 1 is shown as
                                // cancelled, and the settlement check used for o_type 1 is not
                                // applied.
                                order.cancel_status == 1 -> StringUtils.getString(R.string.order_status_cancelled)
                                else -> StringUtils.getString(R.string.order_status_completed)
                            }
                        }
                        5 -> StringUtils.getString(R.string.order_status_cancelled)
                        else -> ""
                    }
                }
                else -> ""
            }
        }
        // This group ignores o_type entirely and applies one rule set to every form.
        4, 7, 8, 82, 83, 84, 305, 0 -> {
            when (order.status) {
                1 -> {
                    when (order.type) {
                        1 -> {
                            when {
                                OrderItemBinder.isUnpaidForm(order) -> {
                                    if (order.pay_type != 0) {
                                        StringUtils.getString(R.string.order_status_awaiting_delivery)
                                    } else {
                                        StringUtils.getString(R.string.order_status_pending_pickup)
                                    }
                                }
                                else -> StringUtils.getString(R.string.order_status_awaiting_delivery)
                            }
                        }
                        0 -> {
                            when {
                                // Condition 0 checks z_name first: a non-empty z_name always gives
                                // the pending-order label. Only when z_name is null or empty does
                                // b_uid decide; for example b_uid 0 gives the action label and
                                // b_uid 5 gives pending order. Other conditions in this group skip
                                // z_name and use b_uid alone.
                                condition == 0 -> {
                                    val cName = order.z_name
                                    if (cName.isNullOrEmpty()) {
                                        if (order.b_uid <= 0) StringUtils.getString(R.string.order_status_pending_order_action) else StringUtils.getString(R.string.order_status_pending_order)
                                    } else {
                                        StringUtils.getString(R.string.order_status_pending_order)
                                    }
                                }
                                else -> if (order.b_uid > 0) StringUtils.getString(R.string.order_status_pending_order) else StringUtils.getString(R.string.order_status_pending_order_action)
                            }
                        }
                        // Type 2 and every other type, including negative values, share the
                        // pending-order label.
                        2 -> StringUtils.getString(R.string.order_status_pending_order)
                        else -> StringUtils.getString(R.string.order_status_pending_order)
                    }
                }
                2 -> StringUtils.getString(R.string.order_status_pending_delivery)
                3 -> {
                    when {
                        order.rev_status == 2 -> StringUtils.getString(R.string.order_status_pending_receipt)
                        else -> StringUtils.getString(R.string.order_status_pending_give)
                    }
                }
                4 -> {
                    when {
                        order.pay_type == 2 && AppUtils2.isZeroValue(order.p_amount) -> {
                            StringUtils.getString(R.string.order_status_pending_settlement)
                        }
                        else -> StringUtils.getString(R.string.order_status_completed)
                    }
                }
                5 -> StringUtils.getString(R.string.order_status_cancelled)
                else -> ""
            }
        }
        else -> ""
    }
}

/**
 * Sets the type text through AppUtils2.toDisplayText and colors it by type_color: 1 selects
 * color_e3001b, and 0 or any other value uses C000018.
 */
fun bindTypeLabel(helper: BaseViewHolder, item: Order) {
    helper.setText(R.id.tv_type_name, AppUtils2.toDisplayText(item.type_text))
    val typeColor = item.type_color
    val color = when (typeColor) {
        0 -> ColorUtils.getColor(R.color.C000018)
        1 -> ColorUtils.getColor(R.color.color_e3001b)
        else -> ColorUtils.getColor(R.color.C000018)
    }
    helper.setTextColor(R.id.tv_type_name, color)
}

/**
 * Labels a list Order by status. For status 1 the itemButtonType string picks the label, and
 * status 2 to 5 follow the same rules as the express branch of the form mapper.
 */
fun getItemStatusText(item: Order): String {
    return when (item.status) {
        1 -> {
            // The match is an exact string comparison; "x11" and "0x11" give the same label, and
            // an unmatched or empty value falls to pending order.
            when (item.itemButtonType) {
                "x11" -> StringUtils.getString(R.string.order_status_pending_order_action)
                "x12" -> {
                    when {
                        OrderItemBinder.isUnpaid(item) -> {
                            if (item.pay_type != 0) {
                                StringUtils.getString(R.string.order_status_awaiting_delivery)
                            } else {
                                StringUtils.getString(R.string.order_status_pending_pickup)
                            }
                        }
                        else -> StringUtils.getString(R.string.order_status_awaiting_delivery)
                    }
                }
                "0x11" -> StringUtils.getString(R.string.order_status_pending_order_action)
                "6" -> StringUtils.getString(R.string.order_status_pending_order)
                else -> StringUtils.getString(R.string.order_status_pending_order)
            }
        }
        2 -> StringUtils.getString(R.string.order_status_pending_delivery)
        3 -> {
            when {
                item.rev_status == 2 -> StringUtils.getString(R.string.order_status_pending_receipt)
                else -> StringUtils.getString(R.string.order_status_pending_give)
            }
        }
        4 -> {
            when {
                // Compares p_amount to 0f exactly, so a tiny non-zero amount such as 0.001f yields
                // completed rather than settlement.
                item.pay_type == 2 && (item.p_amount == 0f) -> {
                    StringUtils.getString(R.string.order_status_pending_settlement)
                }
                else -> StringUtils.getString(R.string.order_status_completed)
            }
        }
        5 -> StringUtils.getString(R.string.order_status_cancelled)
        else -> ""
    }
}

/**
 * Builds a label from bare fields without an order object. It also covers status 0 and 6, which
 * the other mappers turn into an empty string.
 */
fun getStatusLabel(status: Int, revStatus: Int, mark: Int, condition : Int?): String {
    return when (status) {
        0 -> StringUtils.getString(R.string.order_status_pending_review) // 待审核
        1 -> StringUtils.getString(R.string.order_status_pending_order)
        2 -> StringUtils.getString(R.string.order_status_pending_delivery)
        3 -> {
            // The receipt-or-give split on revStatus happens only when mark is 2 and condition is
            // exactly 1. A null condition or any other mark always gives the receipt label, e.g.
            // mark 1 with revStatus 0 still reads pending receipt.
            if (mark == 2 && condition != null && condition == 1) {
                if (revStatus == 2) StringUtils.getString(R.string.order_status_pending_receipt) else StringUtils.getString(R.string.order_status_pending_give)
            } else {
                StringUtils.getString(R.string.order_status_pending_receipt)
            }
        }
        4 -> StringUtils.getString(R.string.order_status_completed)
        5 -> StringUtils.getString(R.string.order_status_cancelled)
        6 -> StringUtils.getString(R.string.order_status_review_rejected) // 审核拒绝
        else -> ""
    }
}

/**
 * Express (o_type 1) rules for an Order, mirroring the o_type 1 branch of getOrderFormStatusText
 * but using OrderItemBinder.isUnpaid and an exact 0f comparison on p_amount.
 */
private fun getExpressOrderStatus(order: Order): String {
    return when (order.status) {
        1 -> {
            when (order.type) {
                0 -> {
                    when {
                        // Unpaid with non-zero pay_type still reads pending order; only pay_type 0
                        // turns an unpaid order into the pickup label.
                        OrderItemBinder.isUnpaid(order) -> {
                            if (order.pay_type != 0) {
                                StringUtils.getString(R.string.order_status_pending_order)
                            } else {
                                StringUtils.getString(R.string.order_status_pending_pickup)
                            }
                        }
                        else -> StringUtils.getString(R.string.order_status_pending_order)
                    }
                }
                1 -> {
                    when {
                        OrderItemBinder.isUnpaid(order) -> {
                            if (order.pay_type != 0) {
                                StringUtils.getString(R.string.order_status_awaiting_delivery)
                            } else {
                                StringUtils.getString(R.string.order_status_pending_pickup)
                            }
                        }
                        else -> StringUtils.getString(R.string.order_status_awaiting_delivery)
                    }
                }
                else -> StringUtils.getString(R.string.order_status_pending_order)
            }
        }
        2 -> StringUtils.getString(R.string.order_status_pending_delivery)
        3 -> {
            when {
                order.rev_status == 2 -> StringUtils.getString(R.string.order_status_pending_receipt)
                else -> StringUtils.getString(R.string.order_status_pending_give)
            }
        }
        4 -> {
            when {
                order.pay_type == 2 && (order.p_amount == 0f) -> {
                    StringUtils.getString(R.string.order_status_pending_settlement)
                }
                else -> StringUtils.getString(R.string.order_status_completed)
            }
        }
        5 -> StringUtils.getString(R.string.order_status_cancelled)
        else -> ""
    }
}

/**
 * Union (o_type 2) rules for an Order. Status 1 is decided by an ordered chain of checks, so the
 * first match wins.
 */
private fun getUnionOrderStatus(order: Order): String {
    return when (order.status) {
        1 -> {
            when {
                // itemButtonType "78" is checked before type and payment, so it forces the action
                // label even for an unpaid type 1 order.
                order.itemButtonType == "78" -> StringUtils.getString(R.string.order_status_pending_order_action)
                order.type == 1 -> {
                    when {
                        OrderItemBinder.isUnpaid(order) -> {
                            if (order.pay_type != 0) {
                                StringUtils.getString(R.string.order_status_awaiting_delivery)
                            } else {
                                StringUtils.getString(R.string.order_status_pending_pickup)
                            }
                        }
                        else -> StringUtils.getString(R.string.order_status_awaiting_delivery)
                    }
                }
                // Reached only for types other than 1, where an unpaid order shows the unpaid
                // label rather than pickup or delivery.
                OrderItemBinder.isUnpaid(order) -> StringUtils.getString(R.string.order_status_unpaid)
                else -> StringUtils.getString(R.string.order_status_pending_order)
            }
        }
        2 -> StringUtils.getString(R.string.order_status_pending_delivery_action)
        3 -> {
            when {
                order.rev_status == 2 -> StringUtils.getString(R.string.order_status_pending_receipt)
                else -> StringUtils.getString(R.string.order_status_pending_give)
            }
        }
        // Unlike the express rules, status 4 here always reads completed, with no settlement or
        // cancel_status check.
        4 -> StringUtils.getString(R.string.order_status_completed)
        5 -> StringUtils.getString(R.string.order_status_cancelled)
        else -> ""
    }
}
}
