/*
 * Supplies the rest-recommendation icon pair to the shared tile, so enableButton(0) shows the sent
 * icon and disables it, while other states show the normal icon.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class RestRecommendationBottomSheetView : BottomSheetRecommendationView {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override val disabledDrawableId: Int
        get() = R.drawable.ic_rest_recommendation_sent

    override val enabledDrawableId: Int
        get() = R.drawable.ic_rest_recommendation
}
