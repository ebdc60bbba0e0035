/*
 * Helpers that DeviceInfoEnricher calls to work out the app code, language label, device name and
 * device identifier. currentLanguageLabel, getDeviceName and getDeviceId read platform values
 * through default arguments and pass them to plain functions, so callers can supply a language,
 * manufacturer, model or id directly.
 */
package com.quadevel.transporter.enricher

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.flores.Flores
import java.security.MessageDigest
import java.util.Locale

/**
 * Uppercases the first letter at the start and after each whitespace. Other characters do not
 * reset this, so "1abc" becomes "1Abc". Empty input yields a single space, which buildDeviceName
 * then strips.
 */
private fun capitalizeWords(s: String): String {
    if (TextUtils.isEmpty(s)) return " "
    val chars = s.toCharArray()
    val builder = StringBuilder()
    var found = true
    for (c in chars) {
        if (found && Character.isLetter(c)) {
            builder.append(Character.toUpperCase(c))
            found = false
        } else {
            if (Character.isWhitespace(c)) {
                found = true
            }
            builder.append(c)
        }
    }
    return builder.toString()
}

internal fun getAppCode(ctx: Context): String {
    // Package names not listed here fall back to the same code as the first entry.
    return when {
        ctx.packageName == "com.linkdokter.quadevel.android" -> "H4C"
        ctx.packageName == "com.quadevel.hospital.android" -> "H4H"
        ctx.packageName == "com.quadevel.transporter.app" -> "TransporterApp"
        ctx.packageName == "com.quadevel.doctor" -> "H4D"
        ctx.packageName == "com.quadevel.midwife" -> "H4M"
        ctx.packageName == "com.quadevel.midwife.stage" -> "H4M"
        else -> "H4C"
    }
}

internal fun toLanguageLabel(lang: String): String {
    return when {
        // Only a language code starting with "en" counts as English, and every other value maps to
        // Bahasa.
        lang.startsWith("en") -> "English"
        else -> "Bahasa"
    }
}

internal fun currentLanguageLabel(lang: String = Locale.getDefault().language): String {
    return toLanguageLabel(lang)
}

internal fun buildDeviceName(manufacturer: String, model: String): String {
    // The contains check is case-sensitive. Manufacturer "Google" with model "Google Pixel 7"
    // gives "GooglePixel7", while "samsung" with "SM-G960F" gives "SamsungSM-G960F". All
    // whitespace is removed in both branches.
    return if (model.contains(manufacturer)) {
        capitalizeWords(model).replace("\\s".toRegex(), "")
    } else {
        capitalizeWords(manufacturer).plus(" $model").replace("\\s".toRegex(), "")
    }
}

internal fun getDeviceName(
    manufacturer: String = Build.MANUFACTURER,
    model: String = Build.MODEL
): String {
    return buildDeviceName(manufacturer, model)
}

@GeneratedAliasExcludeFromTestCoverage
internal fun resolveDeviceId(ctx: Context, id: String?): String {
    return id ?: Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
}

/**
 * When a stored access token is returned, its SHA-256 hash as 64 lowercase hex characters is used
 * instead of ANDROID_ID.
 */
internal fun getDeviceId(context: Context, id: String? = Flores.getStoredAccessToken(context)?.let { sha256Hex(it) }): String {
    return resolveDeviceId(context, id)
}

private fun sha256Hex(value: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it) }
}
