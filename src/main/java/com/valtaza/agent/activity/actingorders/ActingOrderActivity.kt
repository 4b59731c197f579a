package com.valtaza.agent.activity.actingorders

/**
 * Has no members and extends nothing.
 */
class ActingOrderActivity {

}
