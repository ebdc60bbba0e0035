/*
 * Renders a doctor-notes chat message as a card and keeps it in step with the newest revision the
 * chat fragment knows of. bindMessage parses the message's custom JSON into a DoctorNotesPayload
 * and fills the text views. It then compares the payload's reviseVersion with the fragment's
 * maximum to choose between the new-recommendation banner and the CTA button, and pushes a higher
 * version back to the fragment. The holder registers itself as a max-version listener when it is
 * built, and onMaxVersionUpdated reruns the menu, status label and banner logic using the version
 * saved by the last bind. A CTA click either asks the fragment to show the latest notes or opens
 * the detail screen for the stored consultation id.
 */
package com.quadevel.doctor.consultation.chat.messageview.doctornotes

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.util.buildStatusLabel
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.ui.activity.DoctorNotesDetailActivity
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.doctornotes.DoctorNotesMimeType
import com.quadevel.madura.chat.messagetypes.doctornotes.DoctorNotesPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject
import timber.log.Timber

class DoctorNotesCellViewHolder(
    view: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    private val doctorChatFragment: DoctorChatFragment,
) : BaseMessageViewHolder<ChatMessage>(
    view,
    itemClickListener,
    listener,
),
    DoctorChatFragment.OnMaxVersionUpdatedListener {
    /**
     * Falls back to empty when the payload has no consultation id, and is passed to the detail
     * screen on click.
     */
    private var consultationId: String = ""
    /**
     * Kept so onMaxVersionUpdated can rebuild the status label and report data back to the
     * fragment; null until the first successful bind.
     */
    private var chatMessage: ChatMessage? = null
    /**
     * Revision number of the bound payload; every banner, label and menu decision compares it with
     * the fragment's maximum for the doctor-notes type.
     */
    private var currentReviseVersion: Int = 0
    private val mDoctorNotesTv: TextView = view.findViewById(R.id.tv_doctor_notes)
    private val mDoctorNotesHeaderTv: TextView = view.findViewById(R.id.tv_doctor_notes_header)
    private val tvRecommendationState: TextView = view.findViewById(R.id.tvRecommendationState)
    private val tvWrongProfile: TextView = view.findViewById(R.id.tvWrongProfile)
    private val newRecommendationAvailableBanner: TextView =
        view.findViewById(R.id.newRecommendationAvailableBanner)
    private val ctaButton: Button = view.findViewById(R.id.ctaButton)
    private val reviseMenu: ImageView = view.findViewById(R.id.reviseMenu)
    /**
     * Rebuilt on every setupReviseMenu call, which runs on each bind and each max-version update.
     */
    private lateinit var popupMenu: PopupMenu

    private val doctorNotes = RecommendationType.DOCTOR_NOTES

    init {
        // Registered once per holder, before any bind, so updates can arrive while
        // currentReviseVersion is still 0 and chatMessage is null.
        doctorChatFragment.addMaximumReviseVersionListener(this, doctorNotes)
    }

    private fun setupReviseMenu() {
        popupMenu = PopupMenu(doctorChatFragment.requireContext(), reviseMenu)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupMenu.setForceShowIcon(true)
        }
        popupMenu.menuInflater.inflate(R.menu.consultation_summary_card_menu, popupMenu.menu)
        // Revise is offered only on the newest revision and only when the fragment allows
        // revising; for example, version 2 with a maximum of 3 hides the menu button entirely.
        if (doctorChatFragment.isReviseRecommendationAllowed() &&
            currentReviseVersion == doctorChatFragment.getMaxReviseVersion(doctorNotes)
        ) {
            reviseMenu.visibility = View.VISIBLE
            // The shared menu resource also has edit and delete, so those are hidden and revise is
            // the only item shown.
            popupMenu.menu.findItem(R.id.item_revise).isVisible = true
            popupMenu.menu.findItem(R.id.item_edit).isVisible = false
            popupMenu.menu.findItem(R.id.item_delete).isVisible = false
        } else {
            reviseMenu.visibility = View.GONE
        }
        // Only the revise item is handled; any other id returns false and the click is not
        // consumed.
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.item_revise -> {
                    doctorChatFragment.reviseRecommendation(doctorNotes)
                    true
                }
                else -> false
            }
        }
        reviseMenu.setOnClickListener {
            popupMenu.show()
        }
    }

    private fun updateWrongProfileVisibility(payload: DoctorNotesPayload) {
        // The note shows only when the flag is explicitly false; both null and true hide it.
        tvWrongProfile.visibility =
            if (payload.isProfileSelectedCorrect != null &&
                payload.isProfileSelectedCorrect == false
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Banner and CTA are mutually exclusive, so an outdated card shows the banner in place of the
     * button.
     */
    private fun setRecommendationBannerVisible(visible: Boolean) {
        if (visible) {
            newRecommendationAvailableBanner.visibility = View.VISIBLE
            ctaButton.visibility = View.GONE
        } else {
            newRecommendationAvailableBanner.visibility = View.GONE
            ctaButton.visibility = View.VISIBLE
        }
    }

    override fun bindMessage(chatMessage: ChatMessage) {
        // A failure in parsing or in view updates is logged, and the views keep whatever an
        // earlier bind set.
        try {
            // A payload that is not a DoctorNotesPayload returns early, leaving the fields and
            // views from the previous bind untouched.
            val payload =
                MimeTypeManager.getMimeTypeProtocol(DoctorNotesMimeType.mimeType)
                    .parsePayload(JSONObject(chatMessage.getCustomData())) as? DoctorNotesPayload ?: return
            consultationId = payload.consultationId ?: ""
            val formattedDate = chatMessage.createdAt.formatDate("dd MMMM yyyy, HH:mm")
            currentReviseVersion = payload.reviseVersion
            // The label gets the formatted date, whether this is a revision (version above 0) and
            // whether a newer revision exists.
            tvRecommendationState.text = itemView.context.buildStatusLabel(formattedDate, currentReviseVersion > 0, currentReviseVersion < doctorChatFragment.getMaxReviseVersion(doctorNotes), null)
            mDoctorNotesHeaderTv.text = DoctorConsultationConfig.requireInstance().applicationContext.getString(
                com.quadevel.eprescription.R.string.doctor_notes,
            )
            // Collapses runs of whitespace, including newlines, into single spaces; for example,
            // "fever\n\n  cough " becomes "fever cough".
            mDoctorNotesTv.text = payload.symptoms?.trim()?.replace("\\s+".toRegex(), " ")
            // The wrong-profile flag is considered only when a primary diagnosis is present.
            if (payload.primaryDiagnosis != null) {
                updateWrongProfileVisibility(payload)
            } else {
                tvWrongProfile.visibility = View.GONE
            }
            // Stored only after parsing succeeds, so onMaxVersionUpdated uses the message that
            // matches currentReviseVersion.
            this.chatMessage = chatMessage
            // Against the fragment's maximum: lower (1 vs 2) shows the banner; higher (3 vs 2)
            // means this message is newer than the fragment knows, so its version and message are
            // reported back; equal shows the CTA.
            if (currentReviseVersion < doctorChatFragment.getMaxReviseVersion(doctorNotes)) {
                setRecommendationBannerVisible(true)
            } else if (currentReviseVersion > doctorChatFragment.getMaxReviseVersion(doctorNotes)) {
                setRecommendationBannerVisible(false)
                doctorChatFragment.updateRecommendationData(currentReviseVersion, chatMessage, doctorNotes)
            } else {
                setRecommendationBannerVisible(false)
            }
            // Runs after currentReviseVersion is set, because the menu's visibility depends on it.
            setupReviseMenu()
            // The holder itself handles the click in onClick.
            ctaButton.setOnClickListener(this)
        } catch (e: Exception) {
            Timber.e(e, "Exception occurred: $e")
        }
    }

    override fun clearMessage(chatMessage: ChatMessage) {
    }

    override fun getContentView(itemView: View): View {
        return itemView.findViewById(R.id.doctor_notes_view)
    }

    override fun getTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    override fun getDateView(itemView: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    override fun getReadIconView(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    /**
     * This cell shows no status icon.
     */
    override fun getStatusIcon(itemView: View): ImageView? {
        return null
    }

    override fun onClick(v: View) {
        // An outdated card lets the fragment show the latest doctor notes; the current revision
        // opens its own detail screen instead.
        if (currentReviseVersion < doctorChatFragment.getMaxReviseVersion(doctorNotes)) {
            doctorChatFragment.showRecommendation(doctorNotes)
        } else {
            val context = DoctorConsultationConfig.requireInstance().applicationContext
            val intent: Intent = DoctorNotesDetailActivity.createIntent(context, consultationId)
            // Needed because the activity is started from the application context rather than from
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onMaxVersionUpdated(maxVersion: Int?) {
        setupReviseMenu()
        val formattedDate = chatMessage?.createdAt.formatDate("dd MMMM yyyy, HH:mm")
        // The label is computed from the fragment's current maximum, while the banner below uses
        // the maxVersion argument.
        tvRecommendationState.text = itemView.context.buildStatusLabel(formattedDate, currentReviseVersion > 0, currentReviseVersion < doctorChatFragment.getMaxReviseVersion(doctorNotes), null)

        // A null maxVersion or an equal version leaves the banner as it is, unlike bindMessage,
        // which shows the CTA when the versions are equal.
        maxVersion?.let {
            if (currentReviseVersion < it) {
                setRecommendationBannerVisible(true)
            } else if (currentReviseVersion > it) {
                setRecommendationBannerVisible(false)
                // Reporting back happens only after a bind has stored a message.
                chatMessage?.let { message ->
                    doctorChatFragment.updateRecommendationData(currentReviseVersion, message, doctorNotes)
                }
            }
        }
    }
}
