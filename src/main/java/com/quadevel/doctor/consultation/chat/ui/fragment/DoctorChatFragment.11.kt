package com.quadevel.doctor.consultation.chat.ui.fragment

import android.os.Bundle
import androidx.appcompat.view.ActionMode
import com.google.gson.Gson
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.getDoctorSession
import com.quadevel.doctor.consultation.rekognition.UrlSigner
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.PlaceOfPractice
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.chat.messagetypes.call.CallPayload
import com.quadevel.madura.chat.messagetypes.doctornotes.DoctorNotesMimeType
import com.quadevel.madura.chat.messagetypes.doctornotes.DoctorNotesPayload
import com.quadevel.madura.chat.messagetypes.followup.FollowUpMimeType
import com.quadevel.madura.chat.messagetypes.followup.FollowUpPayload
import com.quadevel.madura.chat.messagetypes.referral.DoctorReferralMimeType
import com.quadevel.madura.chat.messagetypes.referral.DoctorReferralPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.utils.MaduraUiTransporterLogger
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

class DoctorChatFragment : ChatFragment(), ActionMode.Callback, FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback, KeyboardHeightObserver, ChatFragment.OnParentInitialized {

    private var consultationId: String? = null
    private var consultationType: String = ""
    private var roomId: String? = null
    private var blockPn: Boolean = false

