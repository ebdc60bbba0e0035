/*
 * Turns a tap on a chat push notification into navigation to the matching chat room. onReceive
 * reads the consultation id and room id from the intent. handleNotification then asks the
 * consultation detail repository for the room's status and observes it on the main thread, and
 * each successful result calls navigateToChatRoom. That method asks the configured action executor
 * whether the user is a practitioner. It then either has the executor open the practitioner list
 * or opens the chat room itself through ChatRoomNavigator. Errors are only logged, so a failed
 * room lookup opens no screen.
 */
package com.quadevel.doctor.consultation.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.quadevel.androidcommons.helper.observe
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.doctor.RoomBooleanResult
import com.quadevel.doctor.consultation.util.ChatDoctorActionTypes
import timber.log.Timber

internal class ChatPushNotificationClickReceiver : BroadcastReceiver() {

    /**
     * Overwritten on each successful room response, and it becomes null when that response carries
     * no consultation id.
     */
    private var currentConsultationId: String? = ""

    fun handleNotification(consultationId: String, activeRoomId: Long) {
        // The repository is requested for this notification's consultation id on every call.
        val repository = Injection.provideConsultationDetailRepository(consultationId)
        // Room status is observed on the main thread
        Handler(Looper.getMainLooper()).post {
            observeRoom(
                repository = repository,
                roomId = activeRoomId,
                receiver = this,
                consultationId = consultationId,
            )
        }
    }

    companion object {

        /**
         * Whatever builds the notification intent must use these names so that onReceive finds the
         * extras. The consultation key has the same value as ChatConstants.CONSULTATION_ID.
         */
        fun getConsultationIdArg(): String = ARG_CONSULTATION_ID

        fun getRoomIdArg(): String = ARG_ROOM_ID

        private val ARG_ROOM_ID = "room_id"
        private val ARG_CONSULTATION_ID = "consultation_id"

        private fun observeRoom(
            repository: DoctorConsultationDetailRepository,
            roomId: Long,
            receiver: ChatPushNotificationClickReceiver,
            consultationId: String,
        ) {
            // The callback runs for each status value the LiveData delivers, not just the first,
            // so navigation can fire more than once for one room.
            repository.getRoomStatusLiveData(roomId)
                .observe { roomResult ->
                    handleRoomResult(
                        receiver = receiver,
                        consultationId = consultationId,
                        roomId = roomId,
                        roomResult = roomResult,
                    )
                }
        }

        private fun handleRoomResult(
            receiver: ChatPushNotificationClickReceiver,
            consultationId: String,
            roomId: Long,
            roomResult: RoomBooleanResult,
        ) {
            // Results other than Success and Error also reach the generic failure log.
            when (roomResult) {
                is RoomBooleanResult.Success -> {
                    receiver.currentConsultationId =
                        roomResult.roomResponse?.consultationId
                    // The response's consultation id takes priority, and the intent's id is used
                    // only when the response has none. For example, an empty id from a missing
                    // extra is replaced if the server returns one.
                    receiver.navigateToChatRoom(
                        consultationId = roomResult.roomResponse?.consultationId
                            ?: consultationId,
                        roomId = roomId,
                    )
                }

                is RoomBooleanResult.Error ->
                    Timber.e("V1/consultations/room/{room_id} failed with ${roomResult.error}")

                else -> Timber.e("V1/consultations/room/{room_id} failed")
            }
        }
    }

    fun navigateToChatRoom(consultationId: String, roomId: Long) {
        val instance = DoctorConsultationConfig.requireInstance()
        // If no action executor is configured, the user counts as a non-practitioner. executeSync
        // must return a Boolean here, because the cast throws on any other value.
        val isPractitioner = (
            instance.actionExecutorProtocol?.let {
                it.executeSync(
                    ChatDoctorActionTypes.GET_IS_PRACTITIONER,
                    null,
                ) as Boolean
            } ?: false
            )

        if (isPractitioner) {
            // The practitioner list receives only the room id, as a string under CONVERSATION_ID,
            // and not the consultation id.
            val dataBundle = Bundle().apply {
                putString(
                    ChatConstants.CONVERSATION_ID,
                    roomId.toString(),
                )
            }
            (
                instance.actionExecutorProtocol?.executeSync(
                    ChatDoctorActionTypes.LAUNCH_PRACTITIONER_LIST,
                    dataBundle,
                ) as Boolean?
                )
        } else {
            // Non-practitioners go straight to the room as a live chat, with the history flag set
            // to false, tagged with the "pn" source.
            ChatRoomNavigator.navigateToChatRoom(
                consultationData = ConsultationRoomData.Builder()
                    .setConsultationId(consultationId)
                    .setConversationId(roomId.toString())
                    .setContext(instance.applicationContext)
                    .setParentClass(instance.parentClass)
                    .setHistoryChat(false)
                    .build(),
                source = "pn",
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent does nothing, and a missing consultation id becomes an empty string.
        intent?.apply {
            val doctorActiveConsultationId = intent.getStringExtra(ARG_CONSULTATION_ID) ?: ""
            // Without a room id extra the id is -1, and that value still goes to the repository
            // and to navigation.
            val activeRoomId = intent.getLongExtra(ARG_ROOM_ID, -1L)
            handleNotification(
                consultationId = doctorActiveConsultationId,
                activeRoomId = activeRoomId,
            )
        }
    }
}
