/*
 * Stateless class; equality falls back to reference identity.
 */
package com.valtaza.agent.order.event

class SystemMsg
