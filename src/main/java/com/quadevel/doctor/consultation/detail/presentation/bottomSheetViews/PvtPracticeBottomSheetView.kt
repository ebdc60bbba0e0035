/*
 * Supplies the private-practice fee icon pair, so state 0 shows the checked icon and disables the
 * tile, while any other state shows the unchecked fee icon.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class PvtPracticeBottomSheetView : BottomSheetRecommendationView {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override val disabledDrawableId: Int
        get() = R.drawable.ic_pvt_practice_fee_checked

    override val enabledDrawableId: Int
        get() = R.drawable.ic_pvt_practice_fee
}
