/*
 * Gives the tile the same drawable for both states, so enableButton changes only whether the tile
 * is enabled and never changes its icon.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class InviteMedicalPersonnelBottomSheetView : BottomSheetRecommendationView {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override val disabledDrawableId: Int
        get() = R.drawable.invite_medical_personnel

    override val enabledDrawableId: Int
        get() = R.drawable.invite_medical_personnel
}
