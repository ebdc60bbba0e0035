package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

/**
 * Told by KeyboardHeightProvider each time the soft keyboard's height changes.
 */
interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
