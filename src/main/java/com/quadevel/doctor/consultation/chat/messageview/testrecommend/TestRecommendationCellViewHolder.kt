/*
 * Shows a chat message carrying a test recommendation as a card. Each bind parses the message's
 * custom JSON through the protocol registered for the test recommendation mime type. It then shows
 * the first procedure's name and details in the app's language and writes the sent time as a
 * label. Tapping the card or its button passes the payload's consultation id to a new
 * TestRecommendationProvider.
 */
package com.quadevel.doctor.consultation.chat.messageview.testrecommend

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.util.buildSentLabel
import com.quadevel.eprescription.data.recommendationProviders.TestRecommendationProvider
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.testrecommend.TestRecommendationMimeType
import com.quadevel.madura.chat.messagetypes.testrecommend.TestRecommendationPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONException
import org.json.JSONObject

class TestRecommendationCellViewHolder(view: View, listener: OnItemClickListener?,
                                       longItemClickListener: OnLongItemClickListener?) :
    BaseMessageViewHolder<ChatMessage>(view, listener!!, longItemClickListener) {

    /**
     * The name and details views show only the first procedure in the payload, and any later
     * procedures are ignored.
     */
    private val mTestName: TextView = view.findViewById(R.id.tvTestRecommendationName)
    private val mTestDetails: TextView = view.findViewById(R.id.tvTestRecommendationDetails)
    private val testRecommendationContainer: LinearLayout = view.findViewById(R.id.view_test_recommendation)
    private val tvRecommendationState = view.findViewById<TextView>(R.id.tvRecommendationState)
    private val ctaButton = view.findViewById<Button>(R.id.ctaButton)

    override fun bindExtras(chatMessage: ChatMessage) {
    }

    private fun openTestRecommendation(payload: TestRecommendationPayload) {
        // If consultationId is null, a click does nothing. Otherwise each click makes a new
        // provider and passes it the id, an empty Bundle and null.
        payload.consultationId?.apply {
            val recommendationProvider = TestRecommendationProvider()
            recommendationProvider.displayRecommendation(this, Bundle(), null)
        }
    }

    /**
     * The cell is cleared first, then click listeners are set before the text; if parsing or
     * reading procedures throws, nothing from an earlier bind is left.
     */
    override fun bindMessage(chatMessage: ChatMessage) {
        clearCell()
        try {
            // If the registered protocol returns another payload type, the cast throws, and the
            // catch below handles it.
            val payload = MimeTypeManager.getMimeTypeProtocol(TestRecommendationMimeType.mimeType)
                .parsePayload(JSONObject(chatMessage.getCustomData())) as TestRecommendationPayload
            // Both listeners capture this bind's payload, so a recycled cell never opens an
            // earlier message.
            testRecommendationContainer.setOnClickListener { openTestRecommendation(payload) }
            ctaButton.setOnClickListener{ openTestRecommendation(payload) }
            // The pattern gives a two-digit day, the full month name, a four-digit year and
            // 24-hour time.
            val timeStamp = chatMessage.createdAt.formatDate("dd MMMM yyyy, HH:mm")
            tvRecommendationState.text = itemView.context.buildSentLabel(timeStamp)
            // English uses the name's default field, and any other language uses its id field. A
            // null or empty procedures list throws here, which keeps this bind's listeners and
            // sent label but leaves the name and details blank.
            mTestName.text = if (LangUtil.isEnglishVersion(itemView.context)) payload.procedures!![0].displayName?.default else payload.procedures!![0].displayName?.id
            mTestDetails.text =
                if (LangUtil.isEnglishVersion(itemView.context)) payload.procedures!![0].details?.default else payload.procedures!![0].details?.id
        } catch (e: JSONException) {
            Log.e(TAG, "Json parsing Exception occurred: $e")
        } catch (e: Exception) {
            Log.e(TAG, "Exception occurred: $e")
        }
    }

    /**
     * Resets everything bindMessage may set, so a reused holder starts blank.
     */
    private fun clearCell() {
        testRecommendationContainer.setOnClickListener(null)
        ctaButton.setOnClickListener(null)
        tvRecommendationState.text = null
        mTestName.text = null
        mTestDetails.text = null
    }

    override fun getDateView(itemView: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    override fun getAvatarView(itemView: View): ImageView? {
        return null
    }

    /**
     * This is the same container that carries the click listener.
     */
    override fun getBubbleView(itemView: View): View {
        return itemView.findViewById(R.id.view_test_recommendation)
    }

    override fun getReadIcon(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun getTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    companion object {
        private val TAG = TestRecommendationCellViewHolder::class.java.simpleName
    }
}
