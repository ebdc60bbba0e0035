/*
 * Supplies one hint text that shows diagnosis_hint in the grey colour resource, for a composable
 * slot that takes no receiver.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.quadevel.eprescription.R

object ComposableSingletonsNonICDPossibleDiagnosisSectionKt {

    val diagnosisHintText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.diagnosis_hint),
            color = colorResource(R.color.grey)
        )
    }
}
