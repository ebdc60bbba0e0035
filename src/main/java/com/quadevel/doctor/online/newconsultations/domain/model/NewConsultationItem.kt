/*
 * A single list entry: viewType picks the layout, and either nullable field supplies its data.
 */
package com.quadevel.doctor.online.newconsultations.domain.model

import com.quadevel.doctor.network.model.ConsultationSearch

class NewConsultationItem(
    val viewType: NewConsultationViewType,
    val consultationSearch: ConsultationSearch.Result?,
    val consultationSlot: ConsultationSlot?
)
