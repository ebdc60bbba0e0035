/*
 * Holds the two drawable IDs and two box types that buildViewParams derives for the gender picker.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.annotation.DrawableRes
import quadevel.patientmanagement.presentation.composeview.PatientBoxType

/**
 * A data class, so instances with equal fields compare equal.
 */
internal data class GenderViewParams(
    @DrawableRes val maleIcon: Int,
    @DrawableRes val femaleIcon: Int,
    val maleBoxType: PatientBoxType,
    val femaleBoxType: PatientBoxType,
)
