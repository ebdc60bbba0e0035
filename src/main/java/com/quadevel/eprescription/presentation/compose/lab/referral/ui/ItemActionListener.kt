package com.quadevel.eprescription.presentation.compose.lab.referral.ui

/**
 * Both callbacks receive the item's position and whether it is a recommended item.
 */
public interface ItemActionListener {
    public fun onItemToggled(position: Int, isRecommended: Boolean)
    public fun onItemSelectionChanged(position: Int, isRecommended: Boolean)
}
