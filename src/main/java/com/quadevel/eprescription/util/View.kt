/*
 * Extension helpers for Android UI code: picking words out of strings, building styled banner
 * text, attaching a Toolbar as the action bar, capping a Spinner dropdown's height, and showing a
 * full-width custom toast. Both text builders follow the same pattern: format a string resource,
 * load a font with loadFontOrDefault, and span part of the text only if the font loaded. The
 * functions do not depend on each other, and the two private constants at the end are used only by
 * setSpinnerMaxHeight.
 */
package com.quadevel.eprescription.util

import androidx.core.view.ViewCompat
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ListPopupWindow
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.eprescription.R
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewHostFragment
import com.quadevel.flores.utils.CustomTypefaceSpan
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import java.lang.reflect.Field

/**
 * Splits on each single whitespace character, so trailing whitespace makes the last element empty;
 * "Jane Doe" gives "Doe".
 */
fun String.lastWord(): String {
    return this.split("\\s".toRegex()).last()
}
fun String.secondLastWord(): String {
    // For "Jane Doe" lastIndex is 1, so index 0 gives "Jane"; a string without whitespace has
    // lastIndex 0, and index -1 throws.
    return this.split("\\s".toRegex())[this.split("\\s".toRegex()).lastIndex - 1]
}

fun Context.buildBrandText(): SpannableStringBuilder{
    return try {
        val mainString =
            SpannableStringBuilder(getString(R.string.digital_prescription_use_quadevel))
        val stringToSpan = SpannableStringBuilder(getString(R.string.bold_quadevel))

         loadFontOrDefault(
            this,
            com.quadevel.androidcommons.R.font.nunito_bold
        )?.let {
            // Styles the last stringToSpan.length characters of mainString, so the bold text must
            // end the main string; for lengths 30 and 8 the span is 22..30. If no font loads, the
            // text stays plain.
            mainString.setSpan(CustomTypefaceSpan("", it),
                mainString.length - stringToSpan.length, mainString.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        mainString
    } catch (e: Exception) {
        "${PrescriptionDetailViewHostFragment::class.simpleName}".toString()
            .let { tag ->
                e.printStackTrace()
                // On any exception, prints the stack trace, logs a debug event tagged with the
                // fragment's class name, and returns an empty builder.
                TransporterInstance.logGenericEvent(
                    tag,
                    "FEATURE -> Digital Clinic -> DermaCare ",
                    Unit.toString(),
                    LogLevel.DEBUG
                )
            }
        SpannableStringBuilder()
    }

}

/**
 * Builds the "wrong profile" banner body and sets the text from [patientName]
 * to the end in semi-bold. If [weightKg] is null/blank the no-weight
 * template is used. Falls back to plain text if the typeface cannot be loaded
 * or the name is missing.
 */
fun Context.buildWrongProfileBanner(
    patientName: String?,
    patientGender: String?,
    weightKg: String?,
): CharSequence {
    val text =
        if (!weightKg.isNullOrBlank()) {
            getString(
                R.string.wrong_profile_banner_body,
                patientName,
                patientGender,
                weightKg,
            )
        } else {
            getString(
                R.string.wrong_profile_banner_body_no_weight,
                patientName,
                patientGender,
            )
        }

    val semiBold: Typeface? =
        loadFontOrDefault(this, com.quadevel.androidcommons.R.font.nunito_semibold)
    // indexOf finds the name's first occurrence, and the span runs from there to the end; for a
    // 40-character text ending in "." with the name at 12, the span is 12..39.
    val nameStart = if (!patientName.isNullOrBlank()) text.indexOf(patientName) else -1
    // Stop the span before a trailing period.
    val nameEnd =
        when {
            nameStart < 0 -> -1
            text.endsWith(".") -> text.length - 1
            else -> text.length
        }

    // nameStart is negative when the name is blank or is not found in the formatted text.
    return if (semiBold == null || nameStart < 0) {
        text
    } else {
        SpannableStringBuilder(text).apply {
            setSpan(
                CustomTypefaceSpan("", semiBold),
                nameStart,
                nameEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }
}

fun Toolbar.setupToolbar(
    activity: AppCompatActivity?,
    title: String,
) {
    // Attaches the toolbar first so the following supportActionBar calls configure it; a null
    // activity makes every step a no-op.
    activity?.setSupportActionBar(this)

    activity?.supportActionBar?.title = title
    activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    activity?.supportActionBar?.setHomeButtonEnabled(true)
}

fun Spinner.setSpinnerMaxHeight(itemCount: Int) {
    // Lists with fewer than five items keep the default popup height.
    if (itemCount < 5) {
        return
    }
    try {
        // Reads the Spinner's private popup field by reflection. Any failure, including a popup
        // that is not a ListPopupWindow, is swallowed and leaves the height unchanged.
        val popupField: Field = Spinner::class.java.getDeclaredField(SPINNER_POP_UP_WINDOW)
        popupField.isAccessible = true
        val popupWindow = popupField.get(this) as ListPopupWindow
        popupWindow.height = dpToPixels(SPINNER_MAXIMUM_HEIGHT, context)
    } catch (e: Exception) {
        // No-op
    }
}

fun Context.showTopToast(
    message: String,
    gravityFlags: Int,
) {
    val toastView = LayoutInflater.from(this).inflate(R.layout.custom_top_toast, null)
    val textView = ViewCompat.requireViewById<TextView>(toastView, R.id.toastText)
    textView.text = message
    val toast = Toast(this)
    // FILL_HORIZONTAL is OR-ed into the caller's flags, so Gravity.TOP places the toast at the
    // top, stretched to full width.
    toast.setGravity(gravityFlags or Gravity.FILL_HORIZONTAL, 0, 0)
    toast.duration = Toast.LENGTH_LONG
    toast.view = toastView
    toast.show()
}

private const val SPINNER_POP_UP_WINDOW = "mPopup"
private const val SPINNER_MAXIMUM_HEIGHT = 220
