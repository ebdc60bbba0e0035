/*
 * Shows a rest letter recommendation in chat: the number of days, the start and end dates, and a
 * status label. bindChatMessage parses the message's custom data into a RestPayload and stores its
 * revise version, the message and the consultation id, which the later steps read. It compares the
 * stored version with the fragment's maximum revise version for REST_LETTER to switch between the
 * new-version banner and the call-to-action button. It also rebuilds the revise popup menu.
 * Because the holder registers with the fragment at construction, onMaxVersionUpdated can rerun
 * this logic whenever the maximum changes, even before any message is bound.
 */
package com.quadevel.doctor.consultation.chat.messageview.rest

import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.MenuItem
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
import com.quadevel.eprescription.ui.activity.RestRecommendationDetailActivity
import com.quadevel.eprescription.util.RestDates
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.rest.RestMimeType
import com.quadevel.madura.chat.messagetypes.rest.RestPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Needs the DoctorChatFragment both for revise-version lookups and to receive maximum-version
 * callbacks.
 */
internal class RestCellViewHolder(
    view: View, itemClickListener: OnItemClickListener,
    doctorChatFragment: DoctorChatFragment, longClickListener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(
    view, itemClickListener,
    longClickListener
),
    DoctorChatFragment.OnMaxVersionUpdatedListener {
    private val fragment: DoctorChatFragment
    private val mPatientName: TextView
    private val mPatientNameLabel: TextView
    private val mNumberOfDays: TextView
    private val mStartDate: TextView
    private val mEndDate: TextView
    private val mDiagnosis: TextView
    private val mDiagnosisLabel: TextView
    private val tvRecommendationState: TextView
    private val newRecommendationAvailableBanner: TextView
    private val ctaButton: Button
    private val reviseMenu: ImageView
    /**
     * Uses the device's default locale, so day and month names are localized, for example "Mon, 05
     * Feb".
     */
    private val formatter = SimpleDateFormat("EEE, dd MMM", Locale.getDefault())
    /**
     * Stays null until the first successful bind, so callbacks that arrive earlier skip the
     * fragment update.
     */
    private var chatMessage: ChatMessage? = null
    private var consultationId: String? = ""
    private val restRecommendation = RecommendationType.REST_LETTER
    /**
     * This is 0 until a payload is bound; a value above 0 marks the message as revised in the
     * status label.
     */
    private var currentReviseVersion = 0
    private var popupMenu: PopupMenu? = null

    init {
        fragment = doctorChatFragment

        mPatientName = view.findViewById(R.id.tv_rest_patient_name)
        mPatientNameLabel = view.findViewById(R.id.tv_rest_patient)
        mNumberOfDays = view.findViewById(R.id.tv_rest_recommend_days_rr_chat)
        mStartDate = view.findViewById(R.id.tv_rest_start_date_value)
        mEndDate = view.findViewById(R.id.tv_rest_end_date_value)
        mDiagnosis = view.findViewById(R.id.tv_rest_description_value)
        mDiagnosisLabel = view.findViewById(R.id.tv_rest_description)

        tvRecommendationState = view.findViewById(R.id.tvRecommendationStateRR)
        newRecommendationAvailableBanner = view.findViewById(R.id.newRecommendationAvailableBannerRR)
        ctaButton = view.findViewById(R.id.ctaButtonRRChat)
        reviseMenu = view.findViewById(R.id.reviseMenuRR)
        // Registration happens once per holder instance, not per bind.
        fragment.addMaximumReviseVersionListener(this, restRecommendation)
    }

    /**
     * Case example: version 1 with maximum 2 shows the banner, because a newer version exists.
     * Version 3 with maximum 2 hides the banner and reports version 3 to the fragment with this
     * message. Equal versions hide the banner.
     */
    private fun syncReviseState() {
        when {
            currentReviseVersion < fragment.getMaxReviseVersion(restRecommendation) -> {
                setBannerVisible(true)
            }
            currentReviseVersion > fragment.getMaxReviseVersion(restRecommendation) -> {
                setBannerVisible(false)
                chatMessage?.let {
                    fragment.updateRecommendationData(currentReviseVersion, it, restRecommendation)
                }
            }
            else -> {
                setBannerVisible(false)
            }
        }
    }

    private fun hidePatientDetails() {
        mPatientName.visibility = View.GONE
        mPatientNameLabel.visibility = View.GONE
        mDiagnosis.visibility = View.GONE
        mDiagnosisLabel.visibility = View.GONE
    }

    private fun setupReviseMenu() {
        // A new PopupMenu is built on every bind and every maximum-version update, so the menu
        // state always matches the current versions.
        popupMenu = PopupMenu(fragment.requireContext(), reviseMenu)
        // setForceShowIcon only exists from API 29 (Q), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popupMenu?.setForceShowIcon(true)

        popupMenu?.menuInflater?.inflate(R.menu.consultation_summary_card_menu, popupMenu?.menu)

        // Handle menu items click
        popupMenu?.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                // Only the revise item has a handler; any other item returns false, which leaves
                // the click unhandled.
                R.id.item_revise -> {
                    fragment.reviseRecommendation(restRecommendation)
                    true
                }
                else -> false
            }
        }

        // Show only the revise option if revising is allowed
        if (fragment.isReviseRecommendationAllowed() && currentReviseVersion >= fragment.getMaxReviseVersion(restRecommendation)) {
            // The menu button appears only when the fragment allows revising and this message is
            // at or above the maximum: version 2 with maximum 2 shows it, version 1 with maximum 2
            // hides it. Edit and delete are always hidden here.
            reviseMenu.visibility = View.VISIBLE
            popupMenu?.menu?.findItem(R.id.item_revise)?.isVisible = true
            popupMenu?.menu?.findItem(R.id.item_edit)?.isVisible = false
            popupMenu?.menu?.findItem(R.id.item_delete)?.isVisible = false
        } else {
            reviseMenu.visibility = View.GONE
        }

        // Routes the button to the onClick override, which picks between showing the newer
        // recommendation and opening the detail screen.
        ctaButton.setOnClickListener { onClick(it) }

        // Show revise menu
        reviseMenu.setOnClickListener { view ->
            popupMenu?.show()
        }
    }

    /**
     * The banner and the call-to-action button are always shown one at a time, never both.
     */
    private fun setBannerVisible(isVisible: Boolean) {
        if (isVisible) {
            newRecommendationAvailableBanner.visibility = View.VISIBLE
            ctaButton.visibility = View.GONE
        } else {
            newRecommendationAvailableBanner.visibility = View.GONE
            ctaButton.visibility = View.VISIBLE
        }
    }

    override fun bindChatMessage(chatMessage: ChatMessage) {
        try {
            val mimeTypeProtocol = MimeTypeManager.getMimeTypeProtocol(RestMimeType.mimeType)
            val payload = mimeTypeProtocol.parsePayload(JSONObject(chatMessage.getCustomData()))
            // Any other payload type returns before anything is stored or drawn, so the views keep
            // their previous contents.
            if (payload !is RestPayload) return

            // These fields must be set before syncReviseState and setupReviseMenu, which read
            // them.
            currentReviseVersion = payload.reviseVersion
            this.chatMessage = chatMessage
            consultationId = payload.consultationId

            val tvRecommendationStateStr = chatMessage.createdAt.formatDate("dd MMMM yyyy, HH:mm")
            // Passes whether the message was revised (version above 0) and whether a newer version
            // exists (version below the fragment's maximum).
            tvRecommendationState.text = itemView.context.buildStatusLabel(tvRecommendationStateStr, currentReviseVersion > 0, currentReviseVersion < fragment.getMaxReviseVersion(restRecommendation), null)

            syncReviseState()
            setupReviseMenu()
            hidePatientDetails()

            mNumberOfDays.text = payload.numberOfDays.toString()
            val startDate = RestDates.resolveLocalDateMillis(payload.startDateLocal, payload.startDate)
            // The end date is computed from the resolved start date plus numberOfDays. If the
            // start date cannot be resolved, both labels fall back to the payload's stored
            // startDate and endDate millis.
            val endDate = startDate?.let { RestDates.addDaysMillis(it, payload.numberOfDays) }
            mStartDate.text = formatter.format(Date(startDate ?: payload.startDate))
            mEndDate.text = formatter.format(Date(endDate ?: payload.endDate))
        } catch (ex: Exception) {
            // Any error is logged and the remaining views keep what they last showed.
            Log.e(TAG, "Exception occurred: $ex")
        }
    }

    override fun bindFooter(chatMessage: ChatMessage) {
        // ignore
    }

    /**
     * Unlike syncReviseState, a null or equal new maximum leaves the banner as it was. The status
     * label reads the maximum from the fragment, not from this parameter.
     */
    override fun onMaxVersionUpdated(integer: Int?) {
        setupReviseMenu()
        val tvRecommendationStateStr = chatMessage?.createdAt.formatDate("dd MMMM yyyy, HH:mm")
        tvRecommendationState.text = itemView.context.buildStatusLabel(tvRecommendationStateStr, currentReviseVersion > 0, currentReviseVersion < fragment.getMaxReviseVersion(restRecommendation), null)
        integer?.let {
            when {
                currentReviseVersion < it -> {
                    setBannerVisible(true)
                }
                currentReviseVersion > it -> {
                    setBannerVisible(false)
                    chatMessage?.let {
                        fragment.updateRecommendationData(currentReviseVersion, it, restRecommendation)
                    }
                }
            }
        }
    }

    override fun getDateView(itemView: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    override fun getAvatarView(itemView: View): ImageView? {
        return null // Doctor's avatar is not displayed
    }

    override fun getContentView(itemView: View): View {
        return itemView.findViewById(R.id.doctor_notes_view)
    }

    override fun onClick(v: View) {
        when {
            // An outdated message asks the fragment to show the newer recommendation. Otherwise
            // the detail screen opens for the stored consultationId, which may still be "" or null
            // if no payload was bound.
            currentReviseVersion < fragment.getMaxReviseVersion(restRecommendation) -> {
                fragment.showRecommendation(restRecommendation)
            }
            else -> {
                val context = DoctorConsultationConfig.requireInstance().applicationContext
                val intent = RestRecommendationDetailActivity.createIntent(consultationId, context)
                // The activity is started from the application context rather than an Activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    override fun getReadIcon(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun getTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    companion object {
        private val TAG = RestCellViewHolder::class.java.simpleName
    }
}
