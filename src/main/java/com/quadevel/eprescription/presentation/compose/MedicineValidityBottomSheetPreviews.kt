package com.quadevel.eprescription.presentation.compose

import androidx.compose.runtime.Composable

/**
 * Index 2 requires the expiry preview list to hold at least three items.
 */
@Composable
private fun ValidityContentPreview() {
    MedicineValidityBottomSheetContent(
        expiryItems = getPreviewExpiryItems(),
        redeemCountItems = getPreviewRedeemItems(),
        selectedExpiryItem = getPreviewExpiryItems()[2],
        selectedRedeemCountItem = getPreviewRedeemItems()[0],
        onConfirmClick = { _, _ -> }
    )
}

/**
 * Shows both lists with nothing selected.
 */
@Composable
private fun EmptyValidityContent() {
    MedicineValidityBottomSheetContent(
        expiryItems = getPreviewExpiryItems(),
        redeemCountItems = getPreviewRedeemItems(),
        selectedExpiryItem = null,
        selectedRedeemCountItem = null,
        onConfirmClick = { _, _ -> }
    )
}

/**
 * Paired with Day30ButtonPreview. The two differ only in label and boolean argument.
 */
@Composable
private fun Day14ButtonPreview() {
    ValidityChip("14 Hari", false, {})
}

@Composable
private fun Day30ButtonPreview() {
    ValidityChip("30 Hari", true, {})
}
