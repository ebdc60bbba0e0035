/*
 * Renders a chat message whose custom data decodes to a patient info payload as a card. The card
 * shows name, gender, age, height, weight and up to three past consultations, and it turns taps on
 * the card into navigation. bindChatMessage parses the payload, keeps it in patientInfo, and fills
 * the fields and the history rows through bindHistory. onClick reads that stored payload, rebuilds
 * a PrescriptionAcquirer, keeps a same-patient health-log weight through applyHealthLogWeight,
 * stores and broadcasts the result, and then opens one consultation or the full history list
 * through the action executor. Opening a single consultation needs a network connection; without
 * one an error snack bar is shown instead.
 */
package com.quadevel.doctor.consultation.chat.messageview.patientinfo

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.util.ChatDoctorActionTypes
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.patientinfo.Consultation
import com.quadevel.madura.chat.messagetypes.patientinfo.PatientInfoMimeType
import com.quadevel.madura.chat.messagetypes.patientinfo.PatientInfoPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import com.peldavik.sdk.chat.core.util.PeldavikTextUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * When isFromHistory is true, bindHistory hides the consultation list, but the see-all link still
 * follows the total count.
 */
class PatientInfoCardViewHolder(
    view: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    private val isFromHistory: Boolean
) : BaseMessageViewHolder<ChatMessage>(
    view,
    itemClickListener,
    listener
), View.OnClickListener {
    private val mPatientNameTv = view.findViewById<TextView>(R.id.tv_patient_name)
    private val mPatientAgeTv = view.findViewById<TextView>(R.id.tv_patient_age)
    private val mPatientGenderTv = view.findViewById<TextView>(R.id.tv_patient_gender)
    private val mPatientWeightTv = view.findViewById<TextView>(R.id.tv_patient_weight)
    private val mPatientHeightTv = view.findViewById<TextView>(R.id.tv_patient_height)
    private val mPatientAgePhTv = view.findViewById<TextView>(R.id.tv_patient_age_ph)

    private val historyRow1 = view.findViewById<LinearLayout>(R.id.historyRow1)
    private val historyRow2 = view.findViewById<LinearLayout>(R.id.historyRow2)
    private val historyRow3 = view.findViewById<LinearLayout>(R.id.historyRow3)
    private val consultationTv1 = view.findViewById<TextView>(R.id.consultationTv1)
    private val consultationTv2 = view.findViewById<TextView>(R.id.consultationTv2)
    private val consultationTv3 = view.findViewById<TextView>(R.id.consultationTv3)
    private val seeAllHistoryBtn = view.findViewById<TextView>(R.id.see_all_history_tv)
    private val historyMainCntnr = view.findViewById<LinearLayout>(R.id.consultation_history_view)
    /**
     * Holds the payload from the latest successful bind, and onClick reads it; while it is null, a
     * click does nothing beyond the base handling.
     */
    private var patientInfo: PatientInfoPayload? = null
    /**
     * Only findContainerView sets this; bindChatMessage takes the context for the gender strings
     * from it.
     */
    private var containerView: View? = null

    /**
     * One listener serves the three rows and the see-all link; onClick tells them apart by view
     * id.
     */
    init {
        historyRow1.setOnClickListener(this)
        historyRow2.setOnClickListener(this)
        historyRow3.setOnClickListener(this)
        seeAllHistoryBtn.setOnClickListener(this)
    }

    override fun bindChatMessage(chatMessage: ChatMessage) {
        try {
            val mimeTypeProtocol =
                MimeTypeManager.getMimeTypeProtocol(PatientInfoMimeType.mimeType)
            val messageData =
                mimeTypeProtocol.parsePayload(JSONObject(chatMessage.getCustomData()))
            // If the parsed data is not a PatientInfoPayload, the method returns before assigning,
            // so patientInfo and every view keep what they held before.
            patientInfo = messageData as? PatientInfoPayload ?: return

            bindHistory(patientInfo)

            mPatientNameTv.text = patientInfo?.patientName
            val patientSex = patientInfo?.patientGender
            // Gender is matched ignoring case, so "MALE" or "Female" map to the localized strings;
            // null or any other value leaves the field empty.
            when {
                patientSex.equals("male", true) -> {
                    mPatientGenderTv.text =
                        containerView?.context?.getString(com.quadevel.eprescription.R.string.male)
                }
                patientSex.equals("female", true) -> {
                    mPatientGenderTv.text =
                        containerView?.context?.getString(com.quadevel.eprescription.R.string.female)
                }
                else -> {
                    mPatientGenderTv.text = ""
                }
            }
            if (patientInfo?.patientAge.isNullOrEmpty()) {
                mPatientAgeTv.text = "-"
            } else {
                mPatientAgeTv.text = patientInfo?.patientAge
            }
            // Only the exact string "0.0" is replaced by "-"; "0" or "0.00" is shown as is, and a
            // null value sets null text.
            if (patientInfo?.patientHeight == "0.0") {
                mPatientHeightTv.text = "-"
            } else {
                mPatientHeightTv.text = patientInfo?.patientHeight
            }
            if (patientInfo?.patientWeight == "0.0") {
                mPatientWeightTv.text = "-"
            } else {
                mPatientWeightTv.text = patientInfo?.patientWeight
            }
            val patientAge = patientInfo?.patientAge
            if (!patientAge.isNullOrEmpty() && patientAge.toDoubleOrNull() != 1.0) {
                mPatientAgePhTv.text =
                    DoctorConsultationConfig.requireInstance().applicationContext.getString(R.string.age_unit)
            } else {
                mPatientAgePhTv.text =
                    DoctorConsultationConfig.requireInstance().applicationContext
                        .getString(com.quadevel.qchat.R.string.age_unit_singular)
            }
        } catch (e: Exception) {
            // Any failure, such as custom data that is not valid JSON, is only logged; views set
            // before the failure keep their new values.
            Log.e(TAG, "Exception occurred: $e")
        }
    }

    override fun bindChatMessageExtras(chatMessage: ChatMessage) {
        // IGNORED
    }

    override fun findContainerView(itemView: View): View {
        // The found view is stored in containerView as well as returned; the !! throws if the
        // layout has no patient_info_view.
        containerView = itemView.findViewById(R.id.patient_info_view)
        return containerView!!
    }

    override fun findDateView(itemView: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    override fun findReadIconView(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun findAvatarView(itemView: View): ImageView? {
        return null
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    override fun onClick(view: View) {
        // The base click handling runs first, before any of the early returns below.
        super.onClick(view)
        val info = patientInfo ?: return
        // Every click that reaches this point replaces the shared PrescriptionConfig acquirer and
        // posts it on the default EventBus before any navigation is chosen. For example, if the
        // stored acquirer is for patientId "p1" with health-log weight "70" and the payload is for
        // "p1" with weight "68", the new acquirer keeps "70". For patient "p2" it keeps "68".
        val acquirer = applyHealthLogWeight(
            PrescriptionConfig.instance.prescriptionAcquirer,
            buildPrescriptionAcquirer(info)
        )
        PrescriptionConfig.instance.prescriptionAcquirer = acquirer
        EventBus.getDefault().post(acquirer)
        // Without history or with a null consultation list, the click ends after the acquirer
        // update.
        val history =
            info.consultationHistory ?: return
        val list = history.consultations
        if (list != null) {
            when {
                view.id == R.id.historyRow1 -> {
                    onHistoryRowClick(list, view)
                }
                view.id == R.id.historyRow2 -> {
                    // Rows two and three check the list size first. Any type other than "offline"
                    // (case ignored), null included, opens the online detail.
                    if (list.size > 1) {
                        if (list[1].consultationType.equals(
                                "offline",
                                true
                            )
                        ) {
                            launchOfflineHistoryDetail(view.context, list[1])
                        } else {
                            launchOnlineHistoryDetail(view.context, list[1])
                        }
                    }
                }
                view.id == R.id.historyRow3 -> {
                    if (list.size > 2) {
                        if (list[2].consultationType.equals(
                                "offline",
                                true
                            )
                        ) {
                            launchOfflineHistoryDetail(view.context, list[2])
                        } else {
                            launchOnlineHistoryDetail(view.context, list[2])
                        }
                    }
                }
                // See-all passes the patient id of the acquirer just built, which comes from the
                // payload.
                view.id == R.id.see_all_history_tv -> {
                    launchPatientHistoryList(acquirer.patientId)
                }
            }
        }
    }

    /**
     * Age goes through toIntOrNull: "25" becomes 25, while "2.5", "" or null become 0. The other
     * fields are copied over as strings.
     */
    private fun buildPrescriptionAcquirer(payload: PatientInfoPayload): PrescriptionAcquirer {
        val prescriptionAcquirer = PrescriptionAcquirer()
        prescriptionAcquirer.name = payload.patientName
        prescriptionAcquirer.gender = payload.patientGender
        prescriptionAcquirer.age = payload.patientAge?.toIntOrNull() ?: 0
        prescriptionAcquirer.height = payload.patientHeight
        prescriptionAcquirer.weight = payload.patientWeight
        prescriptionAcquirer.patientId = payload.patientId
        prescriptionAcquirer.paymentStatus = payload.pvtPracticePaymentStatus
        return prescriptionAcquirer
    }

    /**
     * With no history object, see-all and the history list are hidden before this returns.
     */
    private fun bindHistory(payload: PatientInfoPayload?) {
        // Uses the application context, so the string lookups here do not depend on containerView.
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        val consultationHistory = payload?.consultationHistory ?: run {
            seeAllHistoryBtn.visibility = View.GONE
            historyMainCntnr.visibility = View.GONE
            return
        }

        // The see-all link depends only on the total count: it shows for 4 or more and hides for 3
        // or fewer. It is set before the isFromHistory check below.
        if (consultationHistory.totalAssociativeCount > 3) {
            seeAllHistoryBtn.visibility = View.VISIBLE
        } else {
            seeAllHistoryBtn.visibility = View.GONE
        }

        val consultations = consultationHistory.consultations
        // Returning here leaves row texts and row visibilities from an earlier bind untouched, but
        // the whole container is hidden.
        if (consultations.isNullOrEmpty() || isFromHistory) {
            historyMainCntnr.visibility = View.GONE
            return
        }

        historyMainCntnr.visibility = View.VISIBLE

        // Each branch sets all three row visibilities, so a recycled holder never keeps a stale
        // row. Only the first three list entries are shown, in list order, each as the
        // consulted-on string followed by the formatted timestamp.
        if (consultations.size == 1) {
            consultationTv1.text = context.getString(com.quadevel.qchat.R.string.consulted_on) +
                Util.formatDate(consultations[0].consultationTimestamp)
            historyRow1.visibility = View.VISIBLE
            historyRow2.visibility = View.GONE
            historyRow3.visibility = View.GONE
        } else if (consultations.size == 2) {
            consultationTv1.text = context.getString(com.quadevel.qchat.R.string.consulted_on) +
                Util.formatDate(consultations[0].consultationTimestamp)
            consultationTv2.text = context.getString(com.quadevel.qchat.R.string.consulted_on) +
                Util.formatDate(consultations[1].consultationTimestamp)
            historyRow1.visibility = View.VISIBLE
            historyRow2.visibility = View.VISIBLE
            historyRow3.visibility = View.GONE
        } else if (consultations.size >= 3) {
            consultationTv1.text = context.getString(com.quadevel.qchat.R.string.consulted_on) +
                Util.formatDate(consultations[0].consultationTimestamp)
            consultationTv2.text = context.getString(com.quadevel.qchat.R.string.consulted_on) +
                Util.formatDate(consultations[1].consultationTimestamp)
            consultationTv3.text = context.getString(com.quadevel.qchat.R.string.consulted_on) +
                Util.formatDate(consultations[2].consultationTimestamp)

            historyRow1.visibility = View.VISIBLE
            historyRow2.visibility = View.VISIBLE
            historyRow3.visibility = View.VISIBLE
        }
    }

    /**
     * Nothing happens when the config has no actionExecutorProtocol, because of the safe call.
     */
    private fun launchPatientHistoryList(patientId: String?) {
        val bundle = Bundle()
        bundle.putString("patient_id", patientId)

        DoctorConsultationConfig.requireInstance().actionExecutorProtocol?.executeSync<Any?>(
            ChatDoctorActionTypes.LAUNCH_PAST_PATIENT_HISTORY_LIST,
            bundle
        )
    }

    private fun launchOnlineHistoryDetail(context: Context, consultation: Consultation) {
        // Both detail launchers send the consultation id, conversation id, formatted date and a
        // type string; only the online one also sets extras_fetch_details to true.
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            val bundle = Bundle()
            bundle.putBoolean("extras_fetch_details", true)
            bundle.putString("consultation_id", consultation.consultationId)
            bundle.putString("conversation_id", consultation.conversationId)
            bundle.putString(
                "consultation_date",
                Util.formatDate(consultation.consultationTimestamp)
            )
            bundle.putString("consultation_type", "online")
            DoctorConsultationConfig.requireInstance().actionExecutorProtocol?.executeSync(
                ChatDoctorActionTypes.LAUNCH_PAST_PATIENT_HISTORY_DETAIL,
                bundle
            )
        } else {
            // Without a network connection no screen opens; the no-internet snack bar names this
            // class and method as its source.
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    PeldavikTextUtil.getString(com.quadevel.androidcommons.R.string.no_internet_connection),
                    PatientInfoCardViewHolder::class.java.simpleName,
                    null,
                    "launchOnlineHistoryDetail()", ErrorCategory.NO_INTERNET_ERROR,
                    null, 0, 0, null, null, null, null
                )
            )
        }
    }

    private fun launchOfflineHistoryDetail(context: Context, consultation: Consultation) {
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            val bundle = Bundle()
            bundle.putString("consultation_id", consultation.consultationId)
            bundle.putString(
                "conversation_id",
                consultation.conversationId
            )
            bundle.putString(
                "consultation_date",
                Util.formatDate(consultation.consultationTimestamp)
            )
            bundle.putString("consultation_type", "offline")
            DoctorConsultationConfig.requireInstance().actionExecutorProtocol?.executeSync(
                ChatDoctorActionTypes.LAUNCH_PAST_PATIENT_HISTORY_DETAIL,
                bundle
            )
        } else {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    PeldavikTextUtil.getString(com.quadevel.androidcommons.R.string.no_internet_connection),
                    PatientInfoCardViewHolder::class.java.simpleName,
                    null,
                    "launchOfflineHistoryDetail()", ErrorCategory.NO_INTERNET_ERROR,
                    null, 0, 0, null, null, null, null
                )
            )
        }
    }

    /**
     * Opens the detail for the first consultation, reading index 0 without a size check, so the
     * list must be non-empty. onClick reaches this only from row one, which bindHistory shows only
     * when the list has entries.
     */
    fun onHistoryRowClick(
        consultations: List<Consultation>,
        view: View
    ) {
        if (consultations[0].consultationType.equals(
                "offline",
                true
            )
        ) {
            launchOfflineHistoryDetail(view.context, consultations[0])
        } else {
            launchOnlineHistoryDetail(view.context, consultations[0])
        }
    }

    companion object {
        /**
         * Log tag for failures caught in bindChatMessage.
         */
        private val TAG = PatientInfoCardViewHolder::class.java.simpleName
    }
}
