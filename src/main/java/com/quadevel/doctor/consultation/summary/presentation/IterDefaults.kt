/*
 * Holds an enabled flag and two counts, each defaulting to six.
 */
package com.quadevel.doctor.consultation.summary.presentation

data class IterDefaults(
    val enabled: Boolean = true,
    val defaultMonths: Int = 6,
    val defaultIter: Int = 6,
)
