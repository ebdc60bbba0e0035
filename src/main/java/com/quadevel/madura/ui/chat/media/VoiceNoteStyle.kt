/*
 * Resolves color resource ids into Compose colors for the voice note UI. Each getter calls
 * colorResource on every read, so it can only be read during composition, and micBackground may
 * resolve to null. The companion holds two fixed presets that supply the ids.
 */
package com.quadevel.madura.ui.chat.media

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.quadevel.designsystem.R

/**
 * Color resources used by the voice note UI, with one preset for the patient and one for the
 * doctor.
 */
data class VoiceNoteStyle(
    @get:ColorRes val accentRes: Int,
    @get:ColorRes private val micTintRes: Int,
    @get:ColorRes private val micBackgroundRes: Int?,
    @get:ColorRes private val micHoldBackgroundRes: Int,
) {
    /**
     * accentRes stays public while the mic resource ids are private, so code outside this class
     * can read only the accent as a raw resource id.
     */
    @get:Composable @get:ReadOnlyComposable
    val accent: Color get() = colorResource(accentRes)

    /** null when no mic background resource is set. */
    @get:Composable @get:ReadOnlyComposable
    val micBackground: Color? get() = micBackgroundRes?.let { colorResource(it) }

    @get:Composable @get:ReadOnlyComposable
    val micHoldBackground: Color get() = colorResource(micHoldBackgroundRes)

    @get:Composable @get:ReadOnlyComposable
    val micTint: Color get() = colorResource(micTintRes)

    companion object {
        // Uses the same accent color for the accent, the idle mic background and the hold
        // background, with a white mic tint.
        val patient = VoiceNoteStyle(
            accentRes = R.color.accent_hds_accent_color_h4c,
            micTintRes = android.R.color.white,
            micBackgroundRes = R.color.accent_hds_accent_color_h4c,
            micHoldBackgroundRes = R.color.accent_hds_accent_color_h4c,
        )

        // Sets no idle mic background, so micBackground is null, and uses a grey mic tint; its
        // accent color appears in the hold background but not in an idle one.
        val doctor = VoiceNoteStyle(
            accentRes = R.color.accent_hds_accent_color_h4d,
            micTintRes = com.quadevel.madura.ui.R.color.voice_note_mic_idle_grey,
            micBackgroundRes = null,
            micHoldBackgroundRes = R.color.accent_hds_accent_color_h4d,
        )
    }
}
