/*
 * Draws one row of a product list by index, choosing between two row composables by whether the
 * product has a productId, and puts a thin divider under every row. The list, the substitute flag,
 * the original price and the four click callbacks are fixed at construction. itemContent passes
 * them unchanged to whichever row composable it picks, so every row built from one instance shares
 * the same callbacks and flags.
 */
package com.quadevel.eprescription.presentation.search.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.quadevel.eprescription.domain.model.Product

/**
 * The callbacks receive the product and its list index. The item and info callbacks also receive a
 * zone id, which the called row composables supply.
 */
class AlternativeMedicineItemContent(
    private val items: List<Product>,
    private val isSubstitute: Boolean,
    private val originalPrice: Long,
    private val onItemClicked: (eprescriptionMedicineProduct: Product, index: Int, zoneId: Int) -> Unit,
    private val onInfoClicked: (eprescriptionMedicineProduct: Product, index: Int, zoneId: Int) -> Unit,
    private val onVisualCueClicked: () -> Unit,
    private val onSubstituteClicked: (substituteProduct: Product, index: Int) -> Unit,
) {

    @Composable
    fun itemContent(lazyItemScope: LazyItemScope, index: Int) {
        // index must lie within items, or the list lookup throws IndexOutOfBoundsException.
        val product = items[index]
        // A null productId sends the product to the manual-search row, which is not given
        // originalPrice; any non-null id uses the populated row.
        if (product.productId != null) {
            populatedMedicineItem(
                eprescriptionMedicineProduct = product,
                isSubstitute = isSubstitute,
                originalPrice = originalPrice,
                index = index,
                onItemClicked = onItemClicked,
                onInfoClicked = onInfoClicked,
                onVisualCueClicked = onVisualCueClicked,
                onSubstituteClicked = onSubstituteClicked
            )
        } else {
            manualSearchMedicineItem(
                eprescriptionMedicineProduct = product,
                isSubstitute = isSubstitute,
                index = index,
                onItemClicked = onItemClicked,
                onInfoClicked = onInfoClicked,
                onVisualCueClicked = onVisualCueClicked,
                onSubstituteClicked = onSubstituteClicked
            )
        }

        // The divider comes after either branch, so every row ends with one: 0.5dp thick, with the
        // shared colour at 12% alpha.
        Divider(thickness = 0.5.dp, color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333).copy(alpha = 0.12f))
    }

}
