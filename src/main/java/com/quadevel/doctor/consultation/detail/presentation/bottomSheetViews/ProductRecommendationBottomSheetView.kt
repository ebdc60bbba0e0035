/*
 * Supplies the product-recommendation icon pair to the shared tile, so enableButton(0) shows the
 * sent icon and disables it, while other states show the normal icon.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.util.AttributeSet
import com.quadevel.doctor.consultation.R

class ProductRecommendationBottomSheetView : BottomSheetRecommendationView {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override val disabledDrawableId: Int
        get() = R.drawable.ic_product_recommendation_sent

    override val enabledDrawableId: Int
        get() = R.drawable.ic_product_recommendation
}
