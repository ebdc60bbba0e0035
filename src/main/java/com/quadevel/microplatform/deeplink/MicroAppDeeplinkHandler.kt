/*
 * Decides whether a parameter map is a micro-app deep link and, if so, opens the matching
 * micro-app. canHandleParams requires the feature key to equal microapp, an app ID found in the
 * platform's micro-app list, and either a logged-in user or a micro-app that does not need login.
 * handleWithContext and handleParams then strip the routing keys and pass the remaining parameters
 * to the navigator. A null context sends the launch down the navigator's application-context path.
 */
package com.quadevel.microplatform.deeplink

import android.content.Context
import com.quadevel.androidcommons.deeplink.DeepLinkHandler
import com.quadevel.androidcommons.deeplink.InternalDeepLinkDispatcher
import com.quadevel.flores.FloresModule
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.utils.MicroAppPlatformWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import timber.log.Timber

 class MicroAppDeeplinkHandler(
     private val microAppPlatformWrapper: MicroAppPlatformWrapper = MicroAppPlatformWrapper(),
     private val navigator: MicroPlatformDeeplinkNavigator = MicroPlatformDeeplinkNavigator(),
     private val floresModule: FloresModule = FloresModule.instance
) : DeepLinkHandler() {

    private fun launchMicroApp(deepLinkMap: HashMap<String, String>, context: Context?) {
        val appId = deepLinkMap[QUERY_PARAM_APP_ID]
        // A null or empty ID stops here, so no activity starts.
        if (appId.isNullOrEmpty()) {
            Timber.e("App ID not found. Cannot launch MicroApp")
            return
        }

        // Drops the app ID and routing keys, so {feature=microapp, app_id=a1, screen_id=s2} leaves
        // {screen_id=s2}.
        val launchParams = deepLinkMap
            .filterNot { entry -> entry.key == QUERY_PARAM_APP_ID
                    || entry.key == "feature"
                    || entry.key == "subfeature"
                    || entry.key == "subfeature_of_subfeature"
            }

        navigator.navigateToMicroApp(
            context,
            appId,
            HashMap(launchParams)
        )
    }

    override fun canHandle(deepLinkUri: String): Boolean {
        return InternalDeepLinkDispatcher.getInstance().handleDeepLink(deepLinkUri)
    }

    override fun canHandleParams(deepLinkMap: HashMap<String, String>): Boolean {
        val feature = if (deepLinkMap.containsKey("feature")) deepLinkMap["feature"] else null
        Timber.d(
            "FEATURE -> Digital Clinic -> Treatment PRD Push Notification " +
                    "deepLinkMap: $deepLinkMap"
        )
        if (feature != FEATURE_MICROAPP) {
            return false
        }

        val appId = deepLinkMap[QUERY_PARAM_APP_ID]
        var microapp : MicroAppInfo? = null
        try {
           // Blocks the calling thread until the micro-app list is fetched on the IO dispatcher;
           // an interruption is logged and leaves microapp null, which returns false below.
           runBlocking(Dispatchers.IO) {
                microapp  = microAppPlatformWrapper.getMicroApps().firstOrNull { microApp -> microApp.appId == appId }
            }
        } catch (ex: InterruptedException) {
            Timber.d(ex)
        }

        if(microapp == null) {
            return false
        }
        if(floresModule.isLoggedIn()){
            return true
        }

        // With no logged-in user, false allows the link, while true or null rejects it.
        val requiresUserLogin = microapp!!.requiresUserLogin
        if (requiresUserLogin != null) {
            return !requiresUserLogin
        }
        return false
    }

    override fun handle(deepLinkUri: String) {
        // handled with context
        // Use handleWithContext instead
    }

    /**
     * Forwards with a null context, so the navigator builds a new task from the application
     * context.
     */
    override fun handleParams(deepLinkMap: HashMap<String, String>) {
        // handled with context
        // Use handleWithContext instead
        handleWithContext(deepLinkMap, null)
    }

    override fun handleWithContext(
        deepLinkMap: HashMap<String, String>,
        context: Context?
    ) {
        if (deepLinkMap.containsKey("feature") && deepLinkMap["feature"] == FEATURE_MICROAPP) {
            launchMicroApp(deepLinkMap, context)
        }
    }
}
