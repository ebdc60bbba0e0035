/*
 * Shows a tappable card for a chat link preview. The constructor inflates the child views, applies
 * the title and description colors from XML, then binds the current preview and sets a click
 * handler. bindPreview stores the PreviewData that the click handler later reads to open its URL
 * in a Custom Tab. The card stays hidden until non-null data is bound, and clearPreview hides it
 * again.
 */
package com.quadevel.madura.ui.chat.ui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.quadevel.madura.core.chat.data.models.PreviewData
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.utils.ChatColorUtil

class ChatLinkPreviewView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private var image: ImageView? = null
    private var title: TextView? = null
    private var description: TextView? = null
    private var previewData: PreviewData? = null

    init {
        // Inflation must come first, because applyAttributes uses title and description with !!,
        // and both stay null until inflateViews assigns them.
        inflateViews()
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        // Both colors default to the white color resource when the XML does not set them, and the
        // TypedArray is recycled in finally even if reading fails.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ChatLinkPreviewView, 0, 0)

        val titleColor: Int
        val descriptionColor: Int
        try {
            titleColor = a.getColor(
                R.styleable.ChatLinkPreviewView_preview_titleColor,
                ContextCompat.getColor(context, R.color.madura_white)
            )
            descriptionColor = a.getColor(
                R.styleable.ChatLinkPreviewView_preview_descColor,
                ContextCompat.getColor(context, R.color.madura_white)
            )
        } finally {
            a.recycle()
        }
        title!!.setTextColor(titleColor)
        description!!.setTextColor(descriptionColor)

        // previewData is still null during construction, so this hides the view until a caller
        // binds data.
        bindPreviewAndListener()
    }

    private fun bindPreviewAndListener() {
        bindPreview(previewData)
        setOnClickListener { openLinkInCustomTab() }
    }

    private fun inflateViews() {
        View.inflate(context, R.layout.view_chat_link_preview, this)

        image = findViewById(R.id.image)
        title = findViewById(R.id.title)
        description = findViewById(R.id.description)
    }

    private fun openLinkInCustomTab() {
        val params = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(ContextCompat.getColor(context, android.R.color.white))
            .build()
        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(params)
            .setShowTitle(true)
            .setShareState(CustomTabsIntent.SHARE_STATE_ON)
            .setUrlBarHidingEnabled(true)
            .build()
        // Uses the URL of the most recently bound data. The toolbar is white, the page title
        // shows, sharing is on and the URL bar hides on scroll.
        customTabsIntent.launchUrl(context, Uri.parse(previewData!!.url))
    }

    /**
     * Populate the view with preview data.
     * Specify [data] is null to hide.
     */
    fun bindPreview(data: PreviewData?) {
        previewData = data

        if (data == null) {
            visibility = View.GONE
        } else {
            // A new random color is picked on every bind, so rebinding the same data can change
            // the image background.
            image!!.setBackgroundColor(ChatColorUtil.generateRandomColor())
            // An empty title or description falls back to its default string resource.
            title!!.text =
                if (!data.title.isEmpty()) data.title
                else context.getString(R.string.chat_link_preview_default_title)
            description!!.text =
                if (!data.description.isEmpty()) data.description
                else context.getString(R.string.chat_link_preview_default_description)

            visibility = View.VISIBLE
        }
    }

    /**
     * Clear the preview from the view and hide it.
     */
    fun clearPreview() {
        previewData = null
        bindPreview(null)
    }

    fun setTitleColor(@ColorInt color: Int) {
        title!!.setTextColor(color)
    }

    fun setDescriptionColor(@ColorInt color: Int) {
        description!!.setTextColor(color)
    }
}
