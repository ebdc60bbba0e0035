/*
 * Stand-in for androidx.compose.ui:ui-text-google-fonts (Google's Maven only; no registry here serves
 * it). Only the members the app calls. A Google font is asked of the device by its family name, as
 * a device font; where the device lacks it, the default family is drawn.
 */
package androidx.compose.ui.text.googlefonts

import androidx.annotation.ArrayRes
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/** A font family by its Google Fonts name, e.g. "Inter". */
class GoogleFont(val name: String, val bestEffort: Boolean = true) {
    /** The downloadable-fonts provider: its authority, package and signing certificates. */
    class Provider(
        val providerAuthority: String,
        val providerPackage: String,
        @ArrayRes val certificates: Int,
    )
}

fun Font(
    googleFont: GoogleFont,
    fontProvider: GoogleFont.Provider,
    weight: FontWeight = FontWeight.W400,
    style: FontStyle = FontStyle.Normal,
): Font = Font(DeviceFontFamilyName(googleFont.name), weight, style)
