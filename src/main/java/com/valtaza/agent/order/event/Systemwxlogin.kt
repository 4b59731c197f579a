/*
 * Declares a property-less class, so instances compare by identity only.
 */
package com.valtaza.agent.order.event

class Systemwxlogin
