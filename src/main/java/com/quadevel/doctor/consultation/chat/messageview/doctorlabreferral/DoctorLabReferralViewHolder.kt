/*
 * Renders a lab test referral card in the doctor's chat and opens the full referral screen when it
 * is tapped. bindContent parses the message's custom data through the lab referral mime type into
 * a LabReferralPayload and stores its consultation id. It then fills up to two package rows with a
 * name and test count, shows a plural count of the remaining packages, and writes the sent-time
 * label. The stored consultationId is the state shared with the click paths: the item click and
 * the CTA button both read it in openLabTestReferral, and before any successful bind it is the
 * empty string.
 */
package com.quadevel.doctor.consultation.chat.messageview.doctorlabreferral

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.util.buildSentLabel
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.LabTestReferralActivity
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject
import timber.log.Timber

class DoctorLabReferralViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, listener) {

    /**
     * Number of package rows the card has; packages beyond this are only counted in the
     * extraProcedures line.
     */
    private val MAX_PACKAGE_TO_DISPLAY = 2
    private var mContext: Context? = itemView.context
    private var labReferralThumbnail: ImageView? = itemView.findViewById(R.id.labReferralThumbnail)
    private var labTestReferralHeaderTv: TextView? = itemView.findViewById(R.id.labTestReferralHeaderTv)
    private var testPackageItem1: ConstraintLayout? = itemView.findViewById(R.id.testPackageItem1)
    private var testPackageItem2: ConstraintLayout? = itemView.findViewById(R.id.testPackageItem2)
    private var extraProcedures: TextView? = itemView.findViewById(R.id.extraProcedures)
    private var tvRecommendationState: TextView? = itemView.findViewById(R.id.tvRecommendationState)
    private var ctaButton: Button? = itemView.findViewById(R.id.ctaButton)
    private var footer: TextView? = null
    private var consultationId: String = ""

    override fun findAvatarView(itemView: View): ImageView? = null

    /**
     * The bubble is the labReferralPatientView inside the item, not the whole item view.
     */
    override fun findBubbleView(itemView: View): View = itemView.findViewById(R.id.labReferralPatientView)

    override fun findTimeView(itemView: View): TextView? = null

    override fun findTitleView(itemView: View): TextView? = null

    override fun findStatusIcon(itemView: View): ImageView? = null

    /**
     * A click on the item opens the referral screen, the same action as the CTA button.
     */
    override fun onClick(v: View) {
        openLabTestReferral()
    }

