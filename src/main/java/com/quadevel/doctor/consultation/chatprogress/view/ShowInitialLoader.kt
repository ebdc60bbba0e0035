/*
 * Shows a loading indicator centred both ways in the full available space, coloured with
 * colorPrimary from the imported androidcommons resources; it takes no parameters and holds no
 * state.
 */
package com.quadevel.doctor.consultation.chatprogress.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose

@Composable
fun ShowInitialLoader() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        // Only the colour is passed, and every other indicator setting is left to the composable.
        AVLoadingIndicatorViewCompose(
            color = colorResource(id = R.color.colorPrimary)
        )
    }
}
