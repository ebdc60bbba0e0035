/*
 * Defines three fixed composable bodies as object properties: a white send icon, a small white
 * rounded-square recording marker and a gray delete icon. None takes parameters, so each lambda
 * draws the same content every time it runs.
 */
package com.quadevel.madura.ui.chat.media

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quadevel.madura.ui.R

/**
 * Shared `@Composable` slot contents for [VoiceNoteComposer], held once so the same
 * instances are passed on every recomposition.
 */
object ComposableSingletonsVoiceNoteComposerKt {
    /**
     * The content description is null, so accessibility services announce nothing for this icon;
     * fillMaxHeight lets the slot's height decide the icon size instead of a fixed dp value.
     */
    val sendIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_voice_note_send_plane),
            contentDescription = null,
            modifier = Modifier.fillMaxHeight(),
            tint = Color.White,
        )
    }

    /**
     * A 12dp square with a 2dp corner radius, so it shows as a rounded square rather than a
     * circle.
     */
    val recordingDotLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .size(12.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(2.dp),
                ),
        )
    }

    /**
     * Unlike the send icon, this one has a localized description and a fixed 24dp size; the
     * painter comes from the design-system resources, while the text comes from this module's R.
     */
    val deleteIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(com.quadevel.designsystem.R.drawable.hd_ic_delete),
            contentDescription = stringResource(R.string.voice_note_cd_delete),
            modifier = Modifier.size(24.dp),
            tint = Color.Gray,
        )
    }
}
