/*
 * Draws the doctor header of a lab test referral as one row. The doctor's name, specialty and sip
 * are stacked on the left, and a logo sits above the consultation date on the right. All four
 * values come in as ready-made strings and are shown as given, with no formatting or empty checks.
 * Each text carries a semantics test tag so UI tests can find it.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R

/**
 * The caller's modifier is chained first, and the full width and 16dp padding are added after it.
 */
@Composable
fun LabTestReferralDoctorSection(
    doctorName: String,
    specialty: String,
    sip: String,
    consultationDate: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Row measures unweighted children first, so this weighted column takes only the width
        // left over. Long names then wrap instead of pushing the logo aside.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = doctorName,
                fontSize = 14.sp,
                color = colorResource(com.quadevel.eprescription.R.color.profile_customer_service_color),
                fontFamily = FontFamily(
                    Font(
                        R.font.nunito_bold,
                        FontWeight.Bold
                    )
                ),
                modifier = Modifier.semantics {
                    // UI tests must match these tag strings to find each text, so renaming a tag
                    // changes what tests can look up.
                    testTag = "tvDoctorName"
                }
            )

            // The gaps are a fixed 4dp. An empty string still takes one line of height, so blank
            // values leave the layout height unchanged.
            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = specialty,
                fontSize = 12.sp,
                color = colorResource(com.quadevel.eprescription.R.color.text_color),
                modifier = Modifier.semantics {
                    testTag = "tvDoctorSpecialist"
                }
            )

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = sip,
                fontSize = 12.sp,
                color = colorResource(com.quadevel.eprescription.R.color.text_color),
                modifier = Modifier.semantics {
                    testTag = "tvDoctorSip"
                },
            )
        }

        // This column has no weight, so it is measured at its natural width, set by the wider of
        // the 100dp logo and the date. Both children are centred within it.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The logo is decorative and has no description. It is scaled to fit a fixed 100 by 20
            // dp box.
            Image(
                painter = painterResource(id = R.drawable.ic_quadevel_logo_new),
                contentDescription = null,
                modifier = Modifier
                    .width(100.dp)
                    .height(20.dp)
            )

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = consultationDate,
                fontSize = 12.sp,
                color = colorResource(com.quadevel.eprescription.R.color.text_color),
                modifier = Modifier.semantics {
                    testTag = "tvDoctorConsultationDate"
                },
            )
        }
    }
}
