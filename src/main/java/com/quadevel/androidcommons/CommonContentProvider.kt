/*
 * Captures the provider's context in a static field when the platform creates this provider, which
 * happens before Application.onCreate, and exposes it through a static getter for
 * AppContextProvider. Every data operation is a no-op that returns null or zero.
 */
package com.quadevel.androidcommons

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * Lightweight content provider used for early application context injections.
 */
class CommonContentProvider : ContentProvider() {

    override fun getType(uri: Uri): Nothing? = null
    override fun insert(uri: Uri, values: ContentValues?): Nothing? = null
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Nothing? {
        return null
    }

    override fun onCreate(): Boolean {
        // Storing the context statically lets code without its own Context reach it later.
        appContext = context
        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        /**
         * Returns null until onCreate has run; AppContextProvider turns that null into an
         * IllegalStateException.
         */
        fun getAppContext(): Context? {
            return appContext
        }
    }
}
