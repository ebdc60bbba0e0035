/*
 * Passes a click on a search result to the sheet's onItemClick, but only when the element is not a
 * multi-select search.
 */
package com.quadevel.assessment.form.composeview.answer

import com.quadevel.assessment.data.model.SearchApiItem

internal class SearchItemClickHandler(
    private val setUpSheetConfig: SetUpSheetConfig,
    private val item: SearchApiItem
) : () -> Unit {
    override fun invoke() {
        if (!setUpSheetConfig.assessmentViewModel.isMultiSelectSearch(setUpSheetConfig.element)) {
            setUpSheetConfig.onItemClick(item)
        }
    }
}
