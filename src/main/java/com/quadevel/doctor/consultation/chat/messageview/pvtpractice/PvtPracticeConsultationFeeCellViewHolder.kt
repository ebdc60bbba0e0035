/*
 * Shows a chat message carrying a private practice consultation fee as a formatted amount and a
 * paid or unpaid badge. bindChatMessage parses the message's custom data into a fee payload, then
 * fills the amount, styles the status badge and wires a container click that opens the fee
 * recommendation for the payload's consultation. Any parse or bind error is logged and the views
 * keep whatever they last showed.
 */
package com.quadevel.doctor.consultation.chat.messageview.pvtpractice

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.consultation.R
import com.quadevel.eprescription.data.recommendationProviders.PvtPracticeConsultationFeeProvider
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeeMimeType
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeePayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONException
import org.json.JSONObject

/**
 * Matched exactly and case-sensitively; every other status, including null, is shown as unpaid.
 */
private const val PAYMENT_STATUS_SUCCESSFUL = "successful"

/**
 * View holder for private practice consultation fee messages.
 */
internal class PvtPracticeConsultationFeeCellViewHolder(
    private val view: View,
    listener: OnItemClickListener?,
    longListener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(view, listener!!, longListener) {

    /**
     * All three views are looked up once per holder and reused on every bind, so each bind must
     * overwrite their contents.
     */
    private val mFeeAmount: TextView = view.findViewById(R.id.tvFeeAmount)
    private val mFeePaymentStatus: TextView = view.findViewById(R.id.tvFeePaymentStatus)
    private val pvtPracticeFeeContainer: LinearLayout = view.findViewById(R.id.view_pvt_practice_consultation_fee)

    override fun bindChatMessage(chatMessage: ChatMessage) {
        try {
            val mimeTypeProtocol = MimeTypeManager.getMimeTypeProtocol(PvtPracticeConsultationFeeMimeType.mimeType)
            val payload = mimeTypeProtocol.parsePayload(JSONObject(chatMessage.getCustomData())) as PvtPracticeConsultationFeePayload

            // Set again on each bind so the click uses the payload of the message now shown. A
            // null consultationId makes the click do nothing, and each click builds a new provider
            // with an empty Bundle.
            pvtPracticeFeeContainer.setOnClickListener {
                payload.consultationId?.let {
                    PvtPracticeConsultationFeeProvider().displayRecommendation(
                        it,
                        Bundle(),
                        null
                    )
                }
            }

            mFeeAmount.text = payload.consultationFee?.let { CurrencyFormatter.format("Rp", it.toDouble().toLong()) } ?: ""

            // The constant is on the left, so a null status is simply unequal and falls to the
            // unpaid branch.
            if (PAYMENT_STATUS_SUCCESSFUL == payload.consultationFeeStatus) {
                mFeePaymentStatus.setTextColor(ResourceUtil.getColor(view.context, R.color.pvt_paid_color))
                mFeePaymentStatus.background =
                    ContextCompat.getDrawable(view.context, R.drawable.bg_pvt_payment_status_settled)
                mFeePaymentStatus.setText(R.string.paid)
            } else {
                mFeePaymentStatus.setTextColor(ResourceUtil.getColor(view.context, R.color.pvt_unpaid_color))
                mFeePaymentStatus.background =
                    ContextCompat.getDrawable(view.context, R.drawable.bg_pvt_payment_status_pending)
                mFeePaymentStatus.setText(R.string.unpaid)
            }
        } catch (ex: JSONException) {
            Log.e(TAG, "Json parsing Exception occurred: $ex")
        } catch (ex: Exception) {
            Log.e(TAG, "Exception occurred: $ex")
        }
    }

    override fun bindFooter(chatMessage: ChatMessage) {
        // no-op
    }

    override fun getDateView(itemView: View): TextView? = itemView.findViewById(R.id.date)

    override fun getAvatarView(itemView: View): ImageView? {
        return null // Doctor's avatar is not displayed
    }

    /**
     * This is the same container that gets the click listener in bindChatMessage.
     */
    override fun getContentView(itemView: View): View {
        return itemView.findViewById(R.id.view_pvt_practice_consultation_fee)
    }

    override fun getReadIcon(itemView: View): ImageView? = itemView.findViewById(R.id.icon_read)

    override fun getTimeView(itemView: View): TextView? = itemView.findViewById(R.id.time)

    companion object {
        private val TAG = PvtPracticeConsultationFeeCellViewHolder::class.java.simpleName
    }
}
