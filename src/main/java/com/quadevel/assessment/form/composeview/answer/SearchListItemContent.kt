/*
 * Draws one search result row in a lazy list as a clickable column holding the setUpMultiSearch
 * content and a 16dp spacer. Clicks go through SearchItemClickHandler, so they reach onItemClick
 * only outside multi-select mode. The checked state comes from the view model and is handed to
 * setUpMultiSearch with a listener that writes changes back into the same holder.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.quadevel.androidcommons.R
import com.quadevel.assessment.data.model.SearchApiItem
import kotlin.jvm.internal.Ref

class SearchListItemContent(
    private val items: List<SearchApiItem>,
    private val setUpSheetConfig: SetUpSheetConfig
) {
    @Composable
    fun itemContent(scope: LazyItemScope, i: Int) {
        val item = items[i]
        
        // A new holder is made on every composition, so the checked value restarts from
        // isSearchItemSelected each time, and listener writes do not carry over to the next
        // recomposition.
        val isChecked = Ref.BooleanRef()
        isChecked.element = setUpSheetConfig.assessmentViewModel.isSearchItemSelected(item)
        
        // Keyed on the config and item, so the click handler is reused across recompositions.
        val onClick = remember(setUpSheetConfig, item) { SearchItemClickHandler(setUpSheetConfig, item) }
        
        Column(
            modifier = Modifier.clickable(
                    onClick = onClick,
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                setUpMultiSearch(
                    Modifier.fillMaxWidth(),
                    setUpSheetConfig.assessmentViewModel,
                    isChecked.element,
                    setUpSheetConfig.element,
                    item,
                    SearchItemCheckedListener(isChecked)
                )
                Spacer(
                    modifier = Modifier.height(
                        dimensionResource(id = R.dimen.margin_16dp)
                    )
                )
            }
    }
}
