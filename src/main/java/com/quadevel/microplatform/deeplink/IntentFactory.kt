/*
 * Builds the host app's home intent and a task stack rooted at it, taking the intent from what the
 * platform config returns for APP_HOME_INTENT.
 */
package com.quadevel.microplatform.deeplink

import android.content.Intent
import androidx.core.app.TaskStackBuilder
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.microplatform.MicroAppPlatform

internal object IntentFactory {


    fun getAppHomeIntent(): Intent {
        val intent =
            MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes
                    .APP_HOME_INTENT, null)
        // If the config returns null or something other than an Intent, this cast throws.
        return intent as Intent
    }

    fun buildTaskStack(): TaskStackBuilder {
        return TaskStackBuilder.create(AppContextProvider.getAppContext())
            .addNextIntent(getAppHomeIntent())
    }
}
