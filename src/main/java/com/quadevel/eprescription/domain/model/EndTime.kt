/*
 * Holds an end time as nullable hour and minute Long values.
 */
package com.quadevel.eprescription.domain.model

data class EndTime(
    var hour: Long?,
    var minute: Long?
)
