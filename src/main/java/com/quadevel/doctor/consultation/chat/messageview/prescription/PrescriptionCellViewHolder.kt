/*
 * Binds a prescription chat message into a card in a doctor chat list and keeps the card in step
 * with the fragment's prescription revise version. showMessage parses the message's custom JSON
 * into a PrescriptionPayload. It binds the status label, CTA and revise menu through
 * bindPrescription, then fetches consultation details asynchronously and fills the MRWidget with
 * the recommendations for this message's revise version. Because the holder registers with the
 * fragment when it is built, onMaxVersionUpdated later refreshes the label, menu and CTA or
 * banner. Clicks go to the fragment, open the prescription detail screen, or switch the list
 * between two items and all items.
 */
package com.quadevel.doctor.consultation.chat.messageview.prescription

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.ui.views.MRWidget
import com.quadevel.doctor.consultation.data.model.ConsultationModel
import com.quadevel.doctor.consultation.util.ChatCommonActionTypes
import com.quadevel.doctor.consultation.util.buildStatusLabel
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewActivity
import com.quadevel.eprescription.util.filterOutPackageProductRecommendations
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.prescription.ChatPrescriptionDetail
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionMimeType
import com.quadevel.madura.chat.messagetypes.prescription.PrescriptionPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder

import org.json.JSONObject

import timber.log.Timber

/**
 * The holder is also the click listener for the card, header and see-more row, and the fragment's
 * listener for max-version changes.
 */
