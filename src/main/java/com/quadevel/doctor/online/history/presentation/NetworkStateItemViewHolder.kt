package com.quadevel.doctor.online.history.presentation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.databinding.NetworkStateItemViewHolderBinding
import com.quadevel.doctor.online.history.repository.model.NetworkState
import com.quadevel.doctor.online.history.repository.model.Status

/**
 * Shows a loader in the list while the network state is running.
 */
class NetworkStateItemViewHolder(private val binding: NetworkStateItemViewHolderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Binds the item in the item row
     * @param [networkState] the state to behave according to
     */
    fun bindState(networkState: NetworkState?) {
        // A null state or any status other than RUNNING hides the loader. GONE removes the
        // loader's space from the row.
        if (networkState?.status == Status.RUNNING) {
            binding.loaderLayout.visibility = View.VISIBLE
        } else {
            binding.loaderLayout.visibility = View.GONE
        }
    }
}
