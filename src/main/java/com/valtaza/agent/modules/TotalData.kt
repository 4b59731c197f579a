package com.valtaza.agent.modules

/**
 * A property declared only in the body, such as shop_number, starts at zero.
 */
class TotalData(
    var scan_number: Int,
    var scan_list: List<ScanList>,
    var shop_name: String? = null,
    var ticket_number: Int = 0,
    var ex_ticket_number: Int = 0,
    var no_ticket_number: Int = 0,
    ticket_number_3: Int = 0,
    ticket_number_4: Int = 0,
) {
    var no_ticket_number_3: Int = 0
    var no_ticket_number_4: Int = 0
    var shop_number: Int = 0

    // The ticket_number_3/4 properties are not filled by the constructor;
    // its ticket_number_3/4 arguments go to ex_ticket_number_3/4.
    var ticket_number_3: Int = 0
    var ticket_number_4: Int = 0
    /**
     * This initializer reads the constructor parameter, which shadows the property of the same
     * name, so it does not read the zero above.
     */
    var ex_ticket_number_3: Int = ticket_number_3
    var ex_ticket_number_4: Int = ticket_number_4
}
