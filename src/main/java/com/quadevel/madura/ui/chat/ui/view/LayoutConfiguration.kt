package com.quadevel.madura.ui.chat.ui.view

import android.content.Context
import android.util.AttributeSet
import com.quadevel.madura.ui.R

/**
 * Manages the configurable parameters of ChatFlowLayout.
 */
internal class LayoutConfiguration(context: Context, attrs: AttributeSet?) {
    /**
     * How to position views
     */
    var orientation: Int = ChatFlowLayout.defaultOrientation()
        /**
         * Set the layout orientation. Any value other than [ChatFlowLayout.alternateOrientation]
         * falls back to [ChatFlowLayout.defaultOrientation].
         */
        set(o) {
            // Only the alternate value is kept; any other value, including an unknown XML value,
            // becomes the default.
            field = if (o == ChatFlowLayout.alternateOrientation()) o else ChatFlowLayout.defaultOrientation()
        }
    /**
     * The Gravity to use when positioning views.
     */
    var gravity: Int = 51
    /**
     * Sets the direction of layouting
     */
    var layoutDirection: Int = ChatFlowLayout.defaultLayoutDirection()
        set(layoutDirection) {
            field = if (layoutDirection == ChatFlowLayout.alternateLayoutDirection()) layoutDirection else ChatFlowLayout.defaultLayoutDirection()
        }
    /**
     * Sets the default weight. Negative values are clamped to zero.
     */
    var weightDefault: Float = 0.toFloat()
        set(weight) {
            // For example, -2.5 becomes 0 while 1.5 is kept.
            field = Math.max(0f, weight)
        }
    /**
     * Should debug drawing be performed?
     */
    var isDebugDraw: Boolean = false

    init {

        val a = context.obtainStyledAttributes(attrs, R.styleable.ChatFlowLayout)
        try {
            // Assignments go through the setters, so XML values are normalised the same way as
            // runtime ones.
            orientation = a.getInteger(R.styleable.ChatFlowLayout_android_orientation, ChatFlowLayout.defaultOrientation())
            isDebugDraw = a.getBoolean(R.styleable.ChatFlowLayout_debugDraw, false)
            weightDefault = a.getFloat(R.styleable.ChatFlowLayout_weightDefault, 0f)
            // When the attribute is absent gravity becomes 0, not the field's initial value.
            gravity = a.getInteger(R.styleable.ChatFlowLayout_android_gravity, 0)
            layoutDirection = a.getInteger(
                R.styleable.ChatFlowLayout_chatLayoutDirection,
                ChatFlowLayout.defaultLayoutDirection()
            )
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle()
        }
    }
}
