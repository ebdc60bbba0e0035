/*
 * Maps design-system choices (sizes, banner types, numeric weights, decoration strings) to Compose
 * values or to Android resource IDs. Most helpers return bundles of resource IDs, not resolved
 * sizes or colors, so callers must still resolve them (for example with dimensionResource or
 * colorResource). Each mapping is a pure `when` over its input, and the file keeps no state apart
 * from the shared font provider.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextDecoration
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.ButtonAttributesData
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.molecules.BannerAttributesData
import com.quadevel.designsystem.compose.molecules.BannerType

/**
 * One shared Google Fonts provider that downloads fonts through Play services; the certificate
 * array lets the system check the provider package's signature.
 */
private val provider = GoogleFont.Provider(
    providerAuthority = "com.google.android.gms.fonts",
    providerPackage = "com.google.android.gms",
    certificates = R.array.com_google_android_gms_fonts_certs
)

/**
 * Returns the same provider instance on every call, so all GoogleFont families built from it share
 * one provider.
 */
internal fun getProvider() = provider

/**
 * Maps CSS-style numeric weights; any other value, such as 300 or 800, falls back to Normal (400)
 * rather than the nearest weight.
 */
internal fun fontWeight(weight: Int): FontWeight {
    return when (weight) {
        400 -> FontWeight.Normal
        500 -> FontWeight.Medium
        600 -> FontWeight.SemiBold
        700 -> FontWeight.Bold
        else -> FontWeight.Normal
    }
}

/**
 * The match is exact and case-sensitive: "underline" gives Underline, while "Underline", "" or
 * "none" all give None.
 */
internal fun textDecoration(textDecoration: String): TextDecoration {
    return when (textDecoration) {
        "line-through" -> TextDecoration.LineThrough
        "underline" -> TextDecoration.Underline
        else -> TextDecoration.None
    }
}

/**
 * Returns resource IDs for a link size. LARGE and MEDIUM share the medium font-family resource,
 * and MEDIUM and SMALL share the medium icon size.
 */
internal fun linkTextAttributes(linkHeight: LinkHeight): LinkTextAttributesData {
    var fontSize: Int
    var fontFamily: Int
    var fontWeight: Int
    var iconSize: Int
    // The `when` covers every LinkHeight value, so each `var` is definitely assigned before the
    // return; adding an enum constant without a branch makes this stop compiling.
    when (linkHeight) {
        LinkHeight.LARGE -> {
            fontSize = R.dimen.hds_links_text_standalone_large_font_size
            fontFamily = R.string.hds_links_text_standalone_medium_font_family
            fontWeight = R.integer.hds_links_text_standalone_large_font_weight
            iconSize = R.dimen.hds_links_icon_size_large
        }
        LinkHeight.MEDIUM -> {
            fontSize = R.dimen.hds_links_text_standalone_medium_font_size
            fontFamily = R.string.hds_links_text_standalone_medium_font_family
            fontWeight = R.integer.hds_links_text_standalone_medium_font_weight
            iconSize = R.dimen.hds_links_icon_size_medium
        }
        LinkHeight.SMALL -> {
            fontSize = R.dimen.hds_links_text_standalone_small_font_size
            fontFamily = R.string.hds_links_text_standalone_small_font_family
            fontWeight = R.integer.hds_links_text_standalone_small_font_weight
            iconSize = R.dimen.hds_links_icon_size_medium
        }
    }
    return LinkTextAttributesData(fontSize, fontFamily, fontWeight, iconSize)
}

/**
 * Only the three colors vary with the banner type; icon size and the title and body font resources
 * are the same for every type.
 */
internal fun bannerAttributes(bannerType: BannerType): BannerAttributesData {
    var iconColor: Int
    var textColor: Int
    var backgroundColor: Int
    // The `when` covers every BannerType, which the compiler needs before the uninitialized color
    // `var`s can be read below.
    when (bannerType) {
        BannerType.CRITICAL -> {
            iconColor = R.color.hds_banner_color_icon_critical
            textColor = R.color.hds_banner_color_text_critical
            backgroundColor = R.color.hds_banner_color_critical
        }
        BannerType.WARNING -> {
            iconColor = R.color.hds_banner_color_icon_warning
            textColor = R.color.hds_banner_color_text_warning
            backgroundColor = R.color.hds_banner_color_warning
        }
        BannerType.SUCCESS -> {
            iconColor = R.color.hds_banner_color_icon_success
            textColor = R.color.hds_banner_color_text_success
            backgroundColor = R.color.hds_banner_color_success
        }
        BannerType.INFO -> {
            iconColor = R.color.hds_banner_color_icon_informational
            textColor = R.color.hds_banner_color_text_informational
            backgroundColor = R.color.hds_banner_color_informational
        }
    }
    return BannerAttributesData(
        iconSize = R.dimen.hds_banner_icon_size,
        iconColor = iconColor,
        titleTextSize = R.dimen.hds_banner_text_title_font_size,
        titleTextFontFamily = R.string.hds_banner_text_title_font_family,
        titleTextFontWeight = R.integer.hds_banner_text_title_font_weight,
        bodyTextSize = R.dimen.hds_banner_text_body_font_size,
        bodyTextFontFamily = R.string.hds_banner_text_body_font_family,
        bodyTextFontWeight = R.integer.hds_banner_text_body_font_weight,
        textColor = textColor,
        bgColor = backgroundColor
    )
}

