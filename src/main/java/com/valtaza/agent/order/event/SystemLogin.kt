/*
 * Declares a class with no properties, so instances compare by identity.
 */
package com.valtaza.agent.order.event

class SystemLogin
