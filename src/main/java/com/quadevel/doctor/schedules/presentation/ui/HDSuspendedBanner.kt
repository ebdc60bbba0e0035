/*
 * Shows one full-width Text with the suspended-account string on a fixed background and text
 * colour. It takes no parameters, so the caller decides when the banner appears.
 */
package com.quadevel.doctor.schedules.presentation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quadevel.doctor.R

/** The banner the schedules screen shows above the week while the doctor's account is suspended. */
@Composable
fun HDSuspendedBanner() {
    // Modifier order matters here: background is applied before padding, so the colour also fills
    // the padded area, and fillMaxWidth makes it span the whole row.
    Text(
        text = stringResource(R.string.doctor_suspended),
        color = Color(0xFF8A1C1C),
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFDECEC))
            .padding(horizontal = 16.dp, vertical = 12.dp)
    )
}
