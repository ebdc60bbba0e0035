package com.quadevel.doctor.consultation.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * An AutoCompleteTextView that filters only after the user has stopped typing for
 * [autoCompleteDelay] milliseconds, so a search runs once per pause rather than per key.
 */
class DelayAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatAutoCompleteTextView(context, attrs) {

    var autoCompleteDelay: Long = DEFAULT_AUTOCOMPLETE_DELAY

    private val handler = Handler(Looper.getMainLooper())

    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ super.performFiltering(text, keyCode) }, autoCompleteDelay)
    }

    companion object {
        private const val DEFAULT_AUTOCOMPLETE_DELAY = 750L
    }
}
