package com.quadevel.doctor.consultation.summary

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.quadevel.doctor.consultation.R

// Content of the confirm button in the revise dialog
internal val reviseConfirmButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.revise_confirm),
        color = Color.White,
        style = TextStyle(
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif
        )
    )
}

// Content of the cancel button in the revise dialog
internal val reviseCancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(com.quadevel.qchat.R.string.cancel),
        color = colorResource(com.quadevel.eprescription.R.color.blue_green),
        style = TextStyle(
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif
        )
    )
}
