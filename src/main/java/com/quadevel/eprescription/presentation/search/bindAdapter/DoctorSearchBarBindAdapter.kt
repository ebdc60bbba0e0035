/*
 * Exposes the search field, clear control and progress bar of either SearchBarBinding or
 * BidanSearchBarBinding through one object. Each view is taken from the first binding and falls
 * back to the second's when that is null, so all three are null if both bindings are.
 */
package com.quadevel.eprescription.presentation.search.bindAdapter

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import com.quadevel.eprescription.databinding.BidanSearchBarBinding
import com.quadevel.eprescription.databinding.SearchBarBinding

internal class DoctorSearchBarBindAdapter(
    searchBarBinding: SearchBarBinding?,
    bidanSearchBarBinding: BidanSearchBarBinding?
) {

    val actSearch: AutoCompleteTextView?
    val ivClearSearch: View?
    val pbSearch: ProgressBar?

    init {
        actSearch = searchBarBinding?.actSearch?:bidanSearchBarBinding?.actSearch
        ivClearSearch = searchBarBinding?.ivClearSearch?: bidanSearchBarBinding?.ivClearSearch
        pbSearch = searchBarBinding?.pbSearch?: bidanSearchBarBinding?.pbSearch
    }
}
