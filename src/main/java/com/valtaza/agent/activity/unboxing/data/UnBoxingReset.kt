/*
 * Empty open base class extended by both the office-rank and shop-rank reset wrappers.
 */
package com.valtaza.agent.activity.unboxing.data

open class UnBoxingReset
