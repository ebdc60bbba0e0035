/*
 * Supplies the procedure-recommendation drawables to this tile, so state 0 shows the sent icon and
 * disables it, while any other state shows the normal procedure icon.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class TestRecommendationBottomSheetView : BottomSheetRecommendationView {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override val disabledDrawableId: Int
        get() = R.drawable.ic_procedure_recommendation_sent

    override val enabledDrawableId: Int
        get() = R.drawable.ic_procedure_recommendation
}
