/*
 * Shows a paged list of consultation results in a RecyclerView and adds one extra row at the end
 * whenever the network state is set and is not loaded. getItemCount, getItemViewType and
 * onCreateViewHolder all rely on hasNetworkStateRow, so they agree on whether that trailing row
 * exists. setNetworkState swaps the state and sends the matching insert, remove or change notice
 * so the view stays in step with the count. Each item holder receives the context and the optional
 * CompletedConsultationActions when it is bound.
 */
package com.quadevel.doctor.online.history.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.databinding.ItemHistoryConsultationBinding
import com.quadevel.doctor.databinding.NetworkStateItemViewHolderBinding
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.history.repository.model.NetworkState

class NewCompletedConsultationAdapter(
    private val context: Context,
    private val completedConsultationActions: CompletedConsultationActions?,
) : PagedListAdapter<ConsultationSearch.Result, RecyclerView.ViewHolder>(REPO_COMPARATOR) {
    /**
     * View type numbers: onCreateViewHolder builds the state row only for TYPE_PROGRESS (0) and
     * builds an item row for any other value.
     */
    private val TYPE_ITEM = 1
    private var TYPE_PROGRESS = 0

    companion object {
        private val REPO_COMPARATOR =
            object : DiffUtil.ItemCallback<ConsultationSearch.Result>() {
                // Full equality decides whether an existing row must be rebound with new content.
                override fun areContentsTheSame(
                    oldItem: ConsultationSearch.Result,
                    newItem: ConsultationSearch.Result,
                ): Boolean = oldItem == newItem

                // Rows count as the same consultation when the ids match, so a changed entry is
                // updated in place instead of removed and reinserted.
                override fun areItemsTheSame(
                    oldItem: ConsultationSearch.Result,
                    newItem: ConsultationSearch.Result,
                ): Boolean = oldItem.consultationId == newItem.consultationId
            }
    }

    interface CompletedConsultationActions {
        fun onConsultationClicked(
            validationId: String,
            source: String,
        )

        fun onJoinConsultation(
            consultationId: String,
            conversationId: String,
            customerName: String,
            consultationStatus: String,
        )

        fun onRefresh()

        fun showNoDnMrError()
    }

    private var networkState: NetworkState? = null

    /**
     * True for any set state other than loaded, such as loading or failed; a null state means no
     * row has been shown yet.
     */
    private fun hasNetworkStateRow(): Boolean = networkState != null && networkState != NetworkState.loaded()

    /**
     * For example, 20 loaded items plus a loading state gives a count of 21.
     */
    override fun getItemCount(): Int = super.getItemCount() + if (hasNetworkStateRow()) 1 else 0

    /**
     * Only the last position can be the state row. With 20 items and the row present, position 20
     * is TYPE_PROGRESS and positions 0 to 19 are items.
     */
    override fun getItemViewType(position: Int): Int =
        if (hasNetworkStateRow() && position == itemCount - 1) {
            TYPE_PROGRESS
        } else {
            TYPE_ITEM
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        when (holder) {
            is CompletedConsultationViewHolder -> {
                holder.bind(getItem(position), context, completedConsultationActions)
            }
            else -> (holder as NetworkStateItemViewHolder).bindState(networkState)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder =
        if (viewType == TYPE_PROGRESS) {
            NetworkStateItemViewHolder(NetworkStateItemViewHolderBinding.inflate(LayoutInflater.from(context), parent, false))
        } else {
            CompletedConsultationViewHolder(
                ItemHistoryConsultationBinding.inflate(LayoutInflater.from(context), parent, false),
            )
        }

    /**
     * The row check is read before and after the state is swapped, so the right notification can
     * be chosen.
     */
    fun setNetworkState(newNetworkState: NetworkState) {
        val previousState = networkState
        val hadExtraRow = hasNetworkStateRow()
        networkState = newNetworkState
        val hasExtraRow = hasNetworkStateRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // The new state has already removed the row from the count, so itemCount now
                // equals the row's old position. With 20 items, the row at 20 is removed.
                notifyItemRemoved(itemCount)
            } else {
                // The count now includes the new row, so it sits at itemCount - 1.
                notifyItemInserted(itemCount - 1)
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            // The row stays but its state differs, for example loading to failed, so only that
            // last row is rebound.
            notifyItemChanged(itemCount - 1)
        }
    }
}
