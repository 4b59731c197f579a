/*
 * Builds OrderState entry lists for OrderForm and Order items, each entry a party name, a mipmap
 * icon id as a String, and a label. collectFormStates picks entries by the user type cached in
 * PrefsCache, and listStates uses no code at all. The Order overloads of collectStates and its
 * helpers follow the same rules as OrderFormStates, except for the code set in placeOrderState.
 */
package app.math

import com.valtaza.agent.R
import com.valtaza.agent.modules.Order
import com.valtaza.agent.modules.OrderState
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.utils.PrefsCache

object OrderStates {
fun collectFormStates(item: OrderForm): List<OrderState> {
    val states = ArrayList<OrderState>()
    // The user type is read at call time rather than passed in, and its values are matched against
    // the same numbers used as condition codes in collectStates.
    when (PrefsCache.getUserType()) {
        // Only the store entry and then the delivery entry are added here, with no y/z entry.
        0,
        4 -> {
            if (item.uid > 0) {
                states.add(OrderState(
                    item.sname,
                    R.mipmap.icon_store_pic.toString(),
                    "订货"
                ))
            }
            if (item.b_uid > 0) {
                states.add(OrderState(
                    item.b_sname,
                    R.mipmap.icon_agent_pic.toString(),
                    "配送"
                ))
            }
        }
        // The order here is placing entry, y/z entry, then store entry, with no delivery entry.
        // For example, type 1, y_uid 5 and uid 8 give the y_name entry labelled 代下单, followed by
        // the sname entry.
        1,
        2,
        3,
        6,
        9,
        301,
        302,
        303,
        304 -> {
            // The placing entry needs type 0 and a non-empty name; o_type is not checked here,
            // unlike in placeOrderState.
            if (item.type == 0) {
                if (!item.name.isNullOrEmpty()) {
                    states.add(OrderState(
                        item.name,
                        R.mipmap.icon_order_shop_pic.toString(),
                        "下单"
                    ))
                }
            }
            // z_uid is used only when y_uid is zero or less.
            if (item.y_uid > 0) {
                states.add(OrderState(
                    item.y_name,
                    R.mipmap.icon_saleas_pic.toString(),
                    OrderFormStates.typeLabel(item)
                ))
            } else {
                if (item.z_uid > 0) {
                    states.add(OrderState(
                        item.z_name,
                        R.mipmap.icon_saleas_pic.toString(),
                        OrderFormStates.typeLabel(item)
                    ))
                }
            }
            if (item.uid > 0) {
                states.add(OrderState(
                    item.sname,
                    R.mipmap.icon_store_pic.toString(),
                    "订货"
                ))
            }
        }
        else -> {
            // Only y_uid is checked here, so a positive z_uid on its own adds no y/z entry.
            if (item.y_uid > 0) {
                states.add(OrderState(
                    item.y_name,
                    R.mipmap.icon_saleas_pic.toString(),
                    OrderFormStates.typeLabel(item)
                ))
            }
            if (item.uid > 0) {
                states.add(OrderState(
                    item.sname,
                    R.mipmap.icon_store_pic.toString(),
                    "订货"
                ))
            }
            if (item.b_uid > 0) {
                states.add(OrderState(
                    item.b_sname,
                    R.mipmap.icon_agent_pic.toString(),
                    "配送"
                ))
            }
        }
    }
    return states
}

/**
 * 0 stays 0, and every other value, negatives included, becomes 1.
 */
fun normalizeType(type: Int): Int {
    return if (type == 0) 0 else 1
}

/**
 * Uses the same order as the fallback branch of collectFormStates but also falls back to z_uid,
 * giving up to three entries regardless of user type.
 */
fun listStates(item: OrderForm): MutableList<OrderState> {
    val states = ArrayList<OrderState>()
    if (item.y_uid > 0) {
        states.add(OrderState(
            item.y_name,
            R.mipmap.icon_saleas_pic.toString(),
            OrderFormStates.typeLabel(item)
        ))
    } else {
        if (item.z_uid > 0) {
            states.add(OrderState(
                item.z_name,
                R.mipmap.icon_saleas_pic.toString(),
                OrderFormStates.typeLabel(item)
            ))
        }
    }
    if (item.uid > 0) {
        states.add(OrderState(
            item.sname,
            R.mipmap.icon_store_pic.toString(),
            "订货"
        ))
    }
    if (item.b_uid > 0) {
        states.add(OrderState(
            item.b_sname,
            R.mipmap.icon_agent_pic.toString(),
            "配送"
        ))
    }
    return states
}

/**
 * Order counterpart of OrderFormStates.collectStates, with the same branching on type, y_uid and
 * z_uid and the same entry order.
 */
fun collectStates(
    item: Order,
    condition: Int
): List<OrderState> {
    val states = ArrayList<OrderState>()
    if (item.type == 0) {
        //转单
        if (item.y_uid > 0) {
            orderState(item, condition)?.also { states.add(it) }
            deliveryState(item, condition)?.also { states.add(it) }
        } else if (item.z_uid > 0) {
            orderState(item, condition)?.also { states.add(it) }
            deliveryState(item, condition)?.also { states.add(it) }
        } else {
            placeOrderState(item, condition)?.also { states.add(it) }
            orderState(item, condition)?.also { states.add(it) }
            deliveryState(item, condition)?.also { states.add(it) }
        }
    } else {
        transferState(item, condition)?.also { states.add(it) }
        orderState(item, condition)?.also { states.add(it) }
        deliveryState(item, condition)?.also { states.add(it) }
    }
    return states
}

/**
 * Conditions 0, 4 and 305 give null. Otherwise it returns y_name when y_uid is positive, else
 * z_name when z_uid is positive.
 */
fun transferState(item: Order, condition: Int): OrderState? {
    if (condition == 0
        || condition == 4
        || condition == 305
    ) {
        return null
    }
    return if (item.y_uid > 0) {
        OrderState(
            item.y_name,
            R.mipmap.icon_saleas_pic.toString(),
            typeLabel(item)
        )
    } else if (item.z_uid > 0) {
        OrderState(
            item.z_name,
            R.mipmap.icon_saleas_pic.toString(),
            typeLabel(item)
        )
    } else {
        null
    }
}

/**
 * Under the listed conditions a delivery entry needs o_type 2; otherwise only b_uid must be
 * positive.
 */
fun deliveryState(item: Order, condition: Int): OrderState? {
    if (condition == 1
        || condition == 2
        || condition == 3
        || condition == 6
        || condition == 9
        || condition == 301
        || condition == 302
        || condition == 303
        || condition == 304
    ) {
        if (item.o_type != 2) {
            return null
        }
    }
    if (item.b_uid > 0) {
        return OrderState(
            item.b_sname,
            R.mipmap.icon_agent_pic.toString(),
            "配送"
        )
    }
    return null
}

fun orderState(item: Order, condition: Int): OrderState? {
    if (condition == 1
        || condition == 2
        || condition == 3
        || condition == 6
        || condition == 9
        || condition == 301
        || condition == 302
        || condition == 303
        || condition == 304
    ) {
        // Under the listed conditions the store entry needs o_type 1, the opposite of
        // deliveryState, so an item cannot get both entries there.
        if (item.o_type != 1) {
            return null
        }
        // Restricted conditions use the default for the last parameter
        if (item.uid > 0) {
            return OrderState(
                item.sname,
                R.mipmap.icon_store_pic.toString(),
                "订货"
            )
        }
        return null
    }
    // Outside the listed conditions, item.type is passed as the fourth argument.
    if (item.uid > 0) {
        return OrderState(
            item.sname,
            R.mipmap.icon_store_pic.toString(),
            "订货",
            item.type
        )
    } else {
        return null
    }
}

fun placeOrderState(item: Order, condition: Int): OrderState? {
    // This set holds only 1, 2, 6 and 9. For example, condition 301 with o_type 2 and a name set
    // returns an entry carrying item.type here, where OrderFormStates.placeOrderState would return
    // null.
    if (condition == 1
        || condition == 2
        || condition == 6
        || condition == 9
    ) {
        if (item.o_type != 1) {
            return null
        } else if (item.name.isNullOrEmpty()) {
            return null
        } else {
            return OrderState(
                item.name,
                R.mipmap.icon_order_shop_pic.toString(),
                "下单"
            )
        }
    } else {
        // Whatever the condition, a null or empty name gives no placing entry.
        if (item.name.isNullOrEmpty()) {
            return null
        } else {
            return OrderState(
                item.name,
                R.mipmap.icon_order_shop_pic.toString(),
                "下单",
                item.type
            )
        }
    }
}

/**
 * Uses the same mapping as OrderFormStates.typeLabel, applied to Order: 0 gives 转单, 1 and 2 give
 * 代下单, and anything else gives an empty string.
 */
fun typeLabel(item: Order): String {
    return when (item.type) {
        0 -> "转单"
        1 -> "代下单"
        2 -> "代下单"
        else -> ""
    }
}
}
