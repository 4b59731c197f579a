/*
 * Empty open base class that UnBoxingShopRank extends, giving rank rows one shared supertype.
 */
package com.valtaza.agent.activity.unboxing.data

open class UnBoxingRank
