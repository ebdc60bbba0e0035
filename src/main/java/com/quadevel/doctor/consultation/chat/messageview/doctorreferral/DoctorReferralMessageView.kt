/*
 * Builds the chat row for doctor-referral messages. It gives the adapter its view type and layout,
 * and it creates a DoctorReferralViewHolder with the click listeners from ViewHolderContext. Its
 * companion joins a referral's specialities into one comma-separated line, which the view holder
 * shows for both named-doctor and any-doctor cards.
 */
package com.quadevel.doctor.consultation.chat.messageview.doctorreferral

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_REFERRAL
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.madura.chat.messagetypes.referral.DoctorReferralPayload

class DoctorReferralMessageView(): MessageViewProtocol {

    override val viewType: Int
        get() = TYPE_DOCTOR_REFERRAL
    override val layoutId: Int
        get() = R.layout.item_cv_doctor_referral_doctor

    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext
    ): RecyclerView.ViewHolder {
        return DoctorReferralViewHolder(itemView, context.itemClickListener, context.longItemClickListener)
    }

    companion object {
        /**
         * The language check runs for each item. In English only non-empty default names are
         * added. Otherwise the id is used, or the default when the id is null or empty. Example:
         * non-English with [{id "A", default "X"}, {id null, default "Y"}] gives "A,Y". A null
         * list gives an empty string.
         */
        fun formatSpecialities(specialities: List<DoctorReferralPayload.Speciality>?): String {
            val formatted: StringBuilder = StringBuilder("")
            specialities?.forEach {
                if (LangUtil.isEnglishVersion(DoctorConsultationConfig.requireInstance().applicationContext)) {
                    if (!it.default.isNullOrEmpty()) {
                        formatted.append(it.default).append(",")
                    }
                } else {
                    if (!it.id.isNullOrEmpty()) {
                        formatted.append(it.id).append(",")
                    } else {
                        formatted.append(it.default).append(",")
                    }
                }
            }
            // Every entry is appended with a trailing comma, so only the final one is removed. For
            // example, "A,Y," becomes "A,Y".
            return formatted.toString().removeSuffix(",")
        }
    }
}
