/*
 * Renders a chat message carrying HMO guidance. showMessage parses the payload, sets the localized
 * title, description and actions heading, then rebuilds the action list from scratch. Each action
 * row is inflated from item_action and shows its header in a semi-bold, accent-colored span,
 * followed by its plain description. Localization uses the default text in the English version and
 * the id text otherwise. Exceptions are logged, and whatever was bound before the failure stays on
 * screen.
 */
package com.quadevel.doctor.consultation.chat.messageview.hmo

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.text.CustomTypefaceSpan
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.doctor.consultation.databinding.ItemCvHmoBinding
import com.quadevel.madura.chat.messagetypes.hmo.HmoPayload
import com.quadevel.madura.chat.messagetypes.toHmoPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import timber.log.Timber

class HmoCellViewHolder(
    private val binding: ItemCvHmoBinding,
    listener: OnItemClickListener?,
    longClickListener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(itemView = binding.root.rootView, listener!!, longClickListener) {

    /**
     * Loaded once per holder on first use and reused for every action row; it is null when no font
     * is returned.
     */
    private val semiBold by lazy {
        loadSemiBoldTypeface(this)
    }

    private fun loadSemiBoldTypeface(holder: HmoCellViewHolder): Typeface? =
        loadFontOrDefault(holder.binding.root.context, com.quadevel.androidcommons.R.font.inter_semibold)

    override fun showMessage(chatMessage: ChatMessage) {
        try {
            // A null message leaves all three texts null and skips the action list, because every
            // access after it is null-safe.
            val hmoPayload = chatMessage.toHmoPayload().message

            binding.tvHmoTitle.text = getLocalizedText(hmoPayload?.title)
            binding.tvHmoDescription.text = getLocalizedText(hmoPayload?.description)
            val actionTitle = hmoPayload?.doctorActions
            binding.tvActionsTitle.text = getLocalizedText(actionTitle?.title)

            // Clearing the layout to avoid content duplication on recycle
            binding.llActionItems.removeAllViews()

            // Rows appear in ascending order, and sortedBy is stable, so items with equal order
            // keep their payload order.
            actionTitle?.items
                ?.sortedBy { it.order }
                ?.forEach { item ->
                    val header = getLocalizedText(item.header)
                    val description = getLocalizedText(item.description)

                    // Inflated with attachToRoot false so that the parent's layout params apply;
                    // the row is added explicitly below.
                    val itemView = LayoutInflater.from(binding.root.context)
                        .inflate(com.quadevel.doctor.consultation.R.layout.item_action, binding.llActionItems, false)

                    val tvBullet = itemView.findViewById<TextView>(com.quadevel.doctor.consultation.R.id.tvBullet)
                    val tvContent = itemView.findViewById<TextView>(com.quadevel.doctor.consultation.R.id.tvContent)

                    tvBullet.setTextColor(
                        ContextCompat.getColor(binding.root.context, com.quadevel.doctor.consultation.R.color.color_333333)
                    )
                    val spannable = SpannableStringBuilder()

                    // start is 0 because the builder is fresh. Example: header "Call" (4 chars)
                    // and description "patient" give "Call patient", with both spans covering
                    // indices 0 to 3.
                    val start = spannable.length
                    spannable.append(header)
                    val end = spannable.length
                    spannable.append(" ${description.orEmpty()}")

                    spannable.setSpan(semiBold?.let { CustomTypefaceSpan("", it) }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(binding.root.context, com.quadevel.designsystem.R.color.accent_hds_accent_color_h4d)
                        ),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    tvContent.text = spannable

                    binding.llActionItems.addView(itemView)
                }
        } catch (e: Exception) {
            Timber.e(e, "Exception occurred while parsing HMO payload")
        }
    }

    private fun getLocalizedText(translation: HmoPayload.Translation?): String? {
        return if (LangUtil.isEnglishVersion(binding.root.context)) {
            translation?.default
        } else {
            translation?.id
        }
    }

    override fun clearMessage(chatMessage: ChatMessage) {
        // No dynamic views or listeners to clear
    }

    override fun getTimeView(itemView: View): TextView? {
        return null
    }

    override fun getAvatarView(itemView: View): ImageView? {
        return null
    }

    /**
     * Only the llHmo container is supplied to the base class; the other view lookups return null.
     */
    override fun getContainerView(itemView: View): View {
        return itemView.findViewById(com.quadevel.doctor.consultation.R.id.llHmo)
    }

    override fun getStatusImageView(itemView: View): ImageView? {
        return null
    }

    override fun getNameView(itemView: View): TextView? {
        return null
    }
}