    companion object {
        /**
         * The arguments are attached unchanged, and null is accepted.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): DoctorChatFragment {
            val fragment = DoctorChatFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun sendDoctorNotes(comments: String, doctorNote: DoctorNote, reviseVersion: Int) {
        // Copied to a local on purpose: inside the payload's apply block below, a bare
        // consultationId resolves to this local, not to the payload's own property.
        val consultationId = this.consultationId
        // Returns before any view-model setup when the fragment is detached.
        if (isDetached) return
        // Subscribes on demand so a send can happen before the normal chat initialisation has run.
        // The same pattern appears in the other send methods.
        if (!isChatViewModelReady) {
            createPresenterAndSubscribe()
        }

        val context = DoctorConsultationConfig.requireInstance().applicationContext

        val chatUser = chatAccount?.user
        val chatRoomId = roomId
        // A message is built only when both the chat user and the room id are known. roomId must
        // be numeric, because toLong throws otherwise.
        val mimeTypeMessage = if (chatUser != null && chatRoomId != null) {
            ChatMessageHelper.createCustomMessage(
                chatRoomId.toLong(),
                "Doctor notes",
                DoctorNotesMimeType.mimeType,
                MimeTypeManager.getMimeTypeProtocol(DoctorNotesMimeType.mimeType).composePayload(
                    DoctorNotesPayload().apply {
                        this.consultationId = consultationId
                        this.doctorNotes = comments
                        this.version = "2.1.0"
                        this.symptoms = doctorNote.symptoms
                        this.possibleDiagnosis = doctorNote.diagnosis
                        // A null wrongProfileSelected counts as a correct profile, so this field
                        // ends up true.
                        this.profileSelectedCorrect = !(doctorNote.wrongProfileSelected ?: false)
                        this.aidaConsultationBrief = doctorNote.aidaConsultationBrief
                        this.imageUrls = doctorNote.imageUrls
                        this.reviseVersion = reviseVersion
                        // Each diagnosis is round-tripped through Gson into a JSONObject, because
                        // the payload holds org.json types.
                        doctorNote.primaryDiagnosis?.let { primaryDiagnosis ->
                            this.primaryDiagnosis = JSONObject(
                                Gson().toJson(
                                    ICDUtils.getDiagnosisCodeInChatFormat(primaryDiagnosis)
                                )
                            )
                        }
                        // An empty secondary list leaves secondaryDiagnosis unset rather than
                        // sending an empty array.
                        doctorNote.secondaryDiagnosis?.let { secondaryDiagnosisList ->
                            JSONArray().apply {
                                secondaryDiagnosisList.forEach { secondaryDiagnosis ->
                                    this.put(
                                        JSONObject(
                                            Gson().toJson(
                                                ICDUtils.getDiagnosisCodeInChatFormat(
                                                    secondaryDiagnosis
                                                )
                                            )
                                        )
                                    )
                                }
                            }.takeIf { it.length() > 0 }?.let { this.secondaryDiagnosis = it }
                        }
                        this.advice = doctorNote.advice
                        this.documentIds = doctorNote.documentIds
                    },
                ),
                MimeTypeMessageHelper.getAndroidId(context),
                chatUser,
                blockPn,
                consultationType)
        } else null

        // The safe call skips the display JSON when no message could be built.
        mimeTypeMessage?.extras = MimeTypeManager
            .getMimeTypeProtocol(DoctorNotesMimeType.mimeType)
            .composeDisplayJson(
                DoctorNotesPayload().apply {
                    this.consultationId = this.consultationId
                    this.conversationId = this.conversationId
                },
                context,
            )

        TransporterInstance.logGenericEvent(
            "Chat Message",
            "Error Before Sending Message",
            mimeTypeMessage.toString(),
            LogLevel.ERROR,
        )
        if (mimeTypeMessage != null) {
            // The closed-status check runs only once sending calls back, and it gets the same
            // reviseVersion.
            sendMessageWithCallback(mimeTypeMessage) {
                checkClosedStatus(reviseVersion, this)
            }
            TransporterInstance.logGenericEvent(
                "Chat Message",
                "Chat Message Sent",
                mimeTypeMessage.toString(),
                LogLevel.ERROR,
            )
        } else {
            Timber.e(" on sendDoctorNotes, couldn't send due to chat account null")
            TransporterInstance.logGenericEvent(
                "Chat Message",
                "Chat Message Could not sent : Chat account null ",
                mimeTypeMessage.toString(),
                LogLevel.ERROR,
            )
        }
    }

    fun sendDoctorReferral(
        doctorReferralDomainModel: DoctorReferral,
        consultationId: String,
        conversationId: String,
    ) {
        if (!isChatViewModelReady) {
            createPresenterAndSubscribe()
        }
        var mimeTypeMessage: ChatMessage? = null
        val doctorReferralPayload = DoctorReferralPayload().apply {
            this.consultationId = consultationId
            this.conversationId = conversationId
        }

        // The doctor must be non-null here, because the !! throws otherwise. When both id and slug
        // are empty, no doctor info is sent at all.
        if (doctorReferralDomainModel.doctor!!.id.isNullOrEmpty() && doctorReferralDomainModel.doctor!!.slug.isNullOrEmpty()) {
            doctorReferralPayload.doctorInfo = null
        } else {
            doctorReferralPayload.doctorInfo = DoctorReferralPayload.DoctorInfo().apply {
                val placeOfPractice = doctorReferralDomainModel.doctor!!.doctorProfileSections!!.placeOfPractice
                if (placeOfPractice != null) {
                    // Only the first place of practice is sent. This runs outside the try below,
                    // so any exception here aborts the whole referral.
                    this.placeOfPractice = PlaceOfPractice.toMimeType(placeOfPractice.first())
                }
                this.doctorId = doctorReferralDomainModel.doctor!!.id
                this.name = doctorReferralDomainModel.doctor?.fullName
                this.thumbnail = doctorReferralDomainModel.doctor?.thumbnailUrl
                this.slug = doctorReferralDomainModel.doctor?.slug
                // True only when an id is present and does not start with "NGDP-". For example,
                // "NGDP-12" gives false and an empty id gives false.
                this.isBintan = !doctorReferralDomainModel.doctor!!.id.isNullOrEmpty() && !doctorReferralDomainModel.doctor!!.id!!.startsWith("NGDP-")

                // The experience block is best-effort. An empty list, a null month or year, or a
                // value that fails toInt only logs and leaves experience unset, so the referral
                // still goes out.
                try {
                    val experiences = doctorReferralDomainModel.doctor!!.doctorProfileSections!!.experience
                    val experience = experiences[0]
                    this.experience = DoctorReferralPayload.Experience().apply {
                        this.month = experience.startMonth!!.toInt()
                        this.year = experience.startYear!!.toInt()
                    }
                } catch (e: java.lang.Exception) {
                    Timber.e("Exception " + e.localizedMessage)
                }
            }
        }

        val speciality = ArrayList<DoctorReferralPayload.Speciality>()
        // With no profile sections, the speciality comes from the referral's own specialist, and
        // its id is taken from the bahasa field. Otherwise each profile speciality is used.
        if (doctorReferralDomainModel.doctor == null || doctorReferralDomainModel.doctor!!.doctorProfileSections == null) {
            val specialist = doctorReferralDomainModel.specialist
            speciality.add(
                DoctorReferralPayload.Speciality().apply {
                    this.default = specialist?.default
                    this.id = specialist?.bahasa
                    this.slug = specialist?.slug
                },
            )
        } else {
            doctorReferralDomainModel.doctor!!.doctorProfileSections!!.specialities?.forEach { specialist ->
                speciality.add(
                    DoctorReferralPayload.Speciality().apply {
                        // Profile specialities carry only a name, so the name fills both default
                        // and id.
                        this.default = specialist?.name
                        this.id = specialist?.name
                        this.slug = specialist?.slug
                    },
                )
            }
        }
        doctorReferralPayload.speciality = speciality
        doctorReferralPayload.notes = doctorReferralDomainModel.notes
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        // Needs the fragment attached and a chat account. The inner check also requires a user;
        // without one, mimeTypeMessage stays null and nothing is sent.
        if (isAdded && context != null && chatAccount != null) {
            if (chatAccount != null && chatAccount?.user != null) {
                mimeTypeMessage = ChatMessageHelper.createCustomMessage(
                    conversationId.toLong(),
                    "Doctor Referral",
                    DoctorReferralMimeType.mimeType,
                    MimeTypeManager.getMimeTypeProtocol(DoctorReferralMimeType.mimeType).composePayload(doctorReferralPayload),
                    MimeTypeMessageHelper.getAndroidId(context),
                    chatAccount?.user as ChatUser,
                    blockPn,
                    consultationType,
                )
            }

            if (mimeTypeMessage != null) {
                val protocol = MimeTypeManager
                    .getMimeTypeProtocol(DoctorReferralMimeType.mimeType)
                mimeTypeMessage.extras = protocol.composeDisplayJson(doctorReferralPayload, context)
            }
            if (mimeTypeMessage != null) {
                sendChatMessage(mimeTypeMessage)
            }
        } else {
            Timber.e("Couldn't send doctor referral due to context or chatAccount null")
        }
    }

    fun signFileUrl(url: String, fileName: String) {
        // With an empty url or no consultation id, nothing happens and neither callback fires.
        if (url.isNotEmpty()) {
            consultationId?.let {
                UrlSigner.signImageUrl(url, it, { signedUrl ->
                    openSignedUrl(fileName, signedUrl)
                }, { showDownloadFailure(it) })
            }
        }
    }

    fun sendTextMessage2(text: String) {
        // Whitespace-only text is ignored.
        if (!text.isBlank()) {
            sendTextMessage(text)
        }
    }

    fun startAudioCall(
        consultationId: String,
        conversationId: String,
        secureCall: Boolean,
        avRoomId: String,
        userId: String?,
        userToken: String?,
    ) {
        val payload = CallPayload().apply {
            this.consultationId = consultationId
            this.conversationId = conversationId
            this.avRoomId = avRoomId
            this.callType = "voice"
        }
        // Records whether a room and an account are present before the !! accesses below, which
        // throw when either is missing.
        CallFlowLog.logEvent(
            TAG,
            "startAudioCall: composing CallStart grp=$consultationId room=$avRoomId secure=$secureCall " +
                "isAdded=$isAdded chatRoomPresent=${chatRoom != null} chatAccountPresent=${chatAccount != null}",
        )
        payload.userId = userId
        payload.userToken = userToken
        payload.userName = getDoctorSession().userName
        payload.secureCall = secureCall
        // The CallStart message is sent only while attached, because it uses requireActivity.
        // chatRoom and chatAccount must also be non-null.
        if (isAdded) {
            val message = MimeTypeMessageHelper.buildCallStartMessage(
                requireActivity().applicationContext,
                payload,
                chatRoom!!.id,
                chatAccount!!.user,
                blockPn,
                consultationType,
            )
            CallFlowLog.logEvent(TAG, "startAudioCall: sending CallStart message type=voice room=$avRoomId")
            sendChatMessage(message)
        } else {
            CallFlowLog.logError(TAG, "startAudioCall: CallStart NOT sent, fragment not attached grp=$consultationId room=$avRoomId")
        }
    }

    fun sendFollowUp(
        followUp: FollowUp?,
        consultationId: String?,
        doctorId: String?,
        processTime: Long?,
        roomId: String?,
    ) {
        if (!isChatViewModelReady) {
            createPresenterAndSubscribe()
        }
        // All five inputs must be present. If any is null, the follow-up is dropped without a log.
        if (followUp != null && consultationId != null && doctorId != null && processTime != null && roomId != null) {
            val payload = FollowUpPayload().apply {
                this.consultationId = consultationId
                this.conversationId = roomId
                this.notes = followUp.notes
                this.doctorId = doctorId
                this.createdAt = processTime
                // The period is sent as the follow-up's value paired with its unit.
                this.period = FollowUpPayload.Period(followUp.period, followUp.unit)
            }
            val context = DoctorConsultationConfig.requireInstance().applicationContext
            // Without an account user, the failure is logged to both Timber and the transporter
            // logger and no message is sent.
            var message = if (chatAccount != null && chatAccount!!.user != null) {
                val message = ChatMessageHelper.createCustomMessage(
                    roomId.toLong(),
                    "Follow up",
                    FollowUpMimeType.mimeType,
                    MimeTypeManager.getMimeTypeProtocol(FollowUpMimeType.mimeType).composePayload(payload),
                    MimeTypeMessageHelper.getAndroidId(context),
                    chatAccount?.user as ChatUser,
                    blockPn,
                    consultationType,
                )
                message.extras = MimeTypeManager
                    .getMimeTypeProtocol(FollowUpMimeType.mimeType)
                    .composeDisplayJson(payload, context)
                message
            } else {
                Timber.e(
                    " on sendFollowUp, couldn't send due to chat account null" +
                        roomId?.let { chatRoom?.id },
                )
                MaduraUiTransporterLogger.getInstance().logEvent(
                    "CHAT_SCREEN",
                    chatRoom?.id ?: 0L,
                    "Error sending followup ,chatAccount null $consultationId$roomId$doctorId$processTime",
                )
                null
            }
            if (message != null) {
                sendChatMessage(message)
            }
        }
    }

    fun startVideoCall(
        consultationId: String,
        conversationId: String,
        secureCall: Boolean,
        avRoomId: String,
        userId: String?,
        userToken: String?,
    ) {
        val payload = CallPayload().apply {
            this.consultationId = consultationId
            this.conversationId = conversationId
            this.avRoomId = avRoomId
            this.callType = "video"
        }
        CallFlowLog.logEvent(
            TAG,
            "startVideoCall: composing CallStart grp=$consultationId room=$avRoomId secure=$secureCall " +
                "chatRoomPresent=${chatRoom != null} chatAccountPresent=${chatAccount != null}",
        )
        payload.userId = userId
        payload.userToken = userToken
        payload.secureCall = secureCall
        payload.userName = getDoctorSession().userName
        // Unlike the audio call, there is no isAdded check. The application context comes from the
        // config, so this can run detached, but chatRoom and chatAccount must still be non-null.
        val message = MimeTypeMessageHelper.buildCallStartMessage(
            DoctorConsultationConfig.requireInstance().applicationContext,
            payload,
            chatRoom!!.id,
            chatAccount!!.user,
            blockPn,
            consultationType,
            )
        CallFlowLog.logEvent(TAG, "startVideoCall: sending CallStart message type=video room=$avRoomId")
        sendChatMessage(message)
    }
}
