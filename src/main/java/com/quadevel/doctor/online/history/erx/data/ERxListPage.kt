/*
 * One page of eRx history items, plus whether another page follows.
 */
package com.quadevel.doctor.online.history.erx.data

import com.quadevel.doctor.online.history.erx.data.model.PatientERxItem

data class ERxListPage(
    val items: List<PatientERxItem>,
    val hasNextPage: Boolean,
)
