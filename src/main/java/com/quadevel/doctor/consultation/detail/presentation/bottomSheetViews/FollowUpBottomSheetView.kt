/*
 * Supplies the follow-up icon pair to the shared tile, so enableButton(0) shows the sent icon and
 * disables it, while any other state shows the normal icon.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class FollowUpBottomSheetView : BottomSheetRecommendationView {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override val disabledDrawableId: Int
        get() = R.drawable.ic_follow_up_sent

    override val enabledDrawableId: Int
        get() = R.drawable.ic_follow_up
}
