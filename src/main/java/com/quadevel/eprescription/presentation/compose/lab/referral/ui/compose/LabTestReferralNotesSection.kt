/*
 * Shows a full-width column with a localized notes label above the notes text the caller passes
 * in. The label is smaller and a different colour from the body, and a small gap separates them.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R

/**
 * Notes label followed by the notes text block.
 */
@Composable
internal fun LabTestReferralNotesSection(
    notes: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so the fixed full width and the 16dp/8dp padding are
    // chained after whatever the caller passes in.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                end = 16.dp,
                top = 8.dp,
                bottom = 8.dp,
            ),
    ) {
        // Notes header, text_color, 12sp.
        Text(
            text = stringResource(R.string.notes),
            modifier = Modifier.semantics {
                // UI tests use these test tags to find the label and the body as separate nodes,
                // so renaming a tag breaks any lookup by that string.
                testTag = "tvNotesHeader"
            },
            color = colorResource(R.color.text_color),
            fontSize = 12.sp,
        )
        // The 2dp gap keeps the label visually tied to the body below it.
        Spacer(modifier = Modifier.height(2.dp))
        // Notes body, profile_customer_service_color, 14sp.
        Text(
            text = notes,
            modifier = Modifier.semantics {
                testTag = "tvNotesDesc"
            },
            color = colorResource(R.color.profile_customer_service_color),
            fontSize = 14.sp,
        )
    }
}
