/*
 * Renders a chat message that recaps submitted forms. showMessage parses the message into a
 * FormRecapPayload and fills in the group title, a bulleted list of form titles and a styled
 * "taken on" timestamp, then sets up the recap button. A tap runs handleRecapClick, which logs
 * analytics, launches the assessment detail micro app and saves the group name and consultation ID
 * to shared preferences, in that order. Every title goes through getLocalizedTitle, which picks
 * the default text in the English version of the app and the id text otherwise. Any exception
 * during binding is caught and logged, so the cell can be left partly or wholly unfilled.
 */
package com.quadevel.doctor.consultation.chat.messageview.formrecap

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.datetime.DateUtil
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.doctor.consultation.analytics.trackFormModuleDisplayed
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.databinding.ItemCvFormRecapBinding
import com.quadevel.eprescription.R
import com.quadevel.flores.utils.CustomTypefaceSpan
import com.quadevel.madura.chat.messagetypes.form.FormRecapPayload
import com.quadevel.madura.chat.messagetypes.toFormRecapPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import com.quadevel.microplatform.MicroAppPlatform
import java.util.Locale
import timber.log.Timber

/**
 * The item click listener must not be null: the constructor asserts it with !! and throws a
 * NullPointerException otherwise.
 */
@Suppress("SpreadOperator")
class FormRecapCellViewHolder(
    private val binding: ItemCvFormRecapBinding,
    listener: OnItemClickListener?,
    longClickListener: OnLongItemClickListener?,
    private val consultationStatus: String?,
    private val consultationType: String?,
    frag: DoctorChatFragment,
    private val currentConsultationId: String?
) : BaseMessageViewHolder<ChatMessage>(itemView = binding.root.rootView, listener!!, longClickListener) {

    // --- Helper: Build Form List ---
    private fun buildFormsList(payload: FormRecapPayload): StringBuilder {
        val mString = StringBuilder("")
        // Example: forms titled A and B give "•  A", a newline, then "•  B". The newline goes only
        // between items, so there is no trailing break, and an empty form list gives an empty
        // builder.
        payload.forms.forEachIndexed { index, formItem ->
            mString.append("\u2022  ${getLocalizedTitle(formItem.title)}")
            if (index < payload.forms.size - 1) {
                mString.append("\n")
            }
        }
        return mString
    }

    // --- Dynamic Text Generators ---
    private fun buildTakenOnText(date: String?): CharSequence {
        val templateString = binding.root.context.getString(R.string.taken_on_s)
        // The styled range below is measured from index 0, so it lands on the taken word only
        // while the localized template begins with that word.
        val fullStringText = java.lang.String.format(templateString, date)

        val fullString = SpannableStringBuilder(fullStringText)

        // Define local strings to style.
        val takenString = SpannableStringBuilder(binding.root.context.getString(R.string.taken))

        val fontCall = loadFontOrDefault(binding.root.context, com.quadevel.doctor.consultation.R.font.nunito_bold)

        // The color span and the font span both run from index 0 up to the length of the
        // standalone taken string; for a five-character word that covers characters 0 to 4.
        fullString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    binding.root.context,
                    com.quadevel.doctor.consultation.R.color.color_07875a
                )
            ),
            0,
            takenString.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        // The bold font span is added only when a font is returned; the color span above is
        // applied either way.
        fontCall?.let {
            fullString.setSpan(
                CustomTypefaceSpan("", it),
                0,
                takenString.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        return TextUtils.concat(fullString)
    }

    private fun openAssessmentDetail(payload: FormRecapPayload?, subTitle: String, referrerId: String) {
        // Without both IDs the detail screen is not opened, but the tap still logs analytics and
        // saves preferences in handleRecapClick.
        if (payload == null || payload.formGroupSubmissionExternalId.isNullOrEmpty() ||
            payload.consultationId.isNullOrEmpty()
        ) return

        // Using MicroAppPlatform
        MicroAppPlatform.setSource("H4D")
        // The map carries the submission ID as screen_id, the payload's consultation ID, the
        // current consultation as referrerId and the caller's sub-title.
        MicroAppPlatform.launchMicroApp(
            /* context = */
            binding.root.context,
            "com.quadevel.assessment.detail",

            /* bundle = */
            hashMapOf(
                "screen_id" to payload.formGroupSubmissionExternalId.toString(),
                "consultationId" to payload.consultationId.toString(),
                "referrerId" to referrerId,
                "sub_title" to subTitle
            )
        )
    }

    /**
     * Runs analytics first, then navigation, then the preference writes.
     */
    private fun handleRecapClick(formRecapCellViewHolder: FormRecapCellViewHolder, payload: FormRecapPayload, s: String, it: View?) {
        formRecapCellViewHolder.logRecapAnalytics(payload)
        formRecapCellViewHolder.openAssessmentDetail(payload, s, currentConsultationId.orEmpty())
        formRecapCellViewHolder.saveRecapPreferences(payload)
    }

    // --- Helper: Save Preferences (Consolidated) ---
    private fun saveRecapPreferences(payload: FormRecapPayload) {
        // Writes through the platform context rather than the item view's context.
        SharedPreferenceUtils.create(MicroAppPlatform.context).apply {
            putString("form_group_name", getLocalizedTitle(payload.formGroupTitle).toString())
            putString("consultation_id", payload.consultationId.toString())
        }
    }

    // --- Helper: Title Resolver ---
    private fun getLocalizedTitle(title: FormRecapPayload.Title?): String? {
        return if (LangUtil.isEnglishVersion(binding.root.context)) title?.default else title?.id
    }

    private fun logRecapAnalytics(payload: FormRecapPayload) {
        trackFormModuleDisplayed(
            formGroupTitle = getLocalizedTitle(payload.formGroupTitle).toString(),
            consultationId = payload.consultationId.toString()
        )
    }

    override fun showMessage(chatMessage: ChatMessage) {
        try {
            // [PARSING]
            val payload = chatMessage.toFormRecapPayload()

            // [Recap Date Setup]
            var consultationDate = ""
            // updatedAt is parsed with toLong, and a non-numeric value throws, so the catch below
            // skips the title, form list and button setup. When updatedAt is null,
            // consultationDate stays empty and the timestamp view keeps its previous text.
            payload.updatedAt?.toLong()?.let {
                val date = DateUtil.getDateWithCustomFormat(Locale.getDefault(), "dd MMMM yyyy, HH:mm", it)

                // Using date: dd MMMM yyyy, HH:mm
                binding.tvSentDateTime.text =
                    buildTakenOnText(date)

                // The sub-title for the detail screen reuses the taken-on template with a
                // date-only format, and toString drops the spans.
                consultationDate = buildTakenOnText(
                    DateUtil.getDateWithCustomFormat(
                        Locale.getDefault(),
                        "dd MMMM yyyy", it
                    )
                ).toString()
            }

            binding.tvFormGroupTitle.text = getLocalizedTitle(payload.formGroupTitle)
            binding.tvForms.text = buildFormsList(payload)

            // Each bind replaces the previous listener, so a recycled cell opens the detail for
            // the payload it was bound to last.
            binding.btnFormRecap.setOnClickListener {
                // Pass the entire payload to analytics and navigation
                handleRecapClick(this, payload, consultationDate, it)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(e, "Exception occurred while parsing form recap")
        }
    }

    override fun clearMessage(chatMessage: ChatMessage) {
        // nothing show or hide
    }

    override fun getTimeView(itemView: View): TextView? {
        return null
    }

    override fun getAvatarView(itemView: View): ImageView? {
        return null
    }

    /**
     * Only the container is supplied to the base class; the time, avatar, status and name lookups
     * all return null.
     */
    override fun getContainerView(itemView: View): View {
        return itemView.findViewById(com.quadevel.doctor.consultation.R.id.llFormRecap)
    }

    override fun getStatusImageView(itemView: View): ImageView? {
        return null
    }

    override fun getNameView(itemView: View): TextView? {
        return null
    }
}
