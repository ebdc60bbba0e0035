/*
 * A LinearLayout that inflates the slot parent layout into itself at construction and animates
 * that parent's layout changes. A helper sets a chip's typeface to a loaded font and logs any
 * failure.
 */
package com.quadevel.androidcommons.widget.schedulewidget

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.google.android.material.chip.Chip
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.databinding.LayoutSlotWidgetParentBinding
import com.quadevel.androidcommons.utils.loadFontOrDefault

import timber.log.Timber

class SlotWidget @JvmOverloads constructor(
    con: Context,
    attributeSet: AttributeSet?
) :
    LinearLayout(con, attributeSet) {
    /**
     * Declared lateinit because it is assigned in init, which the init block runs before any other
     * member can use it.
     */
    private lateinit var binding: LayoutSlotWidgetParentBinding

    init {
        init()
    }

    private fun init() {

        binding = LayoutSlotWidgetParentBinding.inflate(LayoutInflater.from(context), this, true)

        // CHANGING also animates views whose bounds change for reasons other than a child being
        // added or removed.
        binding.parentSlotLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    private fun setUnselectedFont(chip: Chip) {
        // Unselected state
        try {
            // If loading the font throws, the exception is logged at debug level and the chip
            // keeps its current typeface.
            chip.typeface = loadFontOrDefault(context, R.font.nunito)
        } catch (e: Exception) {
            Timber.d(e)

        }
    }

    fun setSlotSelectedListener(listener: SlotSelectedListener) {

    }

    interface SlotSelectedListener {

    }
}
