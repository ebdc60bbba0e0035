/*
 * Supplies a retry icon whose tint is a fixed ARGB literal rather than a colour resource. Its null
 * contentDescription gives accessibility services no label.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.quadevel.eprescription.R

object ComposableSingletonsPatientMediaSectionKt {

    val retryMediaIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_retry_media),
            contentDescription = null,
            tint = Color(0xFF666666)
        )
    }
}
