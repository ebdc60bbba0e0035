/*
 * This row holder finds the DoctorTemplateCardItem inside the inflated row and forwards each bind
 * to it. The card, not the holder, stores the template and the click callback.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewModel.DoctorTemplateCardItem

class DoctorTemplateViewHolder(
    itemView: View,
) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * The card is looked up once per holder. If the row layout lacks this id, creating the holder
     * throws, because the property is non-null.
     */
    private val doctorTemplateCardItem: DoctorTemplateCardItem =
        itemView.findViewById(R.id.template_view_holder_item)

    fun bindTemplate(
        template: DoctorTemplate?,
        iTemplateClicked: DoctorTemplateCardItem.ITemplateClicked,
    ) {
        doctorTemplateCardItem.bindTemplate(template, iTemplateClicked)
    }
}
