/*
 * Declares an open class with no members that other classes may extend.
 */
package com.valtaza.agent.modules

open class MyRankingEntity {
    
}
