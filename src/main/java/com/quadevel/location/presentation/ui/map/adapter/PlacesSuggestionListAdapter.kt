/*
 * Shows address autocomplete suggestions in a RecyclerView inside the search bottom sheet and also
 * acts as that list's Filter. Typed text goes through getFilter: performFiltering fetches
 * predictions synchronously on the filter's worker thread. publishResults then swaps them in
 * through setData, logs the search and tells the sheet to stop its shimmer. Each bound row shows
 * the result's main and secondary address text and reports taps back to the sheet, which serves as
 * the OnItemClickListener.
 */
package com.quadevel.location.presentation.ui.map.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.location.HDLocationService
import com.quadevel.location.R
import com.quadevel.location.analytics.AnalyticsLogger
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.databinding.LayoutRecentSearchHdLocationItemBinding
import com.quadevel.location.presentation.ui.map.SearchAddressBottomSheet

class PlacesSuggestionListAdapter(private val searchAddressBottomSheet: SearchAddressBottomSheet) :
    RecyclerView.Adapter<PlacesSuggestionListAdapter.PlacesSuggestionViewHolder>(), Filterable {

    private val predictionList = MutableLiveData<ArrayList<GeoCodeResultApi.Result>>()
    /**
     * This is read once at construction and is null if the sheet has no context yet.
     * performFiltering asserts it is non-null.
     */
    private var context: Context? = searchAddressBottomSheet.context
    private var resultList: MutableList<GeoCodeResultApi.Result> = mutableListOf()
    /**
     * The sheet itself is the listener, so row taps and shimmer stops are delivered to it.
     */
    private var mListener: OnItemClickListener? = searchAddressBottomSheet
    /**
     * Holds only the most recently inflated row binding, since each onCreateViewHolder overwrites
     * it. The binding getter throws if it is read before any row exists.
     */
    private var _binding: LayoutRecentSearchHdLocationItemBinding? = null
    val binding get() = _binding!!

    class PlacesSuggestionViewHolder(binding: LayoutRecentSearchHdLocationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val subLocalityTv = binding.recentAddressSearchText
        val completeAddressTv = binding.deliveryNoteTv
        val suggestionContainer = binding.recentAddressSearchItemContainer
        val iconResIv = binding.iconResIv
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PlacesSuggestionViewHolder {
        _binding = LayoutRecentSearchHdLocationItemBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return PlacesSuggestionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PlacesSuggestionViewHolder, position: Int) {
        val result = resultList[position]
        // The null-safe calls leave the text null when a result has no address component.
        holder.completeAddressTv.text = result.addressComponent?.getSecondaryText(
            StyleSpan(
                Typeface.NORMAL
            )
        )?.toString()
        holder.subLocalityTv.text = result.addressComponent?.getMainText(StyleSpan(Typeface.NORMAL))
        // The listener is reset on every bind, so a recycled row reports the result now at its
        // position.
        holder.suggestionContainer.setOnClickListener {
            mListener?.onSearchSuggestionSelected(result)
        }
        holder.iconResIv.setImageResource(R.drawable.ic_location_pin)
    }

    fun setData(placeList: List<GeoCodeResultApi.Result>) {
        // Clears the list in place and redraws every row, so an empty list empties the
        // suggestions.
        resultList.clear()
        resultList.addAll(placeList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = resultList.size

    interface OnItemClickListener {
        fun onSearchSuggestionSelected(result: GeoCodeResultApi.Result)
        fun stopSearchSuggestionShimmer()
    }

    /**
     * Filter that fetches autocomplete predictions for the typed text and shows them in the list
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null constraint returns empty results with count 0, so publishResults keeps
                // the current rows.
                if (constraint != null) {
                    val searchResults =
                        HDLocationService.getAutoCompletePredictionsSync(context!!, constraint)
                    results.values = searchResults
                    // A null prediction list gives a count of 0.
                    results.count = searchResults?.size ?: 0
                }
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults?) {
                // Only non-empty results replace the list, so a search with no matches leaves the
                // earlier suggestions on screen.
                if (results != null && results.count > 0) {
                    setData(results.values as java.util.ArrayList<GeoCodeResultApi.Result>)
                    AnalyticsLogger.getInstance().trackSearchResultAddress(constraint)
                }
                // This runs whether or not results arrived, so the shimmer always ends once
                // filtering finishes.
                mListener?.stopSearchSuggestionShimmer()
            }
        }
    }

}
