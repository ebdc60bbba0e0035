/*
 * Measures the soft keyboard height with an invisible, zero-width, full-height popup attached to
 * the activity's content view. The popup resizes with the keyboard. Each layout change compares
 * the visible frame's bottom with the first bottom recorded and reports the difference to an
 * optional KeyboardHeightObserver. Callers show it once the content view has a window token and
 * set an observer. Calling close drops the observer and dismisses the popup.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.PopupWindow
import com.quadevel.doctor.consultation.R
import timber.log.Timber

class KeyboardHeightProvider(
    private val activity: Activity
) : PopupWindow(activity) {
    private val rect: Rect = Rect()
    private var observer: KeyboardHeightObserver? = null
    /**
     * -1 means no baseline yet; the first layout pass stores the visible bottom here and returns
     * without notifying.
     */
    private var ultimateBottom = -1
    private var keyboardPortraitHeight: Int = 0
    private val popupView: View

    private val parentView: View

    private val orientation: Int
        get() = activity.resources.configuration.orientation

    init {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        popupView = inflater.inflate(R.layout.popupwindow, null, false)
        setContentView(popupView)
        // Adjust-resize lets the popup shrink when the keyboard opens, which is what moves the
        // measured bottom.
        softInputMode = LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        inputMethodMode = INPUT_METHOD_NEEDED
        parentView = activity.findViewById(android.R.id.content)

        width = 0
        height = LayoutParams.MATCH_PARENT

        popupView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            calculateKeyboardHeight()
        }
    }

    fun close() {
        observer = null
        this.dismiss()
    }

    private fun calculateKeyboardHeight() {
        popupView.getWindowVisibleDisplayFrame(rect)

        if (ultimateBottom == -1) {
            ultimateBottom = rect.bottom
            Timber.tag(TAG).d("ultimate bottom " + ultimateBottom)
            return
        }

        val orientation = orientation
        Timber.tag(TAG).d("rect.bottom  " + rect.bottom)
        // Example: a baseline of 2000 and a bottom of 1200 give 800 px, which is sent only in
        // portrait; 0 is sent in any orientation, and other landscape heights are dropped.
        val keyboardHeight = ultimateBottom - rect.bottom
        Timber.tag(TAG).d("Calculated keyboard height: %d pixels, %.2f dp", keyboardHeight, keyboardHeight/activity.resources.displayMetrics.density)

        if (keyboardHeight == 0) {
            notifyObserver(0, orientation)
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardPortraitHeight = keyboardHeight
            notifyObserver(keyboardHeight, orientation)
            Timber.tag(TAG).d("keyboardPortraitHeight$keyboardPortraitHeight")
        }
    }

    private fun notifyObserver(keyboardHeight: Int, orientation: Int) {
        Timber.tag(TAG).d("keyboard observer $observer")
        observer?.onKeyboardHeightChanged(keyboardHeight, orientation)
    }

    fun setObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    fun show() {
        // showAtLocation needs the content view attached to a window, so the call is skipped until
        // it has a token or while already showing.
        if (!isShowing && parentView.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    companion object {
        private val TAG = KeyboardHeightProvider::class.java.simpleName
    }

}
