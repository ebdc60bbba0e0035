/*
 * Holds the activity-shared click callback that the bottom sheet invokes with the tapped
 * recommendation type.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.lifecycle.ViewModel
import com.quadevel.eprescription.constants.RecommendationType

class AddRecommendationBottomSheetViewModel : ViewModel() {

    var onBottomSheetRecommendedTypeClickListener: ((RecommendationType) -> Unit)? = null
}
