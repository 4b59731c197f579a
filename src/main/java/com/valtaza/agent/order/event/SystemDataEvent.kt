/*
 * Plain class with no state; being no data class, equality is identity.
 */
package com.valtaza.agent.order.event

class SystemDataEvent
