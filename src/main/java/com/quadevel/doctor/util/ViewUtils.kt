/*
 * View extensions for dp-to-pixel conversion, HTML text and visibility; their nullable receivers
 * make calls on a null view do nothing.
 */
package com.quadevel.doctor.util

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import misc.GeneratedAliasExcludeFromTestCoverage

fun Float.dpToPixels(context: Context): Float {
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics
    val dpi = displayMetrics.densityDpi.toFloat()
    // Scales by densityDpi over the 160 dpi baseline, e.g. 8f on a 480 dpi screen gives 24f
    // pixels.
    return (this * (dpi / DisplayMetrics.DENSITY_DEFAULT))
}

@GeneratedAliasExcludeFromTestCoverage
private fun String.toSpanned(): Spanned {
    return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
}

@GeneratedAliasExcludeFromTestCoverage
fun TextView?.setHtmlText(htmlStr: String) {
    this?.setText(htmlStr.toSpanned(), TextView.BufferType.SPANNABLE)
}

fun View?.setVisibleOrGone(isVisible: Boolean) {
    // False gives GONE, not INVISIBLE, so the view gives up its layout space.
    if (isVisible) {
        this?.visibility = View.VISIBLE
    } else {
        this?.visibility = View.GONE
    }
}
