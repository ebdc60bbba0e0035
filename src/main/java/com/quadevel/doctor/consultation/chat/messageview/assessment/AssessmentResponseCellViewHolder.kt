/*
 * Renders a health assessment response message. bindMessage parses the response payload from the
 * message's custom data, sums the scores of its answers and shows the title with that total. It
 * loads the payload icon, and wires a click on the message body that opens
 * HealthAssessmentResponseActivity with the scored answers collected during the same pass. Parsing
 * and binding failures are logged and leave the cell unchanged.
 */
package com.quadevel.doctor.consultation.chat.messageview.assessment

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.detail.presentation.HealthAssessmentResponseActivity
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentResponseMimeType
import com.quadevel.madura.chat.messagetypes.assessment.AssessmentResponsePayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class AssessmentResponseCellViewHolder(
    view: View,
    listener: OnItemClickListener?,
    longListener: OnLongItemClickListener?,
) : BaseMessageViewHolder<ChatMessage>(view, listener!!, longListener) {
    /**
     * Despite its name, mTitle holds the contents text view, which shows the title and total
     * score.
     */
    private var mTitle: TextView = view.findViewById(R.id.contents)
    private var mAssessmentIcon: ImageView = view.findViewById(R.id.iv_assessment)
    private var mMessageView: View = view.findViewById(R.id.message)

    override fun bindMessage(chatMessage: ChatMessage) {
        try {
            val mimeType =
                MimeTypeManager.getMimeTypeProtocol(AssessmentResponseMimeType.mimeType)
            val payload = mimeType.parsePayload(JSONObject(chatMessage.getCustomData()))
            // A hard cast: a payload of another type throws ClassCastException, which the catch
            // below logs.
            val assessmentResponse = payload as AssessmentResponsePayload
            // Only answers with a score are added to this list, and it is handed to the detail
            // screen when the card is clicked.
            val assessmentResults =
                ArrayList<HealthAssessmentResponseActivity.AssessmentResult>()
            // Total of all scored answers; unscored answers are skipped
            val totalScore =
                assessmentResponse.datas.sumOf { assessmentData ->
                    assessmentData.score?.let { currentScore ->
                        assessmentResults.add(
                            HealthAssessmentResponseActivity.AssessmentResult().apply {
                                label = assessmentData.key
                                value = assessmentData.value
                                order = assessmentData.order
                                score = currentScore
                            },
                        )
                    }
                    // An unscored answer adds 0 to the total. This value is the sumOf term,
                    // separate from the list add inside let.
                    assessmentData.score ?: 0
                }

            // Produces text such as "title : 8". A null title is rendered by string interpolation
            // as the text "null".
            mTitle.text = "${assessmentResponse.title} : $totalScore"
            // A null or empty icon skips loading and clears the image view.
            if (!TextUtils.isEmpty(assessmentResponse.icon)) {
                ImageLoader
                    .create()
                    .load(Configurations.ImageUrlConfig(assessmentResponse.icon.orEmpty()))
                    .placeholder(
                        Configurations.PlaceHolderUrlConfig(
                            com.quadevel.madura.ui.R.drawable.chat_image_placeholder,
                        ),
                    )
                    .format(Configurations.FormatConfig(IImageLoader.Formats.fit))
                    .into(mAssessmentIcon)
            } else {
                mAssessmentIcon.setImageDrawable(null)
            }
            // The listener is replaced on every bind and captures this message's payload and
            // results list. A recycled holder therefore opens the details of the message it
            // currently shows.
            mMessageView.setOnClickListener {
                mMessageView.context.startActivity(
                    HealthAssessmentResponseActivity.createIntent(
                        assessmentResponse.consultationId!!,
                        mMessageView.context,
                        assessmentResults,
                        assessmentResponse.patientName!!,
                    ),
                )
            }
        } catch (e: Exception) {
            // Logged and swallowed, so a bad payload leaves the title, icon and click handler from
            // the previous bind.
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
     * Returns null because response cells show no avatar.
     */
    override fun findAvatarView(itemView: View): ImageView? {
        return null
    }

    /**
     * The contents text view (the title with score) serves as the content view for the base
     * holder.
     */
    override fun findContentView(itemView: View): View {
        return itemView.findViewById<View>(R.id.contents)
    }

    override fun findReadIconView(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun findTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    companion object {
        private val TAG = AssessmentResponseCellViewHolder::class.java.simpleName
    }
}
