/*
 * Supplies the doctor-referral icon pair to the shared tile, so state 0 shows the sent icon and
 * disables the tile, while other states restore the normal icon.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class DoctorReferralBottomSheetView : BottomSheetRecommendationView {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override val disabledDrawableId: Int
        get() = R.drawable.ic_doctor_referral_sent

    override val enabledDrawableId: Int
        get() = R.drawable.ic_doctor_referral
}
