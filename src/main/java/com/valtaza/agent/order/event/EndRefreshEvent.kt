/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package com.valtaza.agent.order.event

class EndRefreshEvent {
}
