/*
 * Registers an always-enabled back callback tied to the activity's lifecycle, so the dispatcher
 * routes back presses to the given lambda.
 */
package com.quadevel.androidcommons.misc

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

fun ComponentActivity.addBackPressCallback(onBackPressed: () -> Unit) {
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    })
}
