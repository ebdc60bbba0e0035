/*
 * Renders a health assessment request message in the doctor chat list. bindMessage rebuilds an
 * AssessmentRequestPayload from the message's custom data JSON through the mime-type registry,
 * then fills the title, note and header from it. Payloads whose assessmentKey equals
 * ASSESSMENT_KEY switch to a richer layout state: an icon, a last-update row, a fixed description
 * and a sent label. Other payloads hide those views. Every view that one branch shows is
 * explicitly hidden in the other, so a recycled holder never keeps the previous message's state.
 */
package com.quadevel.doctor.consultation.chat.messageview.assessment

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.doctor.consultation.R
import com.quadevel.eprescription.network.model.buildSentLabel
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentRequestPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class AssessmentCellViewHolder(
    view: View,
    itemClickListener: OnItemClickListener,
    longListener: OnLongItemClickListener?,
) : BaseMessageViewHolder<ChatMessage>(view, itemClickListener, longListener) {
    /**
     * Views are looked up once, when the holder is built. Each id must exist in the inflated
     * layout, because assigning a missing (null) view to these non-null types throws at
     * construction.
     */
    private val mTitle: TextView = view.findViewById(R.id.assessmentTitle)
    private val mDoctorNote: TextView = view.findViewById(R.id.assessmentNote)
    private val lastUpdateContainer: LinearLayout = view.findViewById(R.id.lastUpdateContainer)
    private val lastUpdatedDate: TextView = view.findViewById(R.id.lastUpdatedDate)
    private val ivAssessment: ImageView = view.findViewById(R.id.iv_assessment)
    private val tvRecommendationDate: TextView = view.findViewById(R.id.tvRecommendationDate)
    private val assessmentHeader: TextView = view.findViewById(R.id.assessmentHeader)

    /**
     * A null or empty url skips loading and clears the image view.
     */
    private fun loadImage(url: String?) {
        if (!url.isNullOrEmpty()) {
            ImageLoader
                .create()
                .load(Configurations.ImageUrlConfig(url, 0, null))
                .placeholder(
                    Configurations.PlaceHolderUrlConfig(
                        com.quadevel.microplatform.R.drawable.ic_micro_apps_placeholder,
                        null,
                    ),
                )
                .format(Configurations.FormatConfig(IImageLoader.Formats.fit))
                .format(Configurations.FormatConfig(IImageLoader.Formats.centerCrop))
                .into(ivAssessment)
        } else {
            // Clearing matters because holders are recycled, so an empty url must not leave the
            // previous message's image in place.
            ivAssessment.setImageDrawable(null)
        }
    }

    override fun bindMessage(chatMessage: ChatMessage) {
        try {
            // The request mime type's protocol parses the message's custom data string as a JSON
            // object. Malformed JSON throws and lands in the catch below.
            val mimeType = MimeTypeManager.getMimeTypeProtocol(AssessmentRequestMimeType.mimeType)
            val payload = mimeType.parsePayload(JSONObject(chatMessage.getCustomData()))
            // A safe cast: any other payload type yields null, the whole apply block is skipped,
            // and the views keep whatever the holder last showed.
            val assessmentHealth: AssessmentRequestPayload? = payload as? AssessmentRequestPayload
            assessmentHealth?.apply {
                mDoctorNote.text = note
                mTitle.text = title
                // The default header is set on every bind because the medical-info branch replaces
                // it, and a recycled holder would otherwise keep that replaced text.
                assessmentHeader.setText(R.string.health_assesment)
                // Medical-info assessments also show the icon, last update and sent date
                if (assessmentKey == ASSESSMENT_KEY) {
                    // A zero timestamp is treated like a missing one, so both hide the last-update
                    // row rather than showing a formatted zero date.
                    if (updatedAt != null && updatedAt != 0L) {
                        lastUpdateContainer.visibility = View.VISIBLE
                        val lastUpdatedDateLabel =
                            updatedAt.formatDate("dd MMMM yyyy, HH:mm")
                        lastUpdatedDate.text = lastUpdatedDateLabel
                    } else {
                        lastUpdateContainer.visibility = View.GONE
                    }
                    assessmentHeader.setText(R.string.health_assesment_pmi)
                    ivAssessment.visibility = View.VISIBLE
                    tvRecommendationDate.visibility = View.VISIBLE
                    // Overwrites the payload note set a few lines above, so medical-info cards
                    // always show this fixed description.
                    mDoctorNote.setText(R.string.health_assesment_pmi_description)
                    loadImage(icon)
                    // The sent label uses the chat message's own creation time, not the payload's
                    // updatedAt. The two dates can therefore differ.
                    val createdDate =
                        chatMessage.createdAt.formatDate("dd MMMM yyyy, HH:mm")
                    val sentDateText = buildSentLabel(createdDate, itemView.context)
                    tvRecommendationDate.text = sentDateText
                } else {
                    // Hides the three extras a medical-info bind may have shown. The note text was
                    // already taken from the payload above.
                    lastUpdateContainer.visibility = View.GONE
                    ivAssessment.visibility = View.GONE
                    tvRecommendationDate.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception occurred: $e")
        }
    }

    /**
     * This cell has no extra content to bind.
     */
    override fun bindExtras(chatMessage: ChatMessage) {
    }

    override fun findDateView(itemView: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    /**
     * Returns null because request cells show no avatar.
     */
    override fun findAvatarView(itemView: View): ImageView? {
        return null
    }

    /**
     * The note text view serves as the message's content view for the base holder.
     */
    override fun findContentView(itemView: View): View {
        return itemView.findViewById<View>(R.id.assessmentNote)
    }

    override fun findReadIconView(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    companion object {
        private val TAG = AssessmentCellViewHolder::class.java.simpleName
        /**
         * Compared against the payload's assessmentKey to pick the medical-info presentation.
         */
        private const val ASSESSMENT_KEY = "com.quadevel.assessment.medical.info"
    }
}
