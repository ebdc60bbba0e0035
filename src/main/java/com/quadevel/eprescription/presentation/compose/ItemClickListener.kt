/*
 * Callback interface reporting a clicked item by its position.
 */
package com.quadevel.eprescription.presentation.compose

interface ItemClickListener {
    fun onItemClick (position: Int)
}
