/*
 * Bundles the click listeners, hosting fragment and consultation fields that createViewHolder
 * passes to each message holder. Equality, hashing and text form are written out by hand over all
 * eight constructor properties, which gives value semantics. That includes maxRevisedVersion,
 * which is private and cannot be read from outside the class.
 */
package com.quadevel.doctor.consultation.chat.messageview

import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener

class ViewHolderContext(
    val itemClickListener: OnItemClickListener,
    val longItemClickListener: OnLongItemClickListener?,
    val frag: DoctorChatFragment,
    val consultationStatus: String?,
    val consultationType: String?,
    private val maxRevisedVersion: Int,
    val isFromHistory: Boolean,
    val currentConsultationId: String?
) {
    /**
     * Two contexts are equal only if all eight properties match. Listeners and the fragment are
     * compared with their own equals, and the nullable fields count as equal when both are null.
     * The checks stop at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ViewHolderContext) {
            return false
        } else {
            if (itemClickListener != other.itemClickListener) {
                return false
            }
            if (longItemClickListener != other.longItemClickListener) {
                return false
            }
            if (frag != other.frag) {
                return false
            }
            if (consultationStatus != other.consultationStatus) {
                return false
            }
            if (consultationType != other.consultationType) {
                return false
            }
            if (maxRevisedVersion != other.maxRevisedVersion) {
                return false
            }
            if (isFromHistory != other.isFromHistory) {
                return false
            }
            if (currentConsultationId != other.currentConsultationId) {
                return false
            }
            return true
        }
    }

    /**
     * Hashes the same eight properties that equals compares, so equal contexts always produce
     * equal hashes. It uses the usual 31 multiplier, and a null field contributes 0. Int
     * arithmetic may overflow and wrap around, which is harmless for a hash.
     */
    override fun hashCode(): Int {
        var result = itemClickListener.hashCode()
        result = 31 * result + (longItemClickListener?.hashCode() ?: 0)
        result = 31 * result + frag.hashCode()
        result = 31 * result + (consultationStatus?.hashCode() ?: 0)
        result = 31 * result + (consultationType?.hashCode() ?: 0)
        // On the JVM an Int hashes to its own value, so maxRevisedVersion 3 adds exactly 3 at this
        // step.
        result = 31 * result + maxRevisedVersion.hashCode()
        result = 31 * result + isFromHistory.hashCode()
        result = 31 * result + (currentConsultationId?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property, including the private maxRevisedVersion. The listeners and fragment
     * appear through their own toString output.
     */
    override fun toString(): String {
        return "ViewHolderContext(" +
            "itemClickListener=$itemClickListener, " +
            "longItemClickListener=$longItemClickListener, " +
            "frag=$frag, " +
            "consultationStatus=$consultationStatus, " +
            "consultationType=$consultationType, " +
            "maxRevisedVersion=$maxRevisedVersion, " +
            "isFromHistory=$isFromHistory, " +
            "currentConsultationId=$currentConsultationId" +
            ")"
    }
}
