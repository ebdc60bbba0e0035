/*
 * Runs logout cleanup in the background through AsyncHelper and returns a post-execute handler
 * that calls the supplied callback. The background step ends the Flores and Nias sessions and
 * deletes the Firebase messaging token. It also cancels notifications, clears diagnostics,
 * consultation state, crash-report user data and the DataManager session, stops the chat heads
 * service and cancels the next scheduled notification.
 */
package com.quadevel.doctor.app

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.quadevel.androidcommons.helper.AsyncHelper
import com.quadevel.doctor.Injection
import com.quadevel.doctor.chathead.presentation.ChatHeadsService
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.services.DeviceDataUploadService
import com.quadevel.doctor.util.CrashlyticsUserManager
import com.quadevel.doctor.util.ScheduleNotificationHelper
import com.quadevel.flores.Flores
import com.quadevel.nias.Nias
import timber.log.Timber

/**Helper class which does the Logout tasks
 */
internal open class AsyncLogoutTask(private val onPostExecute: () -> Unit) :
    AsyncHelper<String, Void, Unit>() {
    override fun getPostExecuteHandler(): (Unit) -> Unit {
        return {
            onPostExecute()
        }
    }

    /**
     * The string parameters are ignored, and the returned block only runs deleteTokenAndLogout.
     */
    override fun doInBackground(vararg params: String): (suspend (Void) -> Unit) -> Unit {
        return {
            deleteTokenAndLogout()
        }
    }

    private fun deleteTokenAndLogout() {
        Flores.clearSession()
        // A Nias failure is only logged, so the rest of the cleanup still runs.
        try {
            Nias.logout()
        } catch (exception: Exception) {
            Timber.e(exception, "Some Nias plugin not registered!!!")
        }

        val mInstanceId: Task<Void> = FirebaseMessaging.getInstance().deleteToken()
        // Token deletion completes asynchronously, so the device upload service starts only on
        // success, possibly after this method has returned.
        mInstanceId.addOnSuccessListener {
            Timber.d("firebase delete token successful and device create api called")
            DeviceDataUploadService.start(DoctorApp.getApp().applicationContext)
        }
        Flores.clearSession()
        NotificationManagerCompat.from(DoctorApp.getApp().applicationContext).cancelAll()
        Injection.provideRemoteDiagnosticHandler().clear()
        DoctorConsultationConfig.requireInstance().resetState()
        CrashlyticsUserManager.onUserLogout()
        DoctorApp.getDataManager().clearSession()
        stopChatHeadsService()
        ScheduleNotificationHelper.cancelNextScheduleNotification()
    }

    private fun stopChatHeadsService() {
        //close chat heads
        val intent = Intent(DoctorApp.getApp(), ChatHeadsService::class.java)
        DoctorApp.getApp().stopService(intent)
    }
}
