/*
 * Feeds a RecyclerView of new consultations from one nullable, mutable list of
 * NewConsultationItem. Each item's viewType picks both the layout and the view holder class built
 * in onCreateViewHolder, and onBindViewHolder hands the item at a position to the matching holder.
 * The click interfaces declared at the bottom carry row actions back to whoever supplies the
 * listeners. Callers change rows only through the add, remove, replace and update methods, which
 * edit the shared list in place and then notify the adapter. Each of these except clearItems
 * catches any exception and only logs it, so a bad index is logged rather than thrown.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationItem
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationViewType
import java.lang.ref.WeakReference
import timber.log.Timber

@Suppress("TooGenericExceptionCaught")
class NewConsultationsAdapter(
    private val mContext: Context,
    private var consultationItems: MutableList<NewConsultationItem>?,
    private val slotItemListener: ConsultationSlotItemClickListeners?,
    private val walkInItemListener: ConsultationWalkInItemClickListeners?,
    private val scheduleItemListener: ConsultationScheduleItemClickListeners?
) : RecyclerView.Adapter<BaseConsultationViewHolder>() {
    /**
     * Read once when the adapter is built and handed to every walk-in holder, so a later change in
     * the data manager is not seen by this adapter.
     */
    private val requestTimeOutDuration: Int =
        DoctorApp.dataManager.quadeVelInfo.consultationRequestTimeout
    /**
     * Read once at construction and passed to every slot holder.
     */
    private val consultationPackageDuration: Long =
        DoctorApp.dataManager.userInfo.maxTimeMillis

    override fun getItemCount(): Int {
        // A null list is shown as an empty list rather than failing.
        return consultationItems?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Falls back to the slot type when the list, the item or its viewType is null, so such
        // rows are inflated as slot rows.
        return consultationItems?.get(position)?.viewType?.value
            ?: NewConsultationViewType.SLOT_VIEW_TYPE.value
    }

    fun hasWaitingForPatients(): Boolean {
        return consultationItems?.let {
            // True only when the list has more than two items and the second one is the
            // waiting-for-patients row; a two-item list returns false even if index 1 is that row.
            it.size > 2 && it[1].viewType == NewConsultationViewType.WAITING_FOR_PATIENTS
        } ?: false
    }

    fun clearItems() {
        // With a null list nothing is cleared, but the adapter is still told to redraw.
        consultationItems?.clear()
        notifyDataSetChanged()
    }

    fun addItem(position: Int, consultationItem: NewConsultationItem) {
        try {
            // Inserts after the given position, not at it: position 0 puts the item at index 1, so
            // callers pass the index of the row the new item should follow.
            consultationItems?.add(position + 1, consultationItem)
            notifyDataSetChanged()
        } catch (ex: Exception) {
            Timber.d("updateConsultationItems  ${ex.message}")
        }
    }

    fun addItems(position: Int, consultationItems: List<NewConsultationItem>) {
        try {
            // Uses the same one-past offset as addItem: position 2 with three items fills indices
            // 3 to 5.
            this.consultationItems?.addAll(position + 1, consultationItems)
            notifyDataSetChanged()
        } catch (ex: Exception) {
            Timber.d("updateConsultationItems  ${ex.message}")
        }
    }

    override fun onBindViewHolder(holder: BaseConsultationViewHolder, position: Int) {
        if (holder is WalkInItemViewHolder) {
            // Only these four holder types are bound; a banner holder matches no branch and keeps
            // its layout as inflated.
            consultationItems?.get(position)?.let { holder.bind(position, it) }
        } else if (holder is ScheduleItemViewHolder) {
            consultationItems?.get(position)?.let { holder.bind(position, it) }
        } else if (holder is SlotItemViewHolder) {
            consultationItems?.get(position)?.let { holder.bind(position, it) }
        } else if (holder is WaitingForPatientsViewHolder) {
            consultationItems?.get(position)?.let { holder.bind(position, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseConsultationViewHolder {
        // Each branch pairs a view type value with its layout, and the holders that need a context
        // get it only through a WeakReference.
        return if (viewType == NewConsultationViewType.WALK_IN_VIEW_TYPE.value) {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.new_walkin_consultation, parent, false)
            WalkInItemViewHolder(
                WeakReference<Context>(mContext),
                requestTimeOutDuration,
                view,
                walkInItemListener
            )
        } else if (viewType == NewConsultationViewType.SCHEDULE_VIEW_TYPE.value) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.new_schedule_consultation_item, parent, false)
            ScheduleItemViewHolder(WeakReference<Context>(mContext), view, scheduleItemListener)
        } else if (viewType == NewConsultationViewType.SLOT_VIEW_TYPE.value) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_new_consultation_duration, parent, false)
            SlotItemViewHolder(
                WeakReference<Context>(mContext),
                view,
                consultationPackageDuration,
                slotItemListener
            )
        } else if (viewType == NewConsultationViewType.AUTO_ACCEPT_BANNER.value) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.consultation_auto_accept_banner, parent, false)
            AutoAcceptBannerViewHolder(view)
        } else {
            // Any view type not matched above, including unknown values, becomes a
            // waiting-for-patients row.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_waiting_for_patients, parent, false)
            WaitingForPatientsViewHolder(view)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseConsultationViewHolder) {
        // Lets each holder stop its own work before RecyclerView's default handling runs.
        holder.onDetached()
        super.onViewDetachedFromWindow(holder)
    }

    fun removeItem(position: Int) {
        try {
            // Unlike the add and bulk remove methods, this removes exactly at position, with no
            // offset.
            consultationItems?.removeAt(position)
            notifyDataSetChanged()
        } catch (ex: Exception) {
            Timber.d("updateConsultationItems  ${ex.message}")
        }
    }

    fun removeItems(position: Int, length: Int) {
        try {
            // subList is a view over the shared list, so clearing it removes the rows from
            // consultationItems itself. Position 2 with length 3 removes indices 3, 4 and 5, and a
            // range past the end throws and is only logged.
            val removeItems = consultationItems?.subList(
                position + 1,
                position + 1 + length
            )
            removeItems?.clear()
            notifyDataSetChanged()
        } catch (ex: Exception) {
            Timber.d("updateConsultationItems  ${ex.message}")
        }
    }

    fun refreshItem(position: Int) {
        try {
            // Redraws one row without touching the data, for an item that was changed in place.
            notifyItemChanged(position)
        } catch (ex: Exception) {
            Timber.d("updateConsultationItems  ${ex.message}")
        }
    }

    fun replaceItems(consultationItems: List<NewConsultationItem>) {
        try {
            // Clears and refills the existing list instead of keeping the caller's list, so the
            // adapter goes on using the list it was constructed with.
            this.consultationItems?.clear()
            this.consultationItems?.addAll(consultationItems)
            notifyDataSetChanged()
        } catch (ex: Exception) {
            Timber.d("updateConsultationItems  ${ex.message}")
        }
    }

    fun updateStatus(position: Int, status: String) {
        try {
            // Writes the status straight into the item's search result. The string must be one the
            // row's holder matches, for example ScheduleLocalStatus.CANCELLING.toString(), which
            // is "CANCELLING".
            consultationItems?.get(position)?.consultationSearch?.consultationStatus = status
            notifyItemChanged(position)
        } catch (ex: Exception) {
            Timber.d("updateConsultationItems  ${ex.message}")
        }
    }

    /**
     * Common parent of the three listener interfaces; it declares no methods of its own.
     */
    interface ConsultationItemClickListeners

    /**
     * Slot rows report a timestamp together with the row position, both while a duration is being
     * changed and once one is chosen.
     */
    interface ConsultationSlotItemClickListeners : ConsultationItemClickListeners {
        fun onDurationChanged(timeStamp: Long, position: Int)
        fun onDurationSelected(timeStamp: Long, position: Int)
    }

    interface ConsultationWalkInItemClickListeners : ConsultationItemClickListeners {
        fun onWalkInStart(
            consultationId: String,
            result: ConsultationSearch.Result,
            position: Int
        )

        fun onWalkInCancel(
            consultationId: String,
            result: ConsultationSearch.Result,
            position: Int
        )
    }

    interface ConsultationScheduleItemClickListeners : ConsultationItemClickListeners {
        fun onEnterChatRoom(
            consultationId: String,
            result: ConsultationSearch.Result,
            position: Int
        )

        fun onCancelConsultation(
            consultationId: String,
            result: ConsultationSearch.Result,
            position: Int
        )
    }
}