    override fun bindContent(chatMessage: ChatMessage) {
        Timber.d("need to display labReferral message")
        try {
            // Any failure while parsing or casting jumps to the catch below, leaving the views as
            // the previous bind of this recycled holder set them.
            val chatMessageExtraJson = JSONObject(chatMessage.getCustomData())
            Timber.d("chatMessageExtraJson: $chatMessageExtraJson")

            // The cast expects the lab referral parser to return LabReferralPayload; any other
            // type throws and is caught below.
            val labTestReferralMessageBody = MimeTypeManager.getMimeTypeProtocol(LabReferralMimeType.mimeType).parsePayload(chatMessageExtraJson) as LabReferralPayload
            consultationId = labTestReferralMessageBody.consultationId ?: ""
            val packageCount = labTestReferralMessageBody.packages?.size ?: 0
            // Packages left after the two rows. With 5 packages this is 3 and the plural text is
            // built for 3; with 2 or fewer it is zero or negative, and the text is never shown.
            val packageToDisplay = packageCount - MAX_PACKAGE_TO_DISPLAY
            val proceduresFooterMessage = mContext?.resources?.getQuantityString(R.plurals.lab_referral_procedures, packageToDisplay, packageToDisplay)
            // Set on every bind. The listener reads consultationId when clicked, so it always uses
            // the id from the latest successful parse.
            ctaButton?.setOnClickListener { openLabTestReferral() }

            // Day, full month name, year and 24-hour time, formatted by formatDate and then
            // wrapped by buildSentLabel.
            val pattern = "dd MMMM yyyy, HH:mm"
            val recommendationState = chatMessage.createdAt.formatDate(pattern)
            tvRecommendationState?.text = itemView.context.buildSentLabel(recommendationState)

            // More than two packages: both rows are filled from entries 0 and 1, and the remainder
            // line is shown. For example, 4 packages fill the rows from the first two and show the
            // plural text for 2.
            if (packageCount > MAX_PACKAGE_TO_DISPLAY) {
                labTestReferralMessageBody.packages.let {
                    it?.get(0).let {
                        testPackageItem1?.findViewById<TextView>(com.quadevel.eprescription.R.id.tv_package_test_title)?.text = it?.packageName
                        testPackageItem1?.findViewById<TextView>(com.quadevel.eprescription.R.id.tv_package_test_type)?.text = formatTestCount(it)
                        testPackageItem1?.visibility = View.VISIBLE
                    }
                    it?.get(1).let {
                        testPackageItem2?.findViewById<TextView>(com.quadevel.eprescription.R.id.tv_package_test_title)?.text = it?.packageName
                        testPackageItem2?.findViewById<TextView>(com.quadevel.eprescription.R.id.tv_package_test_type)?.text = formatTestCount(it)
                        testPackageItem2?.visibility = View.VISIBLE
                    }
                }

                if (packageToDisplay > 0) {
                    extraProcedures?.text = proceduresFooterMessage
                    extraProcedures?.visibility = View.VISIBLE
                    footer?.let { it.text = proceduresFooterMessage }
                } else {
                    extraProcedures?.visibility = View.GONE
                }

            } else {
                // Two or fewer packages: the remainder line and row 2 are hidden first. Row 1 is
                // then shown for entry 0, and row 2 only if entry 1 exists. A null or empty list
                // leaves row 1 at whatever visibility it had before.
                extraProcedures?.visibility = View.GONE
                testPackageItem2?.visibility = View.GONE
                labTestReferralMessageBody.packages.let {
                    it?.forEachIndexed { index, labReferralPackageModel ->
                        if (0 == index) {
                            testPackageItem1?.findViewById<TextView>(com.quadevel.eprescription.R.id.tv_package_test_title)?.text = labReferralPackageModel.packageName
                            testPackageItem1?.findViewById<TextView>(com.quadevel.eprescription.R.id.tv_package_test_type)?.text = formatTestCount(labReferralPackageModel)
                            testPackageItem1?.visibility = View.VISIBLE
                        }
                        if (1 == index) {
                            testPackageItem2?.findViewById<TextView>(com.quadevel.eprescription.R.id.tv_package_test_title)?.text = labReferralPackageModel.packageName
                            testPackageItem2?.findViewById<TextView>(com.quadevel.eprescription.R.id.tv_package_test_type)?.text = formatTestCount(labReferralPackageModel)
                            testPackageItem2?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only logged; the card keeps whatever the views already held.
            Timber.e("Exception occurred: $e")
        }
    }

    override fun bindFooter(chatMessage: ChatMessage) {}

    /**
     * Starts LabTestReferralActivity from the application context, passing consultationId under
     * "consultation_id".
     */
    private fun openLabTestReferral() {
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        val intent = Intent(context, LabTestReferralActivity::class.java)
        intent.putExtra("consultation_id", consultationId)
        // NEW_TASK is required because the activity is started from an application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Fills #testCount# in the lab_pckg_test_include string with the number of test ids, only when
     * there is more than one. For example, 3 ids insert "3" into the template.
     */
    private fun formatTestCount(model: LabReferralPayload.LabReferralPackageModel?): String? {
        if ((model?.testIds?.size ?: 0) > 1) {
            val testCount = mContext?.getString(com.quadevel.eprescription.R.string.lab_pckg_test_include)
                ?.replace("#testCount#", model?.testIds?.size.toString())
            return testCount
        }
        // A model with one test, no tests or a null model gets an empty string, so the type line
        // shows nothing.
        return ""
    }
}
