/*
 * Builds the white Material 3 top bar for the lab-test referral screens, with a title and optional
 * subtitle in the title slot and a back arrow in the navigation slot. The public composable only
 * places the two private helpers into TopAppBar. The back click goes straight to the caller's
 * lambda, so the caller decides what navigation happens.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R as CommonR
import com.quadevel.eprescription.R

/**
 * The opt-in is required because this Material 3 TopAppBar is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LabTestReferralToolbar(
    title: String,
    subtitle: String = "",
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    TopAppBar(
        title = { TitleContent(title, subtitle) },
        modifier = modifier,
        navigationIcon = { BackButton(onBackClick) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorResource(R.color.white)
        )
    )
}

@Composable
private fun TitleContent(title: String, subtitle: String) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = colorResource(CommonR.color.color_333333),
            fontSize = 16.sp,
            fontFamily = FontFamily(Font(R.font.roboto_medium))
        )
        // The subtitle defaults to an empty string. When it is empty, the second Text is not
        // emitted at all, so the title sits alone in the column instead of above a blank line.
        if (subtitle.isNotEmpty()) {
            Text(
                text = subtitle,
                color = colorResource(CommonR.color.color_666666),
                fontSize = 12.sp
            )
        }
    }
}

@Composable
private fun BackButton(onBackClick: () -> Unit) {
    // The button shows only an icon, so the contentDescription gives accessibility services a
    // spoken label for it.
    IconButton(
        onClick = onBackClick,
        content = {
            Icon(
                painter = painterResource(R.drawable.ic_back_arrow),
                contentDescription = stringResource(R.string.cd_back_button),
                tint = colorResource(R.color.black)
            )
        }
    )
}
