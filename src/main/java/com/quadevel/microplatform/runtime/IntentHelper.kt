/*
 * Wraps Intent.getStringExtra, returning null when the key is absent.
 */
package com.quadevel.microplatform.runtime

import android.content.Intent

internal class IntentHelper {

    fun getStringExtra(intent: Intent, key: String): String? {
        return intent.getStringExtra(key)
    }
}
