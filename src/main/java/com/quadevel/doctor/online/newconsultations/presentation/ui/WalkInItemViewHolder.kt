/*
 * Renders one walk-in consultation row in one of two states. A pending request shows accept and
 * reject buttons and a countdown ring. Any other status shows as cancelled. `bind(position, item)`
 * stores the request's `updatedAt`, draws the ring, then starts a `CountDownTimer` whose ticks
 * redraw it each second from the wall clock. The ring therefore tracks real elapsed time rather
 * than the number of ticks. Button clicks read the position and result back from view tags, switch
 * the row to an in-progress label and forward to the adapter listener. The timer is the shared
 * mutable state, and each bind path cancels it before reuse.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.androidcommons.widget.RoundedImageView
import com.quadevel.doctor.R
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationItem
import com.quadevel.doctor.ui.views.CircleProgressBar
import java.lang.ref.WeakReference

class WalkInItemViewHolder(
    private val weakReferenceContext: WeakReference<Context>?,
    private val requestTimeoutDurationSeconds: Int,
    view: View,
    private val walkInItemListener: NewConsultationsAdapter.ConsultationWalkInItemClickListeners?
) : BaseConsultationViewHolder(view), View.OnClickListener {

    /**
     * Stays -1 until a pending request is bound. `updateProgress` measures elapsed time against
     * it, so it must be set before that call.
     */
    private var updatedAt: Long = -1L

    private val tvPatientName: TextView = view.findViewById(R.id.tvPatientName)
    private val tvAccept: ImageButton = view.findViewById(R.id.tvAccept)
    private val tvReject: ImageButton = view.findViewById(R.id.tvReject)
    private val tvSubtext: TextView = view.findViewById(R.id.tvSubtext)
    private val ivPatientAvatar: RoundedImageView = view.findViewById(R.id.ivPatientAvatar)
    private val tvTimeOutDuration: TextView = view.findViewById(R.id.tvTimeOutDuration)
    private val progressBar: CircleProgressBar = view.findViewById(R.id.progressBar)
    /**
     * Holds the running countdown so it can be cancelled on rebind, on a button press or when the
     * context is gone. A new timer is created on each pending bind.
     */
    private var countDownTimer: CountDownTimer? = null
    private val countDownIntervalInMilliSeconds = 1000L

    // Shows the seconds elapsed since the request was updated; hides the progress once outside the timeout window.
    private fun updateProgress() {
        // Once the context has been released, stop the timer so later ticks stop redrawing this
        // row; the next line then returns early.
        if (weakReferenceContext?.get() == null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        val context = weakReferenceContext?.get() ?: return
        // Whole seconds since `updatedAt`. For example, now 1,700,000,045,500 ms and `updatedAt`
        // 1,700,000,000,000 ms give 45.
        val progressSeconds = ((System.currentTimeMillis() - updatedAt) / 1000).toInt()
        // An `updatedAt` ahead of the device clock, or one past the timeout, shows the plain
        // avatar with no ring. With a 60 s timeout, 75 s elapsed hides the ring, while exactly 60
        // s still draws with 0 remaining.
        if (progressSeconds < 0 || progressSeconds > requestTimeoutDurationSeconds) {
            resetAvatar()
            return
        }
        progressBar.setColors(
            ContextCompat.getColor(context, R.color.selected_tab_text_color),
            ContextCompat.getColor(context, R.color.ruby)
        )
        progressBar.strokeWidth = 8f
        progressBar.max = requestTimeoutDurationSeconds
        progressBar.min = progressSeconds
        progressBar.progress = progressSeconds
        // The remaining seconds, e.g. a 60 s timeout with 45 s elapsed shows "15".
        tvTimeOutDuration.text = (requestTimeoutDurationSeconds - progressSeconds).toString()

        showProgress()
    }

    /**
     * Only cancels and clears the countdown; it changes no views.
     */
    override fun bind() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun bind(position: Int, newConsultationItem: NewConsultationItem) {
        // A missing consultation result leaves the row exactly as previously bound, including any
        // running timer.
        val patient = newConsultationItem.consultationSearch ?: return
        // Only "new_consultation" gets buttons and a countdown; every other status takes the
        // cancelled path.
        when (patient.consultationStatus) {
            "new_consultation" -> {
                tvAccept.visibility = View.VISIBLE
                tvReject.visibility = View.VISIBLE
                weakReferenceContext?.get()?.let { context ->
                    tvSubtext.text = context.getText(R.string.label_new_patient_walkin)
                    tvSubtext.setTextColor(
                        ResourceUtil.getColor(
                            context,
                            com.quadevel.eprescription.R.color.search_text_color
                        )
                    )
                }
                tvSubtext.visibility = View.VISIBLE
                // The holder itself is the click listener for both buttons, so these tags are how
                // `onClick` recovers the row position and the result.
                tvAccept.setTag(R.id.tagPosition, position)
                tvAccept.setTag(R.id.tagData, patient)
                tvAccept.setOnClickListener(this)
                tvReject.setTag(R.id.tagPosition, position)
                tvReject.setTag(R.id.tagData, patient)
                tvReject.setOnClickListener(this)

                // A recycled holder may still have a timer from its previous item. Without this
                // cancel, two timers would redraw the same ring.
                countDownTimer?.cancel()
                countDownTimer = null
                updatedAt = patient.updatedAt
                // Sets the ring for the current moment, then starts the per-second redraws.
                updateProgress()
                startCountDown()
            }
            else -> {
                showCancelledState()
                // Stops any leftover timer and hides the buttons, ring and countdown.
                resetRequestState()
                tvSubtext.visibility = View.GONE
                tvTimeOutDuration.visibility = View.GONE
            }
        }
        tvPatientName.text = patient.customerName
    }

    /**
     * Unlike `resetRequestState`, this leaves the buttons visible and the timer running.
     */
    private fun resetAvatar() {
        ivPatientAvatar.setBackgroundResource(R.drawable.ic_avatar)
        progressBar.visibility = View.GONE
        tvTimeOutDuration.visibility = View.GONE
    }

    override fun onClick(view: View?) {
        // Both buttons forward `consultationId` (an empty string when null), the bound result and
        // the position.
        when (view?.id) {
            R.id.tvAccept -> {
                // The row switches to its in-progress label, which also stops the countdown,
                // before the listener is called.
                showInitialisingState()
                view?.let {
                    val position = it.getTag(R.id.tagPosition) as Int
                    val patient = it.getTag(R.id.tagData) as ConsultationSearch.Result
                    walkInItemListener?.onWalkInStart(
                        patient.consultationId.orEmpty(),
                        patient,
                        position
                    )
                }
            }
            R.id.tvReject -> {
                showRejectingState()
                view?.let {
                    val position = it.getTag(R.id.tagPosition) as Int
                    val patient = it.getTag(R.id.tagData) as ConsultationSearch.Result
                    walkInItemListener?.onWalkInCancel(
                        patient.consultationId.orEmpty(),
                        patient,
                        position
                    )
                }
            }
        }
    }

    private fun startCountDown() {
        // Runs for the timeout length in milliseconds, ticking every 1000 ms; a 60 s timeout gives
        // about 60 ticks. Each tick recomputes elapsed time from the clock, so the ring hides once
        // the request's own timeout passes, even though this timer started later. `onFinish` does
        // nothing, so the last drawn state stays until rebind.
        countDownTimer = object : CountDownTimer(
            requestTimeoutDurationSeconds * 1000L,
            countDownIntervalInMilliSeconds
        ) {
            override fun onTick(millisUntilFinished: Long) = updateProgress()
            override fun onFinish() {}
        }
        countDownTimer?.start()
    }

    /**
     * Shared by both click states and the non-pending bind; it cancels the timer but keeps the
     * reference.
     */
    private fun resetRequestState() {
        countDownTimer?.cancel()
        ivPatientAvatar.setBackgroundResource(R.drawable.ic_avatar)
        progressBar.visibility = View.GONE
        tvTimeOutDuration.visibility = View.GONE
        tvAccept.visibility = View.GONE
        tvReject.visibility = View.GONE
    }

    private fun showCancelledState() {
        weakReferenceContext?.get()?.let { context ->
            tvSubtext.text = context.getText(R.string.label_cancelled_new_request)
            tvSubtext.setTextColor(
                ResourceUtil.getColor(
                    context,
                    com.quadevel.eprescription.R.color.text_color_ruby
                )
            )
        }
        tvSubtext.visibility = View.VISIBLE
    }

    private fun showInitialisingState() {
        resetRequestState()
        weakReferenceContext?.get()?.let { context ->
            tvSubtext.text = context.getText(R.string.label_initialising)
            tvSubtext.setTextColor(ResourceUtil.getColor(context, R.color.reject_text_color))
        }
        tvSubtext.visibility = View.VISIBLE
    }

    private fun showRejectingState() {
        resetRequestState()
        weakReferenceContext?.get()?.let { context ->
            tvSubtext.text = context.getText(R.string.label_rejecting_patient)
            tvSubtext.setTextColor(
                ResourceUtil.getColor(
                    context,
                    com.quadevel.eprescription.R.color.text_color_ruby
                )
            )
        }
        tvSubtext.visibility = View.VISIBLE
    }

    /**
     * Swaps the avatar background and reveals the ring and remaining-seconds label.
     */
    private fun showProgress() {
        ivPatientAvatar.setBackgroundResource(R.drawable.doctor_avatar_light)
        progressBar.visibility = View.VISIBLE
        tvTimeOutDuration.visibility = View.VISIBLE
    }
}
