/*
 * Builds the ordered list of OrderState entries for an OrderForm, each entry a party name, a
 * mipmap icon id turned into a String, and a label. collectStates chooses which helpers to call
 * from item.type, y_uid and z_uid, and each helper returns one entry or null, so the list keeps
 * call order and drops nulls. For a fixed set of condition codes, an entry also needs a matching
 * o_type.
 */
package app.math

import com.valtaza.agent.R
import com.valtaza.agent.modules.OrderState
import com.valtaza.agent.order.bean.OrderForm

object OrderFormStates {
/**
 * Returns at most three entries. With type 0, the y_uid and z_uid branches add the same store and
 * delivery entries, and the placing entry goes in front only when both are zero or less. Any other
 * type puts the y/z entry from transferState first.
 */
fun collectStates(
    item: OrderForm,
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
 * Conditions 0, 4 and 305 give null. Otherwise y_uid takes precedence over z_uid, and with neither
 * positive there is no entry. The label comes from typeLabel, so type 1 gives 代下单.
 */
fun transferState(item: OrderForm, condition: Int): OrderState? {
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

fun deliveryState(item: OrderForm, condition: Int): OrderState? {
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
        // Under these conditions a delivery entry needs o_type 2, so condition 3 with o_type 1
        // gives null even when b_uid is set. Other conditions go straight to the b_uid check.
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

fun orderState(item: OrderForm, condition: Int): OrderState? {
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
        // This is the same code set as deliveryState, but here o_type must be 1. Under these
        // conditions a form therefore gets the store entry or the delivery entry, never both.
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

fun placeOrderState(item: OrderForm, condition: Int): OrderState? {
    // This set has no 3, 303 or 304, unlike orderState and deliveryState. Those conditions take
    // the else branch, skip the o_type check and pass item.type as the fourth argument.
    if (condition == 1
        || condition == 2
        || condition == 6
        || condition == 9
        || condition == 301
        || condition == 302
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
 * Gives the label for the y/z entries. Types 1 and 2 share one label, and any other value gives an
 * empty string.
 */
fun typeLabel(item: OrderForm): String {
    return when (item.type) {
        0 -> "转单"
        1 -> "代下单"
        2 -> "代下单"
        else -> ""
    }
}
}
