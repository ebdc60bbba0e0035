/*
 * Parcelable settings object holding an optional image id, header, sub-header and button texts,
 * and a click action that defaults to DISMISS.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.assessment.data.AssessmentClickActions
import kotlinx.parcelize.Parcelize

/**
 * Every field except headerText stays mutable after construction.
 */
@Parcelize
@StabilityInferred(parameters = 1)
class EntryBottomSheetConfig(
    var image: Int? = null,
    val headerText: String? = null,
    var subHeaderText: String? = null,
    var buttonText: String? = null,
    var actionType: AssessmentClickActions = AssessmentClickActions.DISMISS
) : Parcelable
