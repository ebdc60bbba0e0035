/*
 * Shows the patient block of the lab-test referral screen: a small label above a row that puts the
 * patient's name and an info string side by side. The composable keeps no state. It only lays out
 * the two strings the caller has already formatted, and it recomposes when either one changes.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R

@Composable
fun LabTestReferralPatientSection(
    patientName: String,
    patientInfo: String,
    modifier: Modifier = Modifier
) {

    // The caller's modifier comes first in the chain, so anything it sets is applied before the
    // full width and the fixed 16dp horizontal and 8dp vertical padding added here.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.patient_name),
            color = colorResource(R.color.text_color),
            fontSize = 12.sp
        )

        Spacer(modifier = Modifier.height(2.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // UI tests find this text by the tag "tvPatientName". With mergeDescendants false, the
            // tag stays on its own semantics node.
            Text(
                text = patientName,
                modifier = Modifier
                    .semantics(mergeDescendants = false) {
                        testTag = "tvPatientName"
                    },
                color = colorResource(R.color.profile_customer_service_color),
                fontSize = 14.sp
            )

            // The info text follows the name in the same row with a 4dp gap. Vertical centring
            // lines up the 12sp info with the 14sp name.
            Text(
                text = patientInfo,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .semantics(mergeDescendants = false) {
                        testTag = "tvPatientInfo"
                    },
                color = colorResource(R.color.text_color),
                fontSize = 12.sp
            )
        }
    }
}
