package com.quadevel.androidcommons.application

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context that the library's utilities use; the app sets it at start.
 */
class AndroidCommons private constructor() {

    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    /** @throws IllegalStateException until [setContext] has been called */
    fun getContext(): Context = context ?: throw IllegalStateException("AndroidCommons.setContext was not called")

    companion object {
        @SuppressLint("StaticFieldLeak")
        private val INSTANCE = AndroidCommons()

        @JvmStatic
        fun getInstance(): AndroidCommons = INSTANCE
    }
}
