package com.quadevel.androidcommons.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

/**
 * Sets up the screen's window. The legacy window keeps the content inside the system bars, under
 * a white status bar with dark icons; otherwise the content is drawn edge to edge, behind
 * transparent bars.
 */
fun ComponentActivity.configureWindow(legacy: Boolean = true) {
    if (legacy) {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        setStatusBarColor(this, Color.WHITE)
        setStatusBarIconsDark(true)
    } else {
        enableEdgeToEdge()
    }
}

/**
 * The legacy window of [configureWindow] for a screen whose [root] was just set as its content: inside the
 * system bars, under a white status bar with dark icons.
 */
fun changeStatusBar(activity: ComponentActivity, root: View) {
    activity.configureWindow()
    ViewCompat.requestApplyInsets(root)
}

/**
 * Lays the content out behind the system bars, under a transparent status bar.
 */
@Suppress("DEPRECATION")
fun Activity.setFullScreenLayout() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
}

/**
 * Colours the status bar; a null colour leaves it transparent.
 */
@Suppress("DEPRECATION")
fun setStatusBarColor(activity: Activity, @ColorInt color: Int?) {
    activity.window.statusBarColor = color ?: Color.TRANSPARENT
}

/**
 * Colours the status bar of a screen whose [root] is its content, and has the root's insets
 * applied again for the new bar.
 */
fun setStatusBarColor(activity: Activity, root: View, @ColorInt color: Int?) {
    setStatusBarColor(activity, color)
    ViewCompat.requestApplyInsets(root)
}

/**
 * Dark status bar icons suit a light status bar; light ones (dark = false) a dark one.
 */
fun Activity.setStatusBarIconsDark(dark: Boolean) {
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = dark
}

fun Activity.setWindowBackground(@ColorInt color: Int) {
    window.setBackgroundDrawable(ColorDrawable(color))
}
