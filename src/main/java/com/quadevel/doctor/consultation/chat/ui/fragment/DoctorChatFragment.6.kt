package com.quadevel.doctor.consultation.chat.ui.fragment

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.KeyboardHeightObserver
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.summary.presentation.SummaryViewModel
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestPayload
import com.quadevel.madura.chat.messagetypes.consultationsummary.ConsultationSummaryMimeType
import com.quadevel.madura.chat.messagetypes.toAidaAssessmentStatusPayload
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.util.regex.PatternSyntaxException

@Suppress("TooManyFunctions")
class DoctorChatFragment : ChatFragment(), ActionMode.Callback, FilePickerDialog.ActionAttachmentListener,
    ConfirmationDialogFragment.Callback, KeyboardHeightObserver, ChatFragment.OnParentInitialized {

    interface AidaSummaryListener {
        fun onAidaSummary(summary: String)
        fun onAidaEscalationFlag(flag: Boolean)
        fun onAidaAwaitingFlag(awaitingFlag: Boolean)
        fun onAidaSummaryError(trying: Boolean)
    }

    interface MedicineRequestReviewListener {
        fun onMedicineTemplatesSelected(consultationId: String, selectedTemplates: List<RecommendedTemplate>)
        fun onMedicineRequestSubmitted(consultationId: String, selectedTemplates: List<RecommendedTemplate>, note: String?)
        fun onCallPatientRequested()
        fun getRecommendedTemplatesLiveData(): LiveData<JSONArray>
        fun getConsultationDetailLiveData(): LiveData<ConsultationDetail>
    }

    enum class AidaSummaryState {
        NONE,
        LOADING,
        ERROR
    }

    private lateinit var stickyReviewButton: Button
    private lateinit var totalItemsRequested: TextView
    private lateinit var stickyTextLayout: RelativeLayout
    private var sharedPreferences: SharedPreferenceUtils? = null
    private lateinit var consultationType: String
    private lateinit var aidaSummaryCurrentState: AidaSummaryState
    private lateinit var strMedecineReq: String
    private var consultationId: String? = null
    private var recommendedTemplates: List<RecommendedTemplate>? = null
    private var aidaAssessmentStatus: String? = null
    private var noNeedToLoadMoreAnyMore = false
    private var isHistory = false
    private var isTakenOverMedcone: Boolean? = null
    private var isHealthQuestionnaireStatus: Boolean = false
    private lateinit var ASSESSMENT_KEY: String
    private var aidaSummaryLoadingContainer: View? = null
    private var aidaSummaryErrorContainer: View? = null
    private var aidaSummaryStatusContainer: View? = null
    private var aidaSummaryStartTime: Long = 0
    private var isAirbenderEnabled: Boolean = false
    private var consultationDetails: ConsultationDetail? = null

    private fun handleTakeOverResult(fragment: DoctorChatFragment, either: Either<UCError, Unit>) {
        when (either) {
            is Either.Right -> {
                fragment.updateTakeOverVisibility()
                // Analytics are sent only for pd_erx_consultation, under the
                // "medicine_consultation" label.
                if (fragment.consultationType == "pd_erx_consultation") {
                    AnalyticsUtil.trackTakeOver(fragment.consultationId, "medicine_consultation")
                }
            }
            is Either.Left -> {
                Timber.a.a(fragment.getLogTag(), "Take over failed")
                // On failure the messages are reloaded and the take-over control is hidden.
                fragment.reloadMessages(fragment.isHistory, false)
                fragment.setTakeOverVisibility(false)
            }
        }
    }

    private fun handleDeleteResult(fragment: DoctorChatFragment, either: Either<UCError, Unit>) {
        when (either) {
            is Either.Right -> {
                Timber.a.a(fragment.getLogTag(), "Delete message sucessful")
            }
            is Either.Left -> {
                Timber.a.a(fragment.getLogTag(), "Delete message failed")
                // Only failure reloads the list; success just logs.
                fragment.reloadMessages(fragment.isHistory, false)
            }
        }
    }

    private fun observeDoctorTemplates() {
        val data = summaryViewModel.getDoctorTemplateLiveData()
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        data.observe(viewLifecycleOwner) { template -> handleDoctorTemplate(this, template) }
    }

    private fun handleDoctorTemplate(fragment: DoctorChatFragment, template: SummaryViewModel.DoctorTemplate) {
        when (template) {
            is SummaryViewModel.DoctorTemplate.Success -> {
                fragment.createTemplatePanel(template.response)
            }
            is SummaryViewModel.DoctorTemplate.Error -> {
                fragment.onDoctorTemplateError()
            }
            is SummaryViewModel.DoctorTemplate.Loading -> {
                // Nothing is shown while loading
            }
        }
    }

    private fun showDeleteDialog(fragment: DoctorChatFragment, view: View) {
        DialogUtils.showDeleteMessageDialog(fragment, 1001, fragment)
    }

    private fun clearAdapterFilter() {
        if (chatAdapter != null) chatAdapter?.setFilter(null)
    }

    private fun notifyAidaEscalationFlag() {
        (parentFragment as? AidaSummaryListener)?.onAidaEscalationFlag(false)
    }

    private fun refreshAidaSummaryState() {
        try {
            // `== false` means a null flag does not count, so that case falls through to the full
            // scan.
            if (isConsultationClosed() && isChatFlagEnabled() == false && consultationType != "online") {
                updateAidaSummaryVisibility()
                return
            }
            val adapterCount = chatAdapter?.itemCount ?: 0
            var shouldStartSummary = false
            var summaryStartTime = 0L
            for (index in 0 until adapterCount) {
                val message = chatAdapter?.data?.takeIf { chatAdapter != null }?.get(index) as? ChatMessage
                val mimeType = (message?.chatContent as? ChatCustomContent)?.mimeType
                // A summary message anywhere in the list ends the scan at once, even if an
                // assessment status was already matched.
                if (mimeType == ConsultationSummaryMimeType.mimeType) {
                    updateAidaSummaryVisibility()
                    aidaSummaryCurrentState = AidaSummaryState.NONE
                    aidaSummaryStartTime = 0
                    return
                }
                if (mimeType == AidaAssessmentStatusMimeType.mimeType) {
                    val status = (message?.toAidaAssessmentStatusPayload())?.status
                    if (status.equals("terminated", ignoreCase = true) || status.equals("completed", ignoreCase = true)) {
                        shouldStartSummary = true
                        // Later matches overwrite this, so the start time comes from the last
                        // terminated or completed status in adapter order.
                        summaryStartTime = message!!.createdAt
                    }
                }
            }

            if (shouldStartSummary) {
                aidaSummaryStartTime = summaryStartTime
                startAidaSummary()
            } else {
                updateAidaSummaryVisibility()
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed, which leaves the summary state and start time
            // as they were.
            Timber.a.a("Error occured while computing consultation summary")
        }
    }

    private fun markTakenOver() {
        // Set before updateStickyReview so that call takes the item-count branch.
        isTakenOverMedcone = true
        updateStickyReview("completed", null)
        updateTakeOverVisibility()
    }

    private fun updateStickyReview(status: String?, assessmentAction: String?) {
        if (consultationType == "pd_erx_consultation") {
            // Only an isTakenOverMedcone of exactly false shows the suggestion; null goes to the
            // item-count branch.
            if (status != null &&
                status.equals("completed", ignoreCase = true) &&
                isTakenOverMedcone == false) {
                stickyReviewButton.setOnClickListener { view -> onStickyAidaClick(this, view) }
                totalItemsRequested.text =
                    context?.getString(com.quadevel.doctor.consultation.R.string.aida_made_a_suggestion_for_you)
                updateStickyAidaStatus(assessmentAction)
                updateStickyReviewIcon(true)
            } else {
                stickyReviewButton.setOnClickListener { view -> onStickyReviewClick(this, view) }
                // With three order items this reads "3" followed by strMedecineReq; a missing
                // detail or item list gives the text "null".
                totalItemsRequested.text = consultationDetails?.orderItem?.size.toString() + strMedecineReq
                updateStickyReviewIcon(false)
                updateStickyAidaStatus(null)
            }
            stickyTextLayout.visibility = View.VISIBLE
        }
    }

    private fun updateAidaSummaryVisibility() {
        // Returns early when the fragment is not added, so no view or state is touched.
        if (!isAdded) return
        if (!isHealthQuestionnaireStatus && !airBenderViewModel.isEnabled) {
            aidaSummaryStatusContainer?.visibility = View.GONE
            aidaSummaryLoadingContainer?.visibility = View.GONE
        } else {
            aidaSummaryStatusContainer?.visibility = View.VISIBLE
            aidaSummaryLoadingContainer?.visibility = View.VISIBLE
        }

        // The error container is always hidden and the state reset to NONE, whichever branch ran
        // above.
        aidaSummaryErrorContainer?.visibility = View.GONE
        aidaSummaryCurrentState = AidaSummaryState.NONE
        cancelAidaSummaryTimeout()
    }

    private fun onStickyReviewClick(fragment: DoctorChatFragment, view: View) {
        if (!fragment.isAirbenderEnabled) {
            fragment.onFloatingButtonClicked()
            return
        }
        val consultationId = fragment.consultationId
        val recommendedTemplates = fragment.recommendedTemplates
        // Nothing is submitted unless both values are present. The parent must implement
        // MedicineRequestReviewListener, because the cast throws otherwise.
        if (consultationId != null && recommendedTemplates != null) {
            (fragment.parentFragment as MedicineRequestReviewListener)
                .onMedicineRequestSubmitted(consultationId, recommendedTemplates, "")
        }
    }

    private fun onStickyAidaClick(fragment: DoctorChatFragment, view: View) {
        // The status must equal "completed" exactly. The method returns even when consultationId
        // is null, so the floating-button action does not run then.
        if (fragment.isAirbenderEnabled && fragment.aidaAssessmentStatus == "completed") {
            if (fragment.consultationId != null) {
                (fragment.parentFragment as AidaSummaryReviewListener)
                    .onSummaryReceived("floating_button_ai")
            }
            return
        }
        fragment.onFloatingButtonClicked()
    }

    private fun clearPmiShown() {
        val context = context ?: return
        val sp = context.applicationContext?.getSharedPreferences(
            "pmi_shown",
            Context.MODE_PRIVATE
        ) ?: return
        // The key is scoped per consultation, so clearing one consultation leaves the others.
        val key = "pmi_shown" + consultationId
        sp.edit().remove(key).apply()
    }

    private fun updateAidaStatus(assessmentAction: String?) {
        // A null action matches neither string and falls through to the pending check.
        if (assessmentAction.equals("terminated", ignoreCase = true)
            || assessmentAction.equals("completed", ignoreCase = true)) {
            updateTakeOverVisibility()
            return
        }

        if (isTakenOverPending()) {
            updateTakeOverVisibility()
            return
        }

        // Input is hidden and take-over shown only when the assessment is neither finished nor
        // pending a take-over.
        messageInputPanel?.visibility = View.GONE
        setTakeOverVisibility(true)
    }

    private fun onMedicineRequestClick(fragment: DoctorChatFragment, view: View) {
        showDeleteDialog(fragment, view)
    }

    private fun updateRequestedItemsText() {
        if (isAirbenderEnabled == true) {
            if (isTakenOverPending()) {
                totalItemsRequested.text = consultationDetails?.orderItem?.size.toString() + strMedecineReq
            }
        }
    }

    private fun unitResult() = Unit

    private fun onAidaRetryClick(fragment: DoctorChatFragment, view: View) {
        fragment.hideAidaSummaryError()
    }

    // Removes the first assessment request after the health questionnaire whose key matches ASSESSMENT_KEY
    private fun removeAssessmentRequests() {
        if (chatAdapter != null) {
            val adapterCount = chatAdapter?.itemCount
            var removed = false
            var isHealthQuestionnaireFound = false
            adapterCount?.let {
                for (index in 0 until it) {
                    if (!isHealthQuestionnaireFound) {
                        // Once a view type 2530 row has been seen the flag stays true, so only
                        // rows from that point on are checked for view type 2527.
                        isHealthQuestionnaireFound = chatAdapter?.getItemViewType(index) == 2530
                    }
                    if (chatAdapter?.getItemViewType(index) == 2527 && isHealthQuestionnaireFound) {
                        val arMessage = chatAdapter!!.data.get(index) as ChatMessage?

                        val payload = MimeTypeManager.getMimeTypeProtocol(AssessmentRequestMimeType.mimeType).parsePayload(JSONObject(arMessage!!.getCustomData())) as? AssessmentRequestPayload

                        payload?.let {
                            if (payload.assessmentKey == ASSESSMENT_KEY) {
                                chatAdapter?.removeItemAt(index)
                                removed = true
                            }
                        }
                    }
                    // Stop after the first removal, because removeItemAt shifts later rows and the
                    // loop bound was read before the removal.
                    if (removed) break
                }
            }
        }
    }

    private fun copyGalleryVideo(data: Uri) {
        val context = context ?: return
        val maxFileBytes = audioVideoSupportConfig2.maxVideoSize

        // Tied to the view lifecycle, so the copy is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            copyGalleryVideo(context, data, maxFileBytes, this@DoctorChatFragment)
        }
    }

    private fun checkLoadMoreMessages() {
        if (!noNeedToLoadMoreAnyMore) {
            val adapterCount = chatAdapter?.itemCount ?: 0
            // Runs only once the adapter holds at least 20 items. For example, 25 items with 12
            // displayable custom messages triggers another load; reaching 20 sets the flag, and
            // the check never runs again.
            if (adapterCount >= 20) {
                var eligibleCount = 0
                for (index in 0 until adapterCount) {
                    val message = chatAdapter?.data?.takeIf { chatAdapter != null }?.get(index) as? ChatMessage
                    val messageType = message?.messageType
                    if (messageType == ChatType.CUSTOM && shouldDisplayMessage(message!!)) {
                        eligibleCount++
                    }
                }

                if (eligibleCount < 20) {
                    processLastMessage()
                } else {
                    noNeedToLoadMoreAnyMore = true
                }
            }
        }
    }

    // Falls back to the built-in patterns when the config has none
    private fun isAffiliateLink(text: String): Boolean {
        val default = listOf(
            "(https?://)?(www\\.)?shortlink\\.example",
            "exampleapp://z/"
        )
        // A null or empty configured list falls back to the defaults.
        val patterns =
            DoctorConsultationConfig.requireInstance().affiliateBlockedPatterns
                ?.takeIf { it.isNotEmpty() }
                ?: default

        // An invalid pattern is logged and counts as no match, so the remaining patterns are still
        // tried.
        return patterns.any { pattern ->
            try {
                Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(text)
            } catch (e: PatternSyntaxException) {
                Timber.a.r(e, "Invalid affiliate link pattern: $pattern")
                false
            }
        }
    }
}
