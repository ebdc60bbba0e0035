/*
 * Groups the follow-up period choices with the custom period list; either list may be null.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.data.source.remote.CustomPeriod
import com.quadevel.eprescription.data.source.remote.Period

data class FollowUpConfig(
    val followUpOptions: List<Period>?,
    val customPeriodList: List<CustomPeriod>?
)
