/*
 * Binds one scheduled consultation row, where the consultation's status string decides which of
 * the subtext, the remaining-time label and the enter-chat and cancel buttons are shown.
 * bind(position, item) stores the row position and the search result as tags on the button it
 * wires up. onClick reads those tags back to call the schedule listener, so a click reports
 * whatever was bound last. The context is held only weakly, so once it is gone, text colours are
 * not applied and resource labels come out blank or are not shown.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.R
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationItem
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import java.lang.ref.WeakReference

/**
 * Fixed English labels for the two cancelled states, used instead of string resources.
 */
const val CANCELLED_BY_PATIENT_LABEL = "Cancelled by patient"
const val CANCELLED_BY_DOCTOR_LABEL = "Cancelled by doctor"

class ScheduleItemViewHolder(
    private val weakReferenceContext: WeakReference<Context>?,
    view: View,
    private val scheduleItemListener: NewConsultationsAdapter.ConsultationScheduleItemClickListeners?
) : BaseConsultationViewHolder(view), View.OnClickListener {
    private val tvPatientName: TextView = view.findViewById(R.id.tvPatientName)
    private val ibEnterChatRoom: ImageButton = view.findViewById(R.id.ibEnterChatRoom)
    private val ibCancel: ImageButton = view.findViewById(R.id.ibCancel)
    private val tvSubtext: TextView = view.findViewById(R.id.tvSubtext)
    private val tvConsultationRemainingTime: TextView = view.findViewById(R.id.tvConsultationRemainingTime)

    /**
     * Nothing to release here; the adapter calls this when the row leaves the window.
     */
    override fun onDetached() {
    }

    private fun applySearchTextColor() {
        // Does nothing if the context has already been collected.
        weakReferenceContext?.get()?.let { context ->
            tvSubtext.setTextColor(ResourceUtil.getColor(context, com.quadevel.eprescription.R.color.search_text_color))
        }
    }

    /**
     * Every status-only state goes through here, showing just the text with both buttons and the
     * remaining time hidden. The colour is applied only while the context is alive, but the text
     * is set either way.
     */
    private fun showStatusText(text: String, colorRes: Int) {
        weakReferenceContext?.get()?.let { context ->
            tvSubtext.setTextColor(ResourceUtil.getColor(context, colorRes))
        }
        tvConsultationRemainingTime.visibility = View.GONE
        tvSubtext.text = text
        tvSubtext.visibility = View.VISIBLE
        ibEnterChatRoom.visibility = View.GONE
        ibCancel.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun showRemainingTime(appointmentAt: Long) {
        // A null or empty result from DateTimeHelper hides the label rather than showing a bare
        // prefix.
        val remainingTimeText = DateTimeHelper.getMinutesUntil(appointmentAt)
        if (remainingTimeText.isNullOrEmpty()) {
            tvConsultationRemainingTime.visibility = View.GONE
        } else {
            // The newline puts the duration under the prefix.
            tvConsultationRemainingTime.text = "Begins in \n$remainingTimeText"
            tvConsultationRemainingTime.visibility = View.VISIBLE
        }
    }

    /**
     * Required by the base class but unused, because the adapter calls the two-argument bind.
     */
    @SuppressLint("SetTextI18n")
    override fun bind() {
        // no impl.
    }

    fun bind(position: Int, newConsultationItem: NewConsultationItem) {
        val searchResult: ConsultationSearch.Result? = newConsultationItem.consultationSearch
        // A null search result leaves every view as it was, so a recycled row keeps the previous
        // row's state.
        searchResult?.let {
            // The first three cases match lowercase status strings, while the local states compare
            // against the enum names from ScheduleLocalStatus.
            when (it.consultationStatus) {
                "scheduled" -> {
                    applySearchTextColor()
                    tvConsultationRemainingTime.visibility = View.GONE
                    // If the context is gone, this sets the subtext to null, leaving it blank.
                    tvSubtext.text = weakReferenceContext?.get()?.getString(R.string.label_appointment)
                    ibCancel.visibility = View.GONE
                    ibEnterChatRoom.visibility = View.VISIBLE
                    ibEnterChatRoom.setOnClickListener(this)
                    // These tags carry the position and result to onClick, which casts them back.
                    ibEnterChatRoom.setTag(R.id.tagPosition, position)
                    ibEnterChatRoom.setTag(R.id.tagData, it)
                }
                "approved" -> {
                    applySearchTextColor()
                    tvConsultationRemainingTime.visibility = View.GONE
                    tvSubtext.text = weakReferenceContext?.get()?.getString(R.string.label_appointment)
                    ibEnterChatRoom.visibility = View.GONE
                    // cancellable is compared to true, so null counts as not cancellable and the
                    // remaining time is shown instead.
                    if (it.cancellable == true) {
                        tvConsultationRemainingTime.visibility = View.GONE
                        ibCancel.visibility = View.VISIBLE
                    } else {
                        ibCancel.visibility = View.GONE
                        // A missing appointment time becomes 0 before it is passed to
                        // DateTimeHelper.
                        showRemainingTime(it.appointmentAt ?: 0)
                    }
                    // The listener and tags are attached whether or not the cancel button is
                    // visible.
                    ibCancel.setOnClickListener(this)
                    ibCancel.setTag(R.id.tagPosition, position)
                    ibCancel.setTag(R.id.tagData, it)
                }
                "patient_cancelled" -> showStatusText(
                    CANCELLED_BY_PATIENT_LABEL,
                    com.quadevel.eprescription.R.color.search_text_color
                )
                ScheduleLocalStatus.CANCELLING.toString() -> {
                    // Without a context, no cancelling text is shown and the row keeps whatever it
                    // showed before.
                    weakReferenceContext?.get()?.getText(R.string.label_cancelling)?.let { cancellingText ->
                        showStatusText(
                            cancellingText.toString(),
                            com.quadevel.eprescription.R.color.text_color_ruby
                        )
                    }
                }
                ScheduleLocalStatus.DOCTOR_CANCELLED.toString() -> {
                    showStatusText(
                        CANCELLED_BY_DOCTOR_LABEL,
                        com.quadevel.eprescription.R.color.search_text_color
                    )
                }
                else -> {
                    // Unknown statuses hide both buttons and the time but leave the subtext from
                    // an earlier bind.
                    ibEnterChatRoom.visibility = View.GONE
                    ibCancel.visibility = View.GONE
                    tvConsultationRemainingTime.visibility = View.GONE
                }
            }
            // The name is set for every status once a search result exists.
            tvPatientName.text = it.customerName
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ibEnterChatRoom -> {
                // The casts rely on bind having set both tags in the branch that wires this
                // button's listener.
                val itemPosition: Int = view.getTag(R.id.tagPosition) as Int
                val searchResult: ConsultationSearch.Result = view.getTag(R.id.tagData) as ConsultationSearch.Result
                // A null consultation id is passed on as an empty string.
                scheduleItemListener?.onEnterChatRoom(searchResult.consultationId.orEmpty(), searchResult, itemPosition)
            }
            R.id.ibCancel -> {
                val itemPosition: Int = view.getTag(R.id.tagPosition) as Int
                val searchResult: ConsultationSearch.Result = view.getTag(R.id.tagData) as ConsultationSearch.Result
                scheduleItemListener?.onCancelConsultation(searchResult.consultationId.orEmpty(), searchResult, itemPosition)
            }
        }
    }
}
