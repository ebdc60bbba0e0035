package com.quadevel.eprescription.presentation.compose.lab.referral

/**
 * Told when an item is added to or removed from the lab referral cart, so the host can move its
 * item count by one.
 */
interface UpdateCartListener {
    /**
     * fromHomeFrag is passed on as the host's referral-visibility flag.
     */
    fun onCartUpdated(itemAdded: Boolean, fromHomeFrag: Boolean = false)

    /**
     * Same as onCartUpdated from a search screen.
     */
    fun updateCart(itemAdded: Boolean) = onCartUpdated(itemAdded)
}
