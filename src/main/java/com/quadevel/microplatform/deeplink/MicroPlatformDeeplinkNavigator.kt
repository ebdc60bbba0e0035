/*
 * Opens MicroAppHostActivity for a micro-app ID and its launch parameters, starting from the
 * caller's context or, when there is none, from the application context.
 */
package com.quadevel.microplatform.deeplink

import android.content.Context
import android.content.Intent
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.microplatform.runtime.presentation.MicroAppHostActivity

class MicroPlatformDeeplinkNavigator() {



    fun navigateToMicroApp(
        context: Context?,
        appId: String,
        launchParams: HashMap<String, String>
    ) {

        if (context != null) {
            context.startActivity(
                MicroAppHostActivity.createIntent(
                    context,
                    appId,
                    launchParams,
                )
            )
        } else {
            // Without a caller activity the intent needs NEW_TASK, and the task stack places the
            // home intent beneath it so that back navigation lands on home; startActivities
            // launches both.
            val appContext = AppContextProvider.getAppContext()
            val defaultIntent = MicroAppHostActivity.createIntent(
                appContext,
                appId,
                launchParams,
            )
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            IntentFactory.buildTaskStack().addNextIntent(defaultIntent)
                .startActivities()
        }
    }
}
