package com.quadevel.androidcommons.utils

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.data.CareRoomConfiguration
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage

import java.util.Calendar
import java.util.Locale

import timber.log.Timber

/**
 * Used to safely loads font from given resource
 *
 * @param fontId font resource id
 * @return Typeface of the loaded font or default font in case of failure
 */
@GeneratedAliasExcludeFromTestCoverage
fun Context.loadFontOrDefault(@FontRes fontId: Int): Typeface? {
    // Only a missing resource falls back to Typeface.DEFAULT. A null from getFont is returned as
    // is.
    return try {
        ResourcesCompat.getFont(this, fontId)
    } catch (exception: Resources.NotFoundException) {
        Timber.e(exception, "Unable to get font as it's not available")
        Typeface.DEFAULT
    }
}

/**
 * The same as [Context.loadFontOrDefault], for callers that pass the context.
 */
@JvmName("loadFontOrDefaultFor")
fun loadFontOrDefault(context: Context, @FontRes fontResId: Int): Typeface? =
    context.loadFontOrDefault(fontResId)

@GeneratedAliasExcludeFromTestCoverage
fun isStageEnvironment(context: Application?): Boolean {
    try {
        val packageName = context?.packageName
        // If In Stage Build, return true
        if (packageName?.contains("stage", ignoreCase = true) == true) {
            return true
        }
    } catch (e: Exception) {
        Timber.d("Error in isStageEnvironment ->$e")
    }
    return false
}

object CommonUtils {

    /** Taps closer together than this count as one. */
    private const val DOUBLE_CLICK_INTERVAL_MS = 1000L

    private var lastClickTime = 0L

    /**
     * True when called again within [DOUBLE_CLICK_INTERVAL_MS] of the last accepted click; an
     * accepted click restarts the interval.
     */
    @JvmStatic
    fun isDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < DOUBLE_CLICK_INTERVAL_MS) return true
        lastClickTime = now
        return false
    }

    /**
     * Capitalises each word and lowercases the rest of it, e.g. "male" -> "Male",
     * "12 JANUARI 2024" -> "12 Januari 2024".
     */
    @JvmStatic
    fun formatDisplayText(text: String?): String =
        text.orEmpty().split(" ").joinToString(" ") { word ->
            word.lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) }
        }

    /** The number written with the digits of the default locale. */
    @JvmStatic
    fun formatNumber(number: Int): String = String.format(Locale.getDefault(), "%d", number)

    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    /**
     * Splits a full name at its first space: the first name and the rest ("" for a one-word name).
     */
    @JvmStatic
    fun splitFullName(fullName: String): Pair<String, String> {
        val trimmed = fullName.trim()
        val index = trimmed.indexOf(' ')
        return if (index < 0) Pair(trimmed, "") else Pair(trimmed.substring(0, index), trimmed.substring(index + 1).trim())
    }

    /**
     * True when the given time falls on today or an earlier day.
     */
    @JvmStatic
    fun isDateNotInFuture(timeInMillis: Long): Boolean {
        val startOfTomorrow = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, 1)
        }
        return timeInMillis < startOfTomorrow.timeInMillis
    }

    /** The backend the app was configured with (CommonConfig.baseUrl). */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getBaseUrl(context: Context?): String = AppContextProvider.commonConfig.baseUrl

    /** Free bytes of internal storage. */
    @JvmStatic
    fun getRemainingInternalStorage(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    /** Free bytes of the app's external storage, 0 when there is none. */
    @JvmStatic
    fun getRemainingExternalStorage(context: Context): Long =
        context.getExternalFilesDir(null)?.let { StatFs(it.path).availableBytes } ?: 0L

    /** The care room of a category, which the app holds: asked of it through [GenericActionTypes.GET_CARE_ROOM_CONFIGURATION]. */
    @JvmStatic
    fun getCareRoomConfiguration(parentCategoryName: String?, actionExecutorProtocol: ActionExecutorProtocol): CareRoomConfiguration? =
        actionExecutorProtocol.executeSync(GenericActionTypes.GET_CARE_ROOM_CONFIGURATION, Bundle().apply { putString("parent_category_name", parentCategoryName) })

    /** Each word's first letter in upper case, the other letters as they are: "galaxy s21" -> "Galaxy S21". */
    @JvmStatic
    fun capitalizeWords(text: String): String =
        text.split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase(Locale.getDefault()) } }

    /** Each word's first letter in upper case and the rest in lower case: "BLOOD test" -> "Blood Test". */
    @JvmStatic
    fun capitalizeFully(text: String): String = capitalizeWords(text.lowercase(Locale.getDefault()))
}
