/*
 * Empty plain class, so two instances never compare equal.
 */
package com.valtaza.agent.order.event

class SystemScan
