/*
 * Supplies the digital-prescription icon pair through a primary constructor, so state 0 shows the
 * sent icon and disables the tile, while other states show the normal icon.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class PrescriptionBottomSheetView(
    context: Context,
    attributeSet: AttributeSet?
) : BottomSheetRecommendationView(context, attributeSet) {

    override val disabledDrawableId: Int
        get() = R.drawable.ic_digital_prescription_sent

    override val enabledDrawableId: Int
        get() = R.drawable.ic_digital_prescription
}
