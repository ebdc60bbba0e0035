/*
 * Holds one composable lambda that draws the localized cancel label, centred, in the colour from
 * getThemeColor() with a semibold font.
 */
package com.quadevel.h4ccommons.compose

import android.graphics.Typeface
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

/**
 * Content of the cancel button in the common fragment filter.
 */
internal object ComposableSingletonsCommonFragmentFilterKt {
    /**
     * Kept as a val, so one lambda instance is reused across compositions; the text size comes
     * from a dimen resource converted to sp, and when loadFontOrDefault returns null the font
     * family stays null, so Text falls back to its default font.
     */
    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        val cancel = stringResource(R.string.action_cancel)
        val primaryAppTheme = getThemeColor()
        val textSize = dimensionResource(R.dimen.textsize_14sp).value.sp

        val nunitoSemiBoldFont: Typeface? = loadFontOrDefault(LocalContext.current, R.font.nunito_semibold)
        Text(
            text = cancel,
            color = primaryAppTheme,
            fontSize = textSize,
            fontFamily =
            nunitoSemiBoldFont?.let { FontFamily(it) },
            textAlign = TextAlign.Center
        )
    }
}
