/*
 * Deletes chat messages on the server once the user confirms a delete dialog. onResult acts only
 * on request code 1002 with RESULT_OK: it calls PeldavikApi.deleteMessages with the ids in
 * listMessage, runs the call on the io scheduler and handles the outcome on the main thread.
 * Success and failure are both written to Timber and to TransporterInstance under the "Chat
 * Message" screen name, with selectedMessage's id on success and the error text on failure. A
 * failure also makes the owning DoctorChatFragment reload its messages, and a cancelled dialog
 * does nothing.
 */
package com.quadevel.doctor.consultation.chat.ui.fragment

import android.app.Activity
import android.os.Bundle
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class DeleteMessageCallback(
    private val listMessage: List<String>,
    private val selectedMessage: ChatMessage,
    private val fragment: DoctorChatFragment
) : ConfirmationDialogFragment.Callback {
    override fun onResult(resultCode: Int, requestCode: Int, data: Bundle?) {
        // Any other request code or result code, such as a negative button, leaves the messages
        // untouched and makes no network call.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            PeldavikApi.deleteMessages(listMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Timber.d("Message deleted successfully: ${selectedMessage.id}")
                        TransporterInstance.logGenericEvent(
                            screenName = "Chat Message",
                            featureTag = "Message deleted successfully",
                            genericMessage = "Message ID: ${selectedMessage.id}",
                            logLevel = LogLevel.INFO
                        )
                    },
                    { e: Throwable ->
                        Timber.e("Failed to delete message: ${e.message}")
                        // The room is reloaded with the fragment's own history flag and without
                        // scrolling to the bottom, so the list is rebuilt after the failed delete.
                        fragment.reloadMessages(fragment.isHistory, false)
                        TransporterInstance.logGenericEvent(
                            screenName = "Chat Message",
                            featureTag = "Failed to delete message",
                            genericMessage = "Error: ${e.message}",
                            logLevel = LogLevel.ERROR
                        )
                    }
                )
        }
    }

    override fun onCancelled(requestCode: Int, data: Bundle?) {
        // Nothing to do when cancelled
    }
}
