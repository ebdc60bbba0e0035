/*
 * Private composables that render MedicineValidityBottomSheetContent with preset selections and
 * with none, and ValidityChip with the boolean false and true. All confirm and click handlers do
 * nothing.
 */
package com.quadevel.eprescription.presentation.compose

import androidx.compose.runtime.Composable

@Composable
private fun ValidityContentPreview() {
    // Indexes 2 and 0 need the preview lists to hold at least three and one items, or the preview
    // throws IndexOutOfBoundsException.
    MedicineValidityBottomSheetContent(
        expiryItems = getPreviewExpiryItems(),
        redeemItems = getPreviewRedeemItems(),
        expiryItem = getPreviewExpiryItems()[2],
        redeemItem = getPreviewRedeemItems()[0],
        onConfirm = { _, _ -> }
    )
}

@Composable
private fun EmptyValidityContent() {
    MedicineValidityBottomSheetContent(
        expiryItems = getPreviewExpiryItems(),
        redeemItems = getPreviewRedeemItems(),
        expiryItem = null,
        redeemItem = null,
        onConfirm = { _, _ -> }
    )
}

@Composable
private fun Day14ButtonPreview() {
    ValidityChip("14 Hari", false, {})
}

@Composable
private fun Day30ButtonPreview() {
    ValidityChip("30 Hari", true, {})
}