/**
 * Returns a dimension resource ID for the chip height; callers resolve it to a Dp.
 */
internal fun chipsHeight(chipHeight: ChipsHeight): Int {
    return when (chipHeight) {
        ChipsHeight.DEFAULT -> R.dimen.hds_chips_height_normal
        ChipsHeight.SMALL -> R.dimen.hds_chips_height_small
    }
}

/**
 * Returns a dimension resource ID for the label height; it pairs with labelIconSize, which uses
 * the same LabelSize choice.
 */
internal fun labelHeight(labelSize: LabelSize): Int {
    return when (labelSize) {
        LabelSize.Normal -> R.dimen.hds_label_height_normal
        LabelSize.Small -> R.dimen.hds_label_height_small
    }
}

internal fun labelIconSize(labelSize: LabelSize): Int {
    return when (labelSize) {
        LabelSize.Normal -> R.dimen.hds_label_icon_size_normal
        LabelSize.Small -> R.dimen.hds_label_icon_size_small
    }
}

/**
 * Returns resource IDs for a button size. XLLARGE and LARGE share padding and spacing step 2,
 * while MEDIUM and SMALL use step 1. LARGE and MEDIUM share the medium text and icon resources, so
 * they differ only in height, padding and spacing.
 */
internal fun buttonAttributes(buttonHeight: ButtonHeight): ButtonAttributesData {
    var height: Int
    var fontSize: Int
    var fontFamily: Int
    var fontWeight: Int
    var iconSize: Int
    var sidePadding: Int
    var spacing: Int

    // The `when` covers every ButtonHeight, so all seven `var`s are assigned before
    // ButtonAttributesData is built.
    when (buttonHeight) {
        ButtonHeight.XLLARGE -> {
            height = R.dimen.hds_button_height_xlarge
            fontSize = R.dimen.hds_button_text_large_font_size
            fontFamily = R.string.hds_button_text_large_font_family
            fontWeight = R.integer.hds_button_text_large_font_weight
            iconSize = R.dimen.hds_button_icon_size_large
            sidePadding = R.dimen.hds_button_padding_left_right_2
            spacing = R.dimen.hds_button_spacing_2
        }
        ButtonHeight.LARGE -> {
            height = R.dimen.hds_button_height_large
            fontSize = R.dimen.hds_button_text_medium_font_size
            fontFamily = R.string.hds_button_text_medium_font_family
            fontWeight = R.integer.hds_button_text_medium_font_weight
            iconSize = R.dimen.hds_button_icon_size_medium
            sidePadding = R.dimen.hds_button_padding_left_right_2
            spacing = R.dimen.hds_button_spacing_2
        }
        ButtonHeight.MEDIUM -> {
            height = R.dimen.hds_button_height_medium
            fontSize = R.dimen.hds_button_text_medium_font_size
            fontFamily = R.string.hds_button_text_medium_font_family
            fontWeight = R.integer.hds_button_text_medium_font_weight
            iconSize = R.dimen.hds_button_icon_size_medium
            sidePadding = R.dimen.hds_button_padding_left_right_1
            spacing = R.dimen.hds_button_spacing_1
        }
        ButtonHeight.SMALL -> {
            height = R.dimen.hds_button_height_small
            fontSize = R.dimen.hds_button_text_small_font_size
            fontFamily = R.string.hds_button_text_small_font_family
            fontWeight = R.integer.hds_button_text_small_font_weight
            iconSize = R.dimen.hds_button_icon_size_small
            sidePadding = R.dimen.hds_button_padding_left_right_1
            spacing = R.dimen.hds_button_spacing_1
        }
    }
    return ButtonAttributesData(
        buttonsHeight = height,
        textSize = fontSize,
        textFontFamily = fontFamily,
        textFontWeight = fontWeight,
        iconSize = iconSize,
        buttonHorizontalPadding = sidePadding,
        contentSpacing = spacing
    )
}

/**
 * Turns an angle by half a turn: 90 gives 270, and 270 gives 450 % 360 = 90. Kotlin's % keeps the
 * dividend's sign, so -270 gives -90, not 270.
 */
internal fun getRotationAngle(angle: Float): Float {
    return (angle + 180) % 360
}

/**
 * Font family names, kept as constants so every caller uses the same string.
 */
internal const val FONT_INTER = "Inter"
internal const val FONT_NUNITO = "Nunito"
