/*
 * Holds a single mutable pay_num count, with data-class equality and copy.
 */
package com.valtaza.agent.modules

data class StatusFive(var pay_num: Int)
