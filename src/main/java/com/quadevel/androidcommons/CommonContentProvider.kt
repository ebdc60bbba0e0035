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

    /**
     * The data operations all return null or zero, because this provider only captures a context.
     */
    override fun getType(p0: Uri): Nothing? = null
    override fun insert(p0: Uri, p1: ContentValues?): Nothing? = null
    override fun query(
        p0: Uri,
        p1: Array<out String>?,
        p2: String?,
        p3: Array<out String>?,
        p4: String?
    ): Nothing? {
        return null
    }

    /**
     * Android creates content providers before Application.onCreate, so the context is captured
     * early enough for startup code.
     */
    override fun onCreate(): Boolean {
        appContext = context
        return true
    }

    override fun delete(p0: Uri, p1: String?, p2: Array<out String>?): Int {
        return 0
    }

    override fun update(p0: Uri, p1: ContentValues?, p2: String?, p3: Array<out String>?): Int {
        return 0
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null

        /**
         * Returns null until onCreate has run.
         */
        fun getAppContext(): Context? {
            return appContext
        }
    }
}
