package com.quadevel.androidcommons

import android.content.Context
import com.quadevel.androidcommons.config.CommonConfig
import kotlin.properties.Delegates

/**
 * This class is used to provide the application context
 */
object AppContextProvider {

    /**
     * Reading this before it is assigned throws IllegalStateException.
     */
    var commonConfig: CommonConfig by Delegates.notNull()

    fun getAppContext(): Context {
        // Throws until the provider's onCreate has run.
        return CommonContentProvider.getAppContext()
            ?: throw IllegalStateException("App context is null!")
    }
}
