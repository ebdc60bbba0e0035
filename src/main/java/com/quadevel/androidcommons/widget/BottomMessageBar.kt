/*
 * Builds a horizontal bar in code from styled attributes. The constructor reads three colours and
 * a message, and each colour falls back to a library colour resource when the attribute is absent.
 * It then adds a weighted message text and an okay text button padded by the same 16dp dimension.
 * Tapping the button sets the whole bar to GONE, and nothing in this class makes it visible again.
 */
package com.quadevel.androidcommons.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R

/**
 * Bar pinned at the bottom of a screen showing the message attribute in txt_color on bg_color,
 * with an okay button in btn_color that hides the bar.
 */
class BottomMessageBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val messageView = TextView(context)
    private val button = TextView(context)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomMessageBar)
        val bgColor = typedArray.getColor(
            R.styleable.BottomMessageBar_bg_color,
            ContextCompat.getColor(context, R.color.bottom_bar_default_color)
        )
        val btnColor = typedArray.getColor(
            R.styleable.BottomMessageBar_btn_color,
            ContextCompat.getColor(context, R.color.bottom_button_color)
        )
        val txtColor = typedArray.getColor(
            R.styleable.BottomMessageBar_txt_color,
            ContextCompat.getColor(context, R.color.white)
        )
        val message = typedArray.getString(R.styleable.BottomMessageBar_message)
        // The typed array is recycled only after all four values are read; it must not be read
        // after this line.
        typedArray.recycle()

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(bgColor)
        val padding = resources.getDimensionPixelSize(R.dimen.margin_16dp)
        setPadding(padding, padding, padding, padding)

        messageView.text = message
        messageView.setTextColor(txtColor)
        // Width 0 with weight 1 lets the message take all the width the button leaves, so a long
        // message wraps and the button keeps its place at the right edge.
        addView(messageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        button.setText(R.string.okay)
        button.setTextColor(btnColor)
        // Only left padding on the button spaces it from the message; the bar's own padding
        // already frames both.
        button.setPadding(padding, 0, 0, 0)
        button.setOnClickListener { visibility = View.GONE }
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
