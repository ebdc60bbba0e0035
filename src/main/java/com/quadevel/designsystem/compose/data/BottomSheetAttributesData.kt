/*
 * Gathers the values a bottom sheet is built from: a show flag, an optional Material 3 SheetState,
 * handler, image and CTA variants taken from BottomSheetType, and close, title and body texts. It
 * also holds an Int image, two CTA labels with optional Color backgrounds and click actions, a
 * price title, value and icon, a countdown string and a dismiss callback. Every parameter has a
 * default, so a caller sets only the ones a given variant uses. The @OptIn is needed because
 * SheetState belongs to the experimental Material 3 API. equals, hashCode and toString all share
 * one field order.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.ui.graphics.Color
import com.quadevel.designsystem.compose.molecules.BottomSheetType

/**
 * A class to hold the properties for the Variant bottom sheet compose.
 *
 * This class simplifies the management of bottom sheet properties, making it easier to pass them to the composable and reuse them.
 * Only the CTA text, colour and click properties can be read from outside. The rest show up only
 * through equals, hashCode and toString.
 */

@OptIn(ExperimentalMaterial3Api::class)
    class BottomSheetAttributesData(
    private var showBottomSheet: Boolean = false,
    private var customSheetState: SheetState? = null,
    private var bottomSheetHandlerVariant: BottomSheetType = BottomSheetType.BOTTOM_SHEET_HANDLER_VARIANT_2,
    private var bottomSheetImageVariant: BottomSheetType? = BottomSheetType.BOTTOM_SHEET_IMAGE_VARIANT_HEROES,
    private var bottomSheetCTAVariant: BottomSheetType? = null,
    private var handlerCloseText: String? = "",
    private var titleText: String? = null,
    private var bodyText: String? = null,
    private var image: Int? = null,
    val firstCtaText: String = "",
    val firstCtaBackgroundColor: Color? = null,
    val secondCtaText: String = "",
    val secondCtaBackgroundColor: Color? = null,
    private var priceTitle: String = "",
    private var priceValue: String = "",
    private var priceIcon: Int? = null,
    private var countDownSeconds : String? = "",
    val onFirstCTAClick: () -> Unit = {},
    val onSecondCTAClick: () -> Unit = {},
    private var onDismiss: () -> Unit = {},
) {

        // Checks the twenty fields in declaration order and stops at the first mismatch.
        override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Returns false for null too, since null fails the type check.
        if (other !is BottomSheetAttributesData) return false

        if (showBottomSheet != other.showBottomSheet) return false
        if (customSheetState != other.customSheetState) return false
        if (bottomSheetHandlerVariant != other.bottomSheetHandlerVariant) return false
        if (bottomSheetImageVariant != other.bottomSheetImageVariant) return false
        if (bottomSheetCTAVariant != other.bottomSheetCTAVariant) return false
        if (handlerCloseText != other.handlerCloseText) return false
        if (titleText != other.titleText) return false
        if (bodyText != other.bodyText) return false
        if (image != other.image) return false
        if (firstCtaText != other.firstCtaText) return false
        if (firstCtaBackgroundColor != other.firstCtaBackgroundColor) return false
        if (secondCtaText != other.secondCtaText) return false
        if (secondCtaBackgroundColor != other.secondCtaBackgroundColor) return false
        if (priceTitle != other.priceTitle) return false
        if (priceValue != other.priceValue) return false
        if (priceIcon != other.priceIcon) return false
        if (countDownSeconds != other.countDownSeconds) return false
        // Click and dismiss callbacks compare with their own equals, so passing a newly created
        // lambda, even one with an identical body, makes otherwise matching instances unequal.
        if (onFirstCTAClick != other.onFirstCTAClick) return false
        if (onSecondCTAClick != other.onSecondCTAClick) return false
        if (onDismiss != other.onDismiss) return false

        return true
    }

    override fun hashCode(): Int {
        // On the JVM, the Boolean hash is 1231 for true and 1237 for false, so a hidden sheet
        // starts the total at 1237.
        var result = showBottomSheet.hashCode()
        // Each nullable field adds 0 when null; with no customSheetState, the total becomes 31 ×
        // 1237 + 0 = 38347.
        result = 31 * result + (customSheetState?.hashCode() ?: 0)
        result = 31 * result + bottomSheetHandlerVariant.hashCode()
        result = 31 * result + (bottomSheetImageVariant?.hashCode() ?: 0)
        result = 31 * result + (bottomSheetCTAVariant?.hashCode() ?: 0)
        result = 31 * result + (handlerCloseText?.hashCode() ?: 0)
        result = 31 * result + (titleText?.hashCode() ?: 0)
        result = 31 * result + (bodyText?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        // From here, the non-null strings add their own hashes directly with no null fallback.
        result = 31 * result + firstCtaText.hashCode()
        result = 31 * result + (firstCtaBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + secondCtaText.hashCode()
        result = 31 * result + (secondCtaBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + priceTitle.hashCode()
        result = 31 * result + priceValue.hashCode()
        result = 31 * result + (priceIcon?.hashCode() ?: 0)
        result = 31 * result + (countDownSeconds?.hashCode() ?: 0)
        result = 31 * result + onFirstCTAClick.hashCode()
        result = 31 * result + onSecondCTAClick.hashCode()
        // onDismiss is folded in last, which keeps the field order identical to the one equals
        // checks.
        result = 31 * result + onDismiss.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints all twenty fields by name, including the private variant, price and countdown
        // values and the three callbacks, whose text comes from their own toString.
        return "BottomSheetAttributesData(showBottomSheet=$showBottomSheet, customSheetState=$customSheetState, bottomSheetHandlerVariant=$bottomSheetHandlerVariant, bottomSheetImageVariant=$bottomSheetImageVariant, bottomSheetCTAVariant=$bottomSheetCTAVariant, handlerCloseText=$handlerCloseText, titleText=$titleText, bodyText=$bodyText, image=$image, firstCtaText=$firstCtaText, firstCtaBackgroundColor=$firstCtaBackgroundColor, secondCtaText=$secondCtaText, secondCtaBackgroundColor=$secondCtaBackgroundColor, priceTitle=$priceTitle, priceValue=$priceValue, priceIcon=$priceIcon, countDownSeconds=$countDownSeconds, onFirstCTAClick=$onFirstCTAClick, onSecondCTAClick=$onSecondCTAClick, onDismiss=$onDismiss)"
    }
}
