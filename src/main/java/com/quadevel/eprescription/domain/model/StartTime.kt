/*
 * An hour and minute pair; either one may be null.
 */
package com.quadevel.eprescription.domain.model

data class StartTime(
    var hour: Long?,
    var minute: Long?
)
