/*
 * Shows a chat cell that sums up a patient's earlier progress notes. bindMessage turns the
 * ChatMessage into a progress-notes payload and sends a consultation_start analytics event. It
 * then fills the sent time, latest diagnosis, last consultation, doctor and follow-up count, and
 * shows or hides the open button according to the consultation status given to the constructor.
 * buildSentOnText styles the leading part of the sent line, and tapping the button opens the
 * consultation history screen for the payload's consultation id. Any exception during binding is
 * logged, and the cell keeps whatever fields were set before it.
 */
package com.quadevel.doctor.consultation.chat.messageview.progressnotes

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.datetime.DateUtil
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.eprescription.R
import com.quadevel.eprescription.consulthistory.ui.ConsultationHistoryActivity
import com.quadevel.eprescription.databinding.ItemCvProgressNotesPatientBinding
import com.quadevel.flores.utils.CustomTypefaceSpan
import com.quadevel.madura.chat.messagetypes.toProgressNotesPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import java.util.Locale
import timber.log.Timber

/**
 * The listener is force-unwrapped when passed to the base class, so a null item click listener
 * throws at construction. consultationStatus and consultationType are fixed for the holder and
 * read again on every bind.
 */
class ProgressNotesCellViewHolder(
    private val binding: ItemCvProgressNotesPatientBinding,
    listener: OnItemClickListener?,
    longListener: OnLongItemClickListener?,
    private val consultationStatus: String?,
    private val consultationType: String?
) : BaseMessageViewHolder<ChatMessage>(binding.root.rootView, listener!!, longListener) {

    /**
     * Formats sent_on_s with the date, then colours and bolds the characters from 0 up to the
     * length of the separate sent string. This assumes the formatted text begins with that string;
     * if sent is 4 characters long, indexes 0 to 3 are styled.
     */
    private fun buildSentOnText(sentOnDate: String): CharSequence {
        val sentString = String.format(binding.root.context.getString(R.string.sent_on_s), sentOnDate)
        val sentTopText = SpannableStringBuilder(sentString)
        val sentTextSpannable = SpannableStringBuilder(binding.root.context.getString(R.string.sent))
        val textTypeface = loadFontOrDefault(binding.root.context, com.quadevel.doctor.consultation.R.font.nunito_bold)
        val textColor = ContextCompat.getColor(binding.root.context, com.quadevel.doctor.consultation.R.color.color_07875a)

        // Colour and bold only the leading "sent" part of the text
        sentTopText.setSpan(ForegroundColorSpan(textColor),
            0,
            sentTextSpannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // The font may fail to load, and then only the colour span is applied.
        textTypeface?.let { typeface ->
            sentTopText.setSpan(
                CustomTypefaceSpan("", typeface),
                0,
                sentTextSpannable.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        return TextUtils.concat(sentTopText)
    }

    /**
     * This cell has no avatar, read indicator, name or status view, so these getters return null.
     */
    override fun getAvatarView(itemView: View): ImageView? = null

    override fun getReadIndicatorView(itemView: View): ImageView? = null

    override fun getNameTextView(itemView: View): TextView? = null


    /**
     * followupCount is sent as treatment_history_available, converted to a string, so a null count
     * is sent as "null". The event goes only to the CleverTap plugin, and any failure is caught so
     * that binding continues.
     */
    private fun trackConsultationStart(treatmentHistoryAvailable: Int?) {
        try {
            val consultationStartMap = HashMap<String, Any>()
            consultationStartMap["treatment_history_available"] = treatmentHistoryAvailable.toString()
            Nias.trackNamedEvent(
                "consultation_start",
                consultationStartMap,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (exception: Exception) {
            Timber.e("Exception in trackConsultationStartProgressNote $exception")
        }
    }

    override fun bindMessage(chatMessage: ChatMessage) {
        try {
            val payload = chatMessage.toProgressNotesPayload()
            // This runs on every bind, so a recycled or re-bound cell sends the event again.
            trackConsultationStart(payload.followupCount)

            // A field is written only when its payload value is present, so a missing value leaves
            // the view's earlier text in place. The sent time is shown as day, full month name in
            // the default locale, year and 24-hour time.
            if (!payload.cardSentAt?.toString().isNullOrEmpty()) {
                val simpleDateFormat =
                    DateUtil.getDateWithCustomFormat(
                        Locale.getDefault(),
                        "dd MMMM yyyy, HH:mm",
                        payload.cardSentAt!!
                    )
                binding.tvSentDateTime.text = buildSentOnText(simpleDateFormat)
            }
            if (!payload.latestDiagnosis.isNullOrEmpty()) {
                binding.tvLatestDiagnosis.text = payload.latestDiagnosis
            }
            if (!payload.lastConsultation?.toString().isNullOrEmpty()) {
                val simpleDateFormat =
                    DateUtil.getDateWithCustomFormat(Locale.getDefault(), "dd MMMM yyyy", payload.lastConsultation!!)
                binding.tvLastConsultation.text = simpleDateFormat
            }
            if (!payload.doctorName.isNullOrEmpty()) {
                binding.tvConsultedWith.text = payload.doctorName
            }
            // A count of 3 formats s_times with "3".
            if (!payload.followupCount?.toString().isNullOrEmpty()) {
                String.format(binding.root.context.getString(R.string.s_times), payload.followupCount.toString()).also {
                    binding.tvFollowedUp.text = it
                }
            }
            // A null status leaves the button and panels as they were. completed or closed hides
            // the button and shows the cannot-be-viewed panel, and any other status does the
            // reverse.
            if(consultationStatus != null){
                if(consultationStatus == "completed" || consultationStatus == "closed"){
                    binding.btnProgressNotes.visibility = View.GONE
                    binding.btnProgressNotes.background = ContextCompat.getDrawable(binding.root.context,R.drawable.rect_209286_8)
                    binding.clProgressNotesCanNotBeViewed.visibility = View.VISIBLE
                    binding.viewWhite.visibility = View.GONE
                }else{
                    binding.btnProgressNotes.visibility = View.VISIBLE
                    binding.clProgressNotesCanNotBeViewed.visibility = View.GONE
                    binding.viewWhite.visibility = View.VISIBLE
                }
            }

            // The listener is set again on each bind and captures this payload. A null
            // consultationId makes the tap do nothing, and isDigitalClinicConsultation is true
            // only for the exact type digital_clinic.
            binding.btnProgressNotes.setOnClickListener {
                payload.consultationId?.let { consultationId ->
                    val intent = ConsultationHistoryActivity.createIntent(
                        binding.root.context,
                        consultationId,
                        payload.groupId,
                        isChatScreen = true,
                        isDigitalClinicConsultation = consultationType == "digital_clinic"
                    )
                    binding.root.context.startActivity(intent)
                }
            }
        } catch (exception: Exception) {
            // The exception is printed to the stack trace and also logged through Timber.
            exception.printStackTrace()
            Timber.e(exception, "Exception occurred while parsing progress notes")
        }
    }

    override fun getStatusTextView(itemView: View): TextView? = null
    /**
     * Returns the view with this id from itemView.
     */
    override fun getProgressNotesView(itemView: View): View = itemView.findViewById(R.id.progress_notes_for_patient_view)

    /**
     * Nothing is released when the message is unbound.
     */
    override fun onMessageUnbound(chatMessage: ChatMessage) {
    }
}
