/*
 * Renders a white card with rounded top corners that asks the doctor to review an e-prescription.
 * The card shows a header line, a subtitle line, and then a row with a reject button and an
 * approve button of equal width. The card keeps no state of its own. Each button forwards its
 * click to the matching callback in the PrescriptionReviewComponentData passed in, so the caller
 * decides what happens after a choice.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.doctor.consultation.summary.data.PrescriptionReviewComponentData

/**
 * Each onClick lambda reads onRejectClick or onApproveClick from the data object at the moment of
 * the tap. The callbacks held by that object then are the ones that run.
 */
@Composable
fun PrescriptionReviewComponent(prescriptionReviewComponentData: PrescriptionReviewComponentData) {
    // Only the top corners are rounded, using the 12dp margin resource. The bottom corners stay
    // square.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                // Test tag for the whole card. UI tests that look the component up by this string
                // depend on it staying the same.
                testTag = "PrescriptionReviewComponent_button"
            },
        shape = RoundedCornerShape(
            topStart = dimensionResource(id = R.dimen.margin_12dp),
            topEnd = dimensionResource(id = R.dimen.margin_12dp),
        ),
        color = colorResource(id = com.quadevel.doctor.consultation.R.color.white),
    ) {
        // Pads all four sides by 16dp. Children stack from the top and align to the start edge.
        Column(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.margin_16dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header uses the weak text color and SemiBold Nunito. The font is loaded as a
            // downloadable Google Font through the design system's getProvider() provider.
            Text(
                text = stringResource(
                    id = com.quadevel.doctor.consultation.R.string.aida_erx_review_header,
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        testTag = "PrescriptionReviewComponent_button_desc"
                    },
                style = TextStyle(
                    color = colorResource(id = com.quadevel.designsystem.R.color.text_hds_text_color_weak),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont("Nunito"),
                            fontProvider = getProvider(),
                            weight = FontWeight.SemiBold,
                        ),
                    ),
                ),
            )

            // The subtitle has the same size and font family as the header. It differs only in its
            // Normal weight and its accent color.
            Text(
                text = stringResource(
                    id = com.quadevel.doctor.consultation.R.string.aida_erx_review_subtitle,
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        testTag = "PrescriptionReviewComponent_button_desc"
                    },
                style = TextStyle(
                    color = colorResource(id = com.quadevel.designsystem.R.color.accent_hds_accent_color_h4d),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont("Nunito"),
                            fontProvider = getProvider(),
                            weight = FontWeight.Normal,
                        ),
                    ),
                ),
            )

            // Fixed 16dp gap that separates the text block from the action buttons.
            Spacer(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.margin_16dp)),
            )

            // spacedBy places 8dp between the two buttons, and both have weight 1f, so the
            // remaining width is split evenly. For example, a 328dp row leaves 320dp, which gives
            // 160dp per button.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(id = R.dimen.margin_8dp),
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Reject is the secondary action on the left. It is always enabled and only calls
                // onRejectClick.
                secondaryButton(
                    modifier = Modifier.weight(1f)
                        .semantics {
                            testTag = "PrescriptionReviewComponent_button_CTA"
                        },
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.MEDIUM,
                        text = stringResource(id = com.quadevel.doctor.consultation.R.string.aida_erx_review_reject),
                        isEnabled = true,
                        onClick = {
                            prescriptionReviewComponentData.onRejectClick.invoke()
                        },
                    ),
                )

                // Approve is the primary action on the right. It is always enabled and only calls
                // onApproveClick. It shares its test tag with the reject button.
                PrimaryButtonCompose(
                    modifier = Modifier.weight(1f)
                        .semantics {
                            testTag = "PrescriptionReviewComponent_button_CTA"
                        },
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.MEDIUM,
                        text = stringResource(id = com.quadevel.doctor.consultation.R.string.aida_erx_review_approve),
                        isEnabled = true,
                        onClick = {
                            prescriptionReviewComponentData.onApproveClick.invoke()
                        },
                    ),
                )
            }
        }
    }
}
