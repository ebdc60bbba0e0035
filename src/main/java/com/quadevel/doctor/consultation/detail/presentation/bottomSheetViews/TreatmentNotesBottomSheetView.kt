/*
 * Uses the treatment-notes drawable for both states, so enableButton only toggles whether the tile
 * is enabled and leaves its icon unchanged.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class TreatmentNotesBottomSheetView : BottomSheetRecommendationView {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override val disabledDrawableId: Int
        get() = R.drawable.ic_treatment_notes

    override val enabledDrawableId: Int
        get() = R.drawable.ic_treatment_notes
}
