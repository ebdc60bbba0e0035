/*
 * Draws a Compose card that asks the doctor to confirm availability. It shows a bold title, a body
 * line and a row with a cancel-shift button and a ready button. The card keeps no state and only
 * forwards taps to the two callbacks from its caller. Both text blocks use the Inter typeface,
 * requested as a downloadable Google Font through the provider that getProvider returns.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.doctor.R

/**
 * The caller's modifier comes first in the chain, so the card's own full width and 16dp horizontal
 * margin are applied inside whatever the caller sets.
 */
@Composable
fun confirmAvailabilityCard(
    onCancelShift: () -> Unit,
    onImReady: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The card has a light fill and a 1dp border in a darker matching tone. The same fill resource
    // is passed to the cancel button below so its background blends with the card.
    Card(
        modifier =
        modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(8.dp),
        colors =
        CardDefaults.cardColors(
            containerColor = colorResource(R.color.color_F9F1E8),
        ),
        border =
        BorderStroke(
            width = 1.dp,
            color = colorResource(R.color.color_C5771D),
        ),
    ) {
        // Content is stacked top to bottom and aligned to the start edge inside 16dp of padding on
        // every side.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Title at 14sp bold. Its colour comes from the consultation module's resources, not
            // from this module's R.
            Text(
                text = stringResource(R.string.confirm_text),
                color = colorResource(com.quadevel.doctor.consultation.R.color.color_764711),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily =
                FontFamily(
                    Font(
                        googleFont = GoogleFont("Inter"),
                        fontProvider = getProvider(),
                    ),
                ),
            )

            // A 6dp gap separates the title from the body, and a 16dp gap later separates the body
            // from the buttons.
            Spacer(modifier = Modifier.height((6.dp)))

            // The body uses the same colour and typeface as the title, at 12sp normal weight.
            Text(
                text = stringResource(R.string.confirm_text_body),
                color = colorResource(com.quadevel.doctor.consultation.R.color.color_764711),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily =
                FontFamily(
                    Font(
                        googleFont = GoogleFont("Inter"),
                        fontProvider = getProvider(),
                    ),
                ),
            )

            Spacer(modifier = Modifier.height((16.dp)))

            // No weights are set, so each button takes its own width, left-aligned with a 12dp gap
            // between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // isEnabled is fixed at true, so every tap calls onCancelShift.
                secondaryButton(
                    buttonAttributes =
                    ButtonAttributes(
                        buttonHeight = ButtonHeight.SMALL,
                        text = stringResource(R.string.cancel_shift),
                        isEnabled = true,
                        isH4dButton = true,
                        bgColor = R.color.color_F9F1E8,
                        onClick = {
                            onCancelShift()
                        },
                    ),
                )

                // Spacer between buttons
                Spacer(modifier = Modifier.width(12.dp))
                // No bgColor is given here, so the primary button keeps the default from
                // ButtonAttributes; each tap calls onImReady.
                PrimaryButtonCompose(
                    buttonAttributes =
                    ButtonAttributes(
                        buttonHeight = ButtonHeight.SMALL,
                        text = stringResource(R.string.ready),
                        isEnabled = true,
                        isH4dButton = true,
                        onClick = {
                            onImReady()
                        },
                    ),
                )
            }
        }
    }
}
