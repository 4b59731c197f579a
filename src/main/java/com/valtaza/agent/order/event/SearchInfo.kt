/*
 * Maps search keys to beans and remembers the key last written.
 */
package com.valtaza.agent.order.event

import java.util.HashMap

data class SearchInfo(var map: HashMap<String, ShopSearchBean>, var currentKey: String = "")
