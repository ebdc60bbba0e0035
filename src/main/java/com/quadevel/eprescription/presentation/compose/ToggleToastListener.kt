/*
 * One callback that shows a toast carrying a toggle status.
 */
package com.quadevel.eprescription.presentation.compose

interface ToggleToastListener {
    fun showToggleToast(status: String)
}
