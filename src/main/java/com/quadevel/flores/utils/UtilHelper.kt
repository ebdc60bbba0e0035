package com.quadevel.flores.utils

import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock

import java.util.regex.Pattern

internal object UtilHelper {
    /**
     * Shared across all callers, so a click anywhere starts the same one-second window.
     */
    private var mLastClickTime: Long = 0

    /**
     * Extracts the first run of digits (optionally split by a single hyphen, which is removed)
     * from the first item of the clipboard. Returns an empty string when nothing matches.
     * @param clipboardManager The Android Class from System Services to manage Clipboard
     * @param context The Context used to extract the text from the Clipboard
     */
    fun extractDigitsFromClipboard(clipboardManager: ClipboardManager?, context: Context): String {
        if (clipboardManager?.hasPrimaryClip() == true) {
            val primaryClip = clipboardManager.primaryClip
            if (primaryClip != null && primaryClip.itemCount > 0) {
                // Non-text items such as URIs are turned into text before matching.
                val text = primaryClip.getItemAt(0).coerceToText(context)
                if (text != null) {
                    // Same rule as the SMS reader: "12-34-56" yields "1234", and a single digit
                    // never matches.
                    val m = Pattern.compile("\\d+-?\\d+").matcher(text)
                    if (m.find()) {
                        val match = m.group()
                        if (match != null) {
                            return match.replace("-", "")
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Util method that returns true when called within a second of the last recorded call;
     * otherwise records the current time and returns false.
     */
    fun isDoubleClick(): Boolean {
        // The elapsed-time clock is unaffected by wall-clock changes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
            return true
        }
        // Only accepted clicks reset the window, so rapid repeats are measured from the first
        // accepted click.
        mLastClickTime = SystemClock.elapsedRealtime()
        return false
    }
}
