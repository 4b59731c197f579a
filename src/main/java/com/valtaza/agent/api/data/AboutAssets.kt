package com.valtaza.agent.api.data

// true maps to 1; false and null map to 0
fun Boolean?.toInt(): Int {
    // Comparing with true handles a null receiver without an explicit null check.
    return if (this == true) 1 else 0
}
