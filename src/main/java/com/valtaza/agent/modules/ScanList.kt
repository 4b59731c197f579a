/*
 * Plain mutable holder whose fields all start as null or zero.
 */
package com.valtaza.agent.modules

class ScanList {
    var name: String? = null
    var number = 0
    var type: String? = null

    var flagType = 0
}
