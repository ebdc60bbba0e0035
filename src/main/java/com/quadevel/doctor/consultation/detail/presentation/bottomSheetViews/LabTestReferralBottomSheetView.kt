/*
 * Supplies the lab-test icon pair, reusing the test-recommendation drawables, so state 0 shows the
 * sent icon and disables the tile, while other states show the normal icon.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class LabTestReferralBottomSheetView : BottomSheetRecommendationView {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override val disabledDrawableId: Int
        get() = R.drawable.ic_test_recommendation_sent

    override val enabledDrawableId: Int
        get() = R.drawable.ic_test_recommendation
}
