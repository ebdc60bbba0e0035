/*
 * Carries out the platform's public calls. It lists installed micro apps through the package
 * manager, passes push messages to the notification helper, starts the host activity for an app
 * id, and stores a source string in the default shared preferences.
 */
package com.quadevel.microplatform

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.quadevel.microplatform.notification.MicroAppNotificationHelper
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.domain.MicroAppPackageManager
import com.quadevel.microplatform.runtime.presentation.MicroAppHostActivity
import java.util.HashMap

internal class MicroAppPlatformInternal(
    private val packageManager: MicroAppPackageManager
) {

    suspend fun getMicroAppList(): List<MicroAppInfo> {
        return packageManager.getMicroAppInfoList()
    }

    fun handleNotificationMessage(
        messageData: Map<String, String?>,
        pnType: String?,
        notificationId: String?
    ): Boolean {
        return MicroAppNotificationHelper.getOrCreateInstance()
            .handleMessage(messageData, pnType, notificationId)
    }

    /**
     * Always clears the stack above an existing host activity, because clearTop keeps its default
     * of true here.
     */
    fun launchMicroApp(context: Context, appId: String, launchParams: HashMap<String, String>?) {
        startHostActivity(context, appId, launchParams)
    }

    fun startHostActivity(
        context: Context,
        appId: String,
        launchParams: HashMap<String, String>?,
        clearTop: Boolean = true
    ) {
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity. When CLEAR_TOP is also set, an existing host activity in the task has every
        // activity above it finished.
        val intent = MicroAppHostActivity.createIntent(context, appId, launchParams)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(intent)
    }

    fun saveSource(source: String) {
        // Reads MicroAppPlatform.context, which is set in initialize, so a call before initialize
        // throws UninitializedPropertyAccessException.
        val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(MicroAppPlatform.context)
        val editor = pref.edit()
        editor.putString("source", source)
        // apply writes to disk in the background and reports no failure. A later call replaces the
        // earlier value stored under "source".
        editor.apply()
    }

}
