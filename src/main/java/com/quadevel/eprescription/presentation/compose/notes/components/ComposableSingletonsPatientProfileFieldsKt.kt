/*
 * Provides the male and female labels as material3 Text with default styling. The other files here
 * use material Text instead.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.quadevel.eprescription.R

object ComposableSingletonsPatientProfileFieldsKt {

    val maleLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.male))
    }

    val femaleLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.female))
    }
}
