package com.quadevel.eprescription.presentation.compose.lab.referral.ui

/**
 * Both callbacks receive the item's position and its new checked state.
 */
public interface ItemActionListener {
    public fun onItemToggled(position: Int, checked: Boolean)
    public fun onItemSelectionChanged(position: Int, checked: Boolean)
}
