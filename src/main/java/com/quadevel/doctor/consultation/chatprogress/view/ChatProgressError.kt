/*
 * Draws a full-screen, centred error state with an illustration, a title, a description and a
 * retry button. The button appears only when a retry callback is given. The composable holds no
 * state. The caller supplies the texts and decides whether retry is offered, and button clicks are
 * forwarded to onRetry. Spacing and text sizes come from shared dimension resources, and both
 * texts use the Nunito Google Font through the design system's provider.
 */
package com.quadevel.doctor.consultation.chatprogress.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import quadevel.patientmanagement.R as PatientManagementR

/**
 * Passing null, the default, leaves the retry button out entirely.
 */
@Composable
fun ChatProgressError(
    title: String,
    description: String,
    onRetry: (() -> Unit)? = null
) {
    // Filling all space and centring on both axes keeps the group in the middle of the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(id = R.dimen.margin_16dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is decorative: its contentDescription is null, so accessibility services skip
        // it and read only the texts.
        Image(
            painter = painterResource(id = com.quadevel.doctor.consultation.R.drawable.ic_chat_progress_error),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))
        Text(
            text = title,
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.color_333333),
                fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                fontFamily = FontFamily(
                    androidx.compose.ui.text.googlefonts.Font(
                        googleFont = GoogleFont("Nunito"),
                        fontProvider = getProvider(),
                        weight = FontWeight.SemiBold
                    )
                )
            )
        )
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))
        Text(
            text = description,
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.color_666666),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                fontFamily = FontFamily(
                    androidx.compose.ui.text.googlefonts.Font(
                        googleFont = GoogleFont("Nunito"),
                        fontProvider = getProvider(),
                        weight = FontWeight.Normal
                    )
                )
            )
        )
        // This gap is added even when no button follows.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))
        // let runs only for a non-null callback, and each click calls the caller's function.
        onRetry?.let { retry ->
            PrimaryButtonCompose(
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                buttonAttributes = ButtonAttributes(
                    text = stringResource(PatientManagementR.string.retry_text),
                    onClick = { retry() },
                    isEnabled = true,
                    buttonHeight = ButtonHeight.MEDIUM,
                    isH4dButton = true
                )
            )
        }
    }
}