class PrescriptionCellViewHolder(
    view: View,
    itemClickListener: OnItemClickListener,
    doctorChatFragment: DoctorChatFragment,
    listener: OnLongItemClickListener?,
) :
    BaseMessageViewHolder<ChatMessage>(view, itemClickListener, listener), DoctorChatFragment.OnMaxVersionUpdatedListener {

    private val containerView: View = view
    private val headerContainer: LinearLayout
    private val mrWidget: MRWidget
    private val cardView: CardView
    private val seeMoreLayout: RelativeLayout
    private val seeMore: ImageView
    private val tvSeeMore: TextView
    private val divider: View
    private val ctaButton: Button
    private val tvRecommendationState: TextView
    private val newRecommendationAvailableBanner: TextView
    private val reviseMenu: ImageView
    /**
     * Read from the payload in bindPrescription and 0 until a payload with a detail is bound;
     * comparing it with the fragment's max version decides the CTA, banner, menu and click
     * routing.
     */
    private var currentReviseVersion = 0
    /**
     * Set only in bindPrescription; the async callback compares against it by identity to drop
     * responses for a message this holder no longer shows.
     */
    private var chatMessage: ChatMessage? = null
    /**
     * Sent to the detail screen as isMiniConsultation; it is true only when the last accepted
     * consultation response had a non-empty orderItem.
     */
    private var miniConsultation = false
    private var isCollapsed = true
    /**
     * Holds the recommendations filtered to this message's revise version; it is null until a
     * response arrives, and toggleExpand does nothing while it is null.
     */
    private var medicalRecommendations: List<MedicalRecommendation>? = null
    /**
     * Taken from the widget in showMessage and used for the see-more strings; while it is null,
     * the see-more label text is set to null.
     */
    private var ctx: Context? = null
    private var consultationId: String? = ""
    private var popupMenu: PopupMenu? = null
    private val fragment: DoctorChatFragment = doctorChatFragment
    private val prescription: RecommendationType = RecommendationType.PRESCRIPTION

    init {
        headerContainer = view.findViewById(R.id.header_container)
        mrWidget = view.findViewById(R.id.mrWidget)
        cardView = view.findViewById(R.id.card_view)
        seeMoreLayout = view.findViewById(R.id.seeMoreLayout)
        seeMore = view.findViewById(R.id.dropDown)
        tvSeeMore = view.findViewById(R.id.tvSeeMore)
        divider = view.findViewById(R.id.divider)
        ctaButton = view.findViewById(R.id.ctaButtonPrescriptionChat)
        tvRecommendationState = view.findViewById(R.id.tvRecommendationStatePrescription)
        newRecommendationAvailableBanner = view.findViewById(R.id.newRecommendationAvailableBannerPrescription)
        reviseMenu = view.findViewById(R.id.reviseMenuPrescription)
        cardView.setOnClickListener(this)
        headerContainer.setOnClickListener(this)
        seeMoreLayout.setOnClickListener(this)
        // Registered once per holder, so a recycled holder keeps receiving max-version updates for
        // whichever message it last bound.
        doctorChatFragment.addMaximumReviseVersionListener(this, prescription)
    }

    override fun showMessage(chatMessage: ChatMessage) {
        try {
            ctx = mrWidget.context
            // Each bind starts collapsed, matching the two-item view that bindRecommendations
            // draws.
            isCollapsed = true
            // For a different message, the cached list and mini flag are cleared so a stale list
            // cannot be expanded before the new response arrives.
            if (this.chatMessage != chatMessage) {
                medicalRecommendations = null
                miniConsultation = false
            }
            // A malformed custom-data JSON throws here and ends in the catch below, which only
            // logs.
            val mimeTypeProtocol = MimeTypeManager.getMimeTypeProtocol(PrescriptionMimeType.mimeType)
            val payload = mimeTypeProtocol.parsePayload(
                JSONObject(
                    chatMessage.getCustomData(),
                ),
            )
            val prescriptionPayload = payload as? PrescriptionPayload
            // A payload of another type leaves the card unbound and skips the fetch.
            prescriptionPayload ?: return
            // Without a detail, the header fields are not rebound and the tag keeps its old value,
            // but the fetch below still runs with an empty bundle.
            prescriptionPayload.chatPrescriptionDetail?.let { detail ->
                containerView.tag = detail.consultationId
                bindPrescription(prescriptionPayload, chatMessage)
            }
            val bundle = Bundle()
            prescriptionPayload.chatPrescriptionDetail?.let { bundle.putString("consultation_id", it.consultationId) }
            val actionExecutorProtocol = DoctorConsultationConfig.requireInstance().actionExecutorProtocol

            if (actionExecutorProtocol != null) {
                actionExecutorProtocol.executeAsync(
                    ChatCommonActionTypes.GET_CONSULTATION_DETAIL,
                    bundle,
                    object : ActionExecutorProtocol.Callback<ConsultationModel, Any> {
                        override fun onError(error: Any) {
                            Timber.e(" onError getting ACTION_GET_CONSULTATION_DETAIL")
                        }

                        override fun onSuccess(response: ConsultationModel) {
                            // The holder may have been rebound while the request ran; only the
                            // message object bound when the request was made may update the
                            // widget.
                            if (this@PrescriptionCellViewHolder.chatMessage !== chatMessage) return
                            this@PrescriptionCellViewHolder.medicalRecommendations = null
                            response.medicalRecommendations?.let { medicalRecommendations ->
                                Timber.d(
                                    "%sPrescriptionCellViewHolder.kt -> filterTypePackageForMedicalRecommendation() called",
                                    "FEATURE -> Digital Clinic -> HaloSkin ",
                                )
                                // Only recommendations belonging to this message's revise version are shown
                                val reviseVersion = prescriptionPayload.chatPrescriptionDetail?.reviseVersion ?: 0
                                // Example: revise version 1 and recommendations with versions 0, 1
                                // and 1 keep the last two, which then go through
                                // filterOutPackageProductRecommendations.
                                val filteredList = ArrayList<MedicalRecommendation>()
                                medicalRecommendations.forEach {
                                    if (it.reviseVersion == reviseVersion) {
                                        filteredList.add(it)
                                    }
                                }
                                this@PrescriptionCellViewHolder.medicalRecommendations = filteredList.filterOutPackageProductRecommendations()
                            }
                            // This is the holder's stored list, not the lambda parameter. If the
                            // response has no recommendations, the list is cleared and hidden.
                            bindRecommendations(medicalRecommendations)
                            // An empty or null list after filtering hides both the widget and the
                            // see-more row.
                            mrWidget.visibility = if (medicalRecommendations.isNullOrEmpty()) View.GONE else View.VISIBLE
                            if (medicalRecommendations.isNullOrEmpty()) setSeeMoreVisibility(View.GONE)
                            // Reset first so a value from an earlier response does not survive.
                            miniConsultation = false
                            response.orderItem?.let {
                                // Without an orderItem this stays false.
                                miniConsultation = it.isNotEmpty()
                            }
                        }
                    },
                )
            } else {
                Timber.e("PrescriptionCellViewHolder -> actionExecutorProtocol is null, cannot fetch consultation details")
            }
        } catch (e: Exception) {
            // Any failure during binding is logged under TAG, and the card keeps whatever it
            // showed before.
            Log.e(TAG, "Exception occurred: $e")
        }
    }

    override fun updateMessage(chatMessage: ChatMessage) {
    }

    override fun getDateView(itemView: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    override fun getTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    override fun getMessageContainerView(itemView: View): View {
        return itemView.findViewById(R.id.doctor_prescription_view)
    }

    override fun getReadIndicatorView(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun getAvatarView(itemView: View): ImageView? {
        // This cell shows no avatar.
        return null
    }

    /**
     * The label is rebuilt from fragment.getMaxReviseVersion, not from maxVersion. Example:
     * current 1 and max 2 show the banner; current 3 and max 2 show the CTA and pass this message
     * to updateRecommendationData; an equal or null max leaves the CTA and banner as they are.
     */
    override fun onMaxVersionUpdated(maxVersion: Int?) {
        showReviseMenu()
        tvRecommendationState.text = itemView.context.buildStatusLabel(chatMessage?.createdAt.formatDate("dd MMMM yyyy, HH:mm"), currentReviseVersion > 0, currentReviseVersion < fragment.getMaxReviseVersion(prescription), null)

        maxVersion?.let {
            if (currentReviseVersion < it) {
                updateCtaVisibility(true)
            } else if (currentReviseVersion > it) {
                updateCtaVisibility(false)
                chatMessage?.let { message ->
                    fragment.updateRecommendationData(currentReviseVersion, message, prescription)
                }
            }
        }
    }

    /**
     * Stores the revise version, message and consultation id that onClick, the menu and the async
     * callback read later; with a null detail it only logs and leaves those fields unchanged.
     */
    private fun bindPrescription(prescriptionPayload: PrescriptionPayload, chatMessage: ChatMessage) {
        val prescriptionChatDetail: ChatPrescriptionDetail? = prescriptionPayload.chatPrescriptionDetail
        prescriptionChatDetail ?: return Timber.e("prescriptionInfo.getChatPrescriptionDetail() is null")
        currentReviseVersion = prescriptionChatDetail.reviseVersion

        this.chatMessage = chatMessage
        consultationId = prescriptionChatDetail.consultationId

        val createdAt = chatMessage.createdAt.formatDate("dd MMMM yyyy, HH:mm")

        tvRecommendationState.text = itemView.context.buildStatusLabel(createdAt, currentReviseVersion > 0, currentReviseVersion < fragment.getMaxReviseVersion(prescription), null)
        updateReviseState()
        showReviseMenu()
        // The CTA reuses onClick, so it opens the detail screen only when this version is not
        // older than the max.
        ctaButton.setOnClickListener { onClick(it) }
    }

    /**
     * Builds a new PopupMenu on every call. The menu icon shows only when the fragment allows
     * revising and this message's version is at least the max, and then only the revise item is
     * visible.
     */
    private fun showReviseMenu() {
        popupMenu = PopupMenu(fragment.requireContext(), reviseMenu)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupMenu?.setForceShowIcon(true)
        }
        popupMenu?.menuInflater?.inflate(R.menu.consultation_summary_card_menu, popupMenu?.menu)
        if (fragment.isReviseRecommendationAllowed() && (currentReviseVersion >= fragment.getMaxReviseVersion(prescription))) {
            reviseMenu.visibility = View.VISIBLE
            popupMenu?.menu?.findItem(R.id.item_revise)?.isVisible = true
            popupMenu?.menu?.findItem(R.id.item_edit)?.isVisible = false
            popupMenu?.menu?.findItem(R.id.item_delete)?.isVisible = false
        } else {
            reviseMenu.visibility = View.GONE
        }
        // Only the revise item is handled; any other item returns false, marking it unhandled.
        popupMenu?.setOnMenuItemClickListener { menuItem ->
            when (menuItem?.itemId) {
                R.id.item_revise -> {
                    fragment.reviseRecommendation(prescription)
                    true
                }

                else -> false
            }
        }
        reviseMenu.setOnClickListener {
            popupMenu?.show()
        }
    }

    /**
     * Draws the collapsed form. One or two items are shown with no see-more row, while three or
     * more are shown with a limit of 2 plus the see-more row. Example: five items give limit 2 and
     * a visible row. An empty list matches no branch and leaves the widget untouched.
     */
    private fun bindRecommendations(medicalRecommendations: List<MedicalRecommendation>?) {
        updateSeeMoreText(false)
        medicalRecommendations?.let { recommendations ->
            when {
                recommendations.size == 1 -> {
                    mrWidget.showPrescriptions(MedicalRecommendation.toPrescriptionInfos(recommendations), 1)
                    setSeeMoreVisibility(View.GONE)
                }

                recommendations.size == 2 -> {
                    mrWidget.showPrescriptions(MedicalRecommendation.toPrescriptionInfos(recommendations), 2)
                    setSeeMoreVisibility(View.GONE)
                }

                recommendations.size > 2 -> {
                    mrWidget.showPrescriptions(MedicalRecommendation.toPrescriptionInfos(recommendations), 2)
                    setSeeMoreVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * The divider always follows the see-more row's visibility.
     */
    private fun setSeeMoreVisibility(visibility: Int) {
        seeMoreLayout.visibility = visibility
        divider.visibility = visibility
    }

    /**
     * After any call, exactly one of the banner and the CTA is visible: true shows the
     * newer-recommendation banner, and false shows the CTA.
     */
    private fun updateCtaVisibility(shouldUpdateBanner: Boolean) {
        if (shouldUpdateBanner) {
            newRecommendationAvailableBanner.visibility = View.VISIBLE
            ctaButton.visibility = View.GONE
        } else {
            newRecommendationAvailableBanner.visibility = View.GONE
            ctaButton.visibility = View.VISIBLE
        }
    }

    /**
     * Uses the same comparison as onMaxVersionUpdated, but against the fragment's value at bind
     * time; a card newer than the max also sends its data through updateRecommendationData.
     */
    private fun updateReviseState() {
        if (currentReviseVersion < fragment.getMaxReviseVersion(prescription)) {
            updateCtaVisibility(true)
        } else if (currentReviseVersion > fragment.getMaxReviseVersion(prescription)) {
            updateCtaVisibility(false)
            chatMessage?.let { fragment.updateRecommendationData(currentReviseVersion, it, prescription) }
        } else {
            updateCtaVisibility(false)
        }
    }

    // Switches between the collapsed list (at most two items) and the full list
    private fun toggleExpand() {
        // isCollapsed is true while the list is collapsed, so the first tap shows every item and the
        // next tap returns to the two-item view.
        if (medicalRecommendations == null) return

        if (!isCollapsed) {
            isCollapsed = true
            bindRecommendations(medicalRecommendations)
        } else {
            isCollapsed = false
            updateSeeMoreText(true)
            // The expanded view passes the full size as the limit, so five items show all five.
            mrWidget.showPrescriptions(
                MedicalRecommendation.toPrescriptionInfos(
                    medicalRecommendations!!,
                ),
                medicalRecommendations!!.size,
            )
        }
    }

    /**
     * On a card older than the max, any click, including on the see-more row, opens the fragment's
     * recommendation view instead; on a current card, header clicks match no branch and do
     * nothing.
     */
    override fun onClick(view: View) {
        if (currentReviseVersion < fragment.getMaxReviseVersion(prescription)) {
            fragment.showRecommendation(prescription)
            return
        }

        if (view.id == R.id.card_view || view.id == R.id.ctaButtonPrescriptionChat) {
            val bundle = Bundle()
            // The tag holds the consultation id set in showMessage; it is sent under the record id
            // key, and null is sent if the tag is not a String.
            bundle.putString("prescription_record_id", containerView.tag as? String?)
            bundle.putString("consultation_type", "online")
            val intent = Intent(DoctorConsultationConfig.requireInstance().applicationContext, PrescriptionDetailViewActivity::class.java).apply {
                putExtra("isDoctorApp", true)
                putExtra("isMiniConsultation", miniConsultation)
                putExtras(bundle)
                // Required because the activity is started from the application context, not from
                // an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            DoctorConsultationConfig.requireInstance().applicationContext.startActivity(intent)
        } else if (isSeeMoreId(view.id)) {
            toggleExpand()
        }
    }

    /**
     * true shows the see-less icon and text, and false shows the see-more pair.
     */
    private fun updateSeeMoreText(isExpanding: Boolean) {
        if (isExpanding) {
            seeMore.setImageResource(R.drawable.seeless)
            tvSeeMore.text = ctx?.getString(R.string.mini_consultation_seeless)
        } else {
            seeMore.setImageResource(R.drawable.see_more)
            tvSeeMore.text = ctx?.getString(R.string.mini_consultation_seemore)
        }
    }

    companion object {
        private val TAG = PrescriptionCellViewHolder::class.java.simpleName

        /**
         * Only the row's own id matches; its icon and label have no listeners of their own.
         */
        private fun isSeeMoreId(viewId: Int): Boolean {
            return viewId == R.id.seeMoreLayout
        }
    }
}
