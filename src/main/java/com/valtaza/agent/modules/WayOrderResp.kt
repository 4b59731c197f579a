/*
 * Groups an All value and five status fields, each nullable, into one response.
 */
package com.valtaza.agent.modules

data class WayOrderResp(
        var all:All?,
        var status_1:StatusOne?,
        var status_2:StatusTwo?,
        var status_3:StatusThree?,
        var status_4:StatusThird?,
        var status_5:StatusFive?
)
