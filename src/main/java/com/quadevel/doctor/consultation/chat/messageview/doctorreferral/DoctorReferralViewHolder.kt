/*
 * Fills a doctor-referral chat card from a message. bindMessage parses the message's custom data
 * through the registered referral mime type. It then fills either a named-doctor card (name,
 * experience, sent label, thumbnail, specialities) or an any-doctor card when the payload has no
 * doctor id. Both the container tap and the CTA tap open the referral recommendation for the
 * payload's consultation id. The views are looked up once in init, and each branch resets the
 * fields the other sets, so a recycled holder shows nothing stale.
 */
package com.quadevel.doctor.consultation.chat.messageview.doctorreferral

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.ChatHelper
import com.quadevel.doctor.consultation.util.buildSentLabel
import com.quadevel.eprescription.data.recommendationProviders.DoctorReferralRecommendationProvider
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.referral.DoctorReferralMimeType
import com.quadevel.madura.chat.messagetypes.referral.DoctorReferralPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject
import timber.log.Timber

class DoctorReferralViewHolder(
    itemView: View,
    itemClickListener: OnItemClickListener,
    onLongClickListener: OnLongItemClickListener?,
) : BaseMessageViewHolder<ChatMessage>(itemView, itemClickListener, onLongClickListener) {

    /**
     * Used to resolve the any-with-specialist string resource.
     */
    private val mContext: Context
    private val docName: TextView
    private val docSpeciality: TextView
    private val docExperience: TextView
    private val tvRecommendationState: TextView
    private val ctaButton: Button
    private val docImage: ImageView
    private val doctorReferralContainer: LinearLayout

    /**
     * The views are looked up once per holder, so the layout given by layoutId must contain each
     * of these ids.
     */
    init {
        this.mContext = itemView.getContext()
        docName = itemView.findViewById(R.id.doctorNameTv)
        docSpeciality = itemView.findViewById(R.id.specialityTv)
        docExperience = itemView.findViewById(R.id.experienceTv)
        tvRecommendationState = itemView.findViewById(R.id.tvRecommendationState)
        ctaButton = itemView.findViewById(R.id.ctaButton)
        docImage = itemView.findViewById(R.id.doctorImage)
        doctorReferralContainer = itemView.findViewById(R.id.doctorReferralView)
    }

    /**
     * With a consultation id, a new DoctorReferralRecommendationProvider shows the recommendation
     * with an empty Bundle. A null payload or id does nothing.
     */
    private fun onContainerClick(payload: DoctorReferralPayload?, view: View?) {
        val consultationId = payload?.consultationId
        if (consultationId != null) {
            DoctorReferralRecommendationProvider().displayRecommendation(
                consultationId, Bundle(), null
            )
        }
    }

    /**
     * Does the same as onContainerClick: the CTA and the container open the same recommendation.
     */
    private fun onCtaClick(payload: DoctorReferralPayload?, view: View?) {
        val consultationId = payload?.consultationId
        if (consultationId != null) {
            DoctorReferralRecommendationProvider().displayRecommendation(
                consultationId, Bundle(), null
            )
        }
    }

    override fun bindMessage(chatMessage: ChatMessage) {

        try {
            // The payload parser comes from the MimeTypeManager registry. JSONObject throws on
            // malformed custom data, and the catch below handles that.
            val mimeType = MimeTypeManager.getMimeTypeProtocol(DoctorReferralMimeType.mimeType)
            val payload = mimeType.parsePayload(JSONObject(chatMessage.getCustomData()))


            // A payload of any other type ends the bind without touching the views.
            if (payload !is DoctorReferralPayload) {
                return
            } else {
                // The container listener is set before the branch, so it applies to both card
                // shapes.
                doctorReferralContainer.setOnClickListener {
                    onContainerClick(payload, it)
                }
                // With no doctor id, the speciality line is wrapped in the "any with specialist"
                // text. Name, experience and sent label are cleared, the image shows the
                // placeholder and the CTA has no action.
                if (payload.doctorInfo?.doctorId.isNullOrEmpty()) {
                    docName.text = null
                    docExperience.text = null
                    tvRecommendationState.text = null
                    // Removes any CTA listener left by an earlier named-doctor bind of this
                    // recycled holder.
                    ctaButton.setOnClickListener(null)
                    docImage.setImageResource(
                        com.quadevel.doctor.consultation.R.drawable.ic_avatar_placeholder
                    )
                    docSpeciality.text = mContext.getString(
                        com.quadevel.qchat.R.string.any_with_specialist,
                        DoctorReferralMessageView.formatSpecialities(payload.speciality)
                    )

                } else {
                    // Sets the doctor name from doctorInfo for the named-doctor card.
                    docName.text = payload.doctorInfo?.name
                    // Experience is cleared, then written when present, as years plus months.
                    docExperience.text = null
                    payload.doctorInfo?.experience?.let {
                        docExperience.text = ChatHelper.formatExperience(
                            mContext, it.year, it.month
                        )
                    }
                    // The CTA only gets an action in the named-doctor branch.
                    ctaButton.setOnClickListener {
                        onCtaClick(payload, it)
                    }
                    // Formats the creation time as day, full month name, year and 24-hour time.
                    // buildSentLabel then wraps it into the sent label.
                    val date = chatMessage.createdAt.formatDate("dd MMMM yyyy, HH:mm")
                    tvRecommendationState.text = itemView.context.buildSentLabel(date)
                    val imageUrl = payload.doctorInfo?.thumbnail
                    // A null or empty thumbnail skips the loader and shows the placeholder
                    // directly. Otherwise the same placeholder is shown while the image loads and
                    // if loading fails.
                    if (!imageUrl.isNullOrEmpty()) {
                        ImageLoader.create()
                            .load(Configurations.ImageUrlConfig(imageUrl, 0, null))
                            .placeholder(
                                Configurations.PlaceHolderUrlConfig(
                                    com.quadevel.doctor.consultation.R.drawable.ic_avatar_placeholder, null
                                )
                            )
                            .error(
                                Configurations.ErrorUrlConfig(
                                    com.quadevel.doctor.consultation.R.drawable.ic_avatar_placeholder, null
                                )
                            )
                            .format(Configurations.FormatConfig(IImageLoader.Formats.fit))
                            .into(docImage)
                    } else {
                        docImage.setImageResource(
                            com.quadevel.doctor.consultation.R.drawable.ic_avatar_placeholder
                        )
                    }
                    // Shows the specialities as plain text here, unlike the wrapped
                    // any-with-specialist line in the other branch.
                    docSpeciality.text = DoctorReferralMessageView.formatSpecialities(payload.speciality)

                }

            }
        } catch (e: Exception) {
            // Any exception is only logged. Steps already applied stay, and the rest of the bind
            // is skipped.
            Timber.e("Exception occurred: $e")
        }

    }

    /**
     * This row binds no extras.
     */
    override fun bindMessageExtras(chatMessage: ChatMessage) {
    }

    override fun getDateView(itemView: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    override fun getTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    /**
     * Returns the referral container found on itemView. The passed view is not used.
     */
    override fun getContentView(view: View): View {
        return itemView.findViewById(R.id.doctorReferralView)
    }

    /**
     * This row has no avatar view.
     */
    override fun getAvatarView(view: View): ImageView? {
        return null
    }

    override fun getReadIconView(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

}
