package com.quadevel.doctor.apotiklite.presentation.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

/**
 * Builds a confirmation bottom sheet with title,
 * positive button and negative button.*/
@Composable
internal fun ConfirmationBottomSheetUI(
    title: String,
    positiveButtonLabel: String,
    negativeButtonLabel: String?,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white))
            .padding(dimensionResource(R.dimen.margin_10dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The Text has no fillMaxWidth, so Center alignment only takes effect between the lines of
        // a wrapped title. The block itself stays at the start.
        Text(
            text = title,
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.margin_20dp),
                top = dimensionResource(R.dimen.margin_20dp)
            ),
            color = colorResource(R.color.light_black),
            fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
            fontFamily = LocalContext.current.loadFontOrDefault(R.font.nunito_regular)?.let { FontFamily(it) },
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_30dp)))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_30dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The negative button is shown only for a non-null, non-empty label. Inside this
            // branch the label is smart-cast to String.
            if (!negativeButtonLabel.isNullOrEmpty()) {
                // The negative action is the filled green button, and the positive action is plain
                // green clickable text.
                Button(
                    onClick = { onNegativeClick() },
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.margin_10dp)),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.green_color),
                        contentColor = colorResource(R.color.white)
                    )
                ) {
                    Text(
                        text = negativeButtonLabel,
                        fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                        fontFamily = LocalContext.current.loadFontOrDefault(R.font.nunito_regular)?.let { FontFamily(it) }
                    )
                }
            }
            // This spacer is added even when the negative button is hidden, so the positive text
            // always starts 10dp further in.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_10dp)))
            Text(
                text = positiveButtonLabel,
                modifier = Modifier.clickable { onPositiveClick() },
                color = colorResource(R.color.green_color),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = LocalContext.current.loadFontOrDefault(R.font.nunito_regular)?.let { FontFamily(it) },
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_20dp)))
    }
}
