/*
 * Declares an empty open class with no members that other classes can extend.
 */
package com.valtaza.agent.api.data

open class ParentObject
