/*
 * Binds a list of Filter objects to a RecyclerView, using one ComposeView per row that shows a
 * FilterItem. A click in the Compose item passes through the ViewHolder to the
 * FilterClickListener, carrying the filter name, the row index and the Filter.
 */
package com.quadevel.h4ccommons.filters.presentation.ui

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.R
import com.quadevel.h4ccommons.compose.FilterItem
import com.quadevel.h4ccommons.filters.domain.Filter

/**
 * Adapter that renders each filter as a Compose item.
 */
class FiltersAdapter(
    private var mContext: Context,
    private var filtersList: List<Filter>,
    private var actionListener: FilterClickListener?
) : RecyclerView.Adapter<FiltersAdapter.ViewHolder>() {
    /**
     * Receives the name, index and Filter that FilterItem reports through onClick.
     */
    interface FilterClickListener {
        fun onFilterClicked(
            filterName: String,
            position: Int,
            filter: Filter
        )
    }

    /**
     * The list is fixed at construction, so the count changes only if filtersList is reassigned.
     */
    override fun getItemCount(): Int = filtersList.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bind(filtersList[position], position, actionListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // There is one view type and no layout params; every new holder gets a fresh ComposeView.
        val view = ComposeView(mContext)
        return ViewHolder(view)
    }

    class ViewHolder(private val composeView: ComposeView) : RecyclerView.ViewHolder(composeView) {
        fun bind(filter: Filter, position: Int, listener: FilterClickListener?) {
            // Replaces the composition on each bind, so a recycled holder shows the new filter and
            // position.
            composeView.setContent {
                FilterItem(
                    filter = filter,
                    onClick = { filterName, pos, filt -> onItemClicked(listener, filterName, pos, filt) },
                    index = position,
                    modifier = Modifier.padding(
                        end = dimensionResource(R.dimen.margin_8dp), bottom = dimensionResource(R.dimen.margin_8dp)
                    )
                )
            }
        }

        /**
         * With a null listener, clicks do nothing.
         */
        private fun onItemClicked(listener: FilterClickListener?, filterName: String, position: Int, filter: Filter) {
            listener?.onFilterClicked(filterName, position, filter)
        }
    }
}
