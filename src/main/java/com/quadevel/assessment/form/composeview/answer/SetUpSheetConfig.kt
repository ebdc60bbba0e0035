package com.quadevel.assessment.form.composeview.answer

import androidx.compose.ui.Modifier
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.SearchApiItem

/**
 * Data class to hold all the configuration parameters needed for the search sheet setup.
 */
data class SetUpSheetConfig(
    val modifier: Modifier,
    val assessmentViewModel: AssessmentViewModel,
    val element: ElementsApi,
    val formInterface: FormInterface,
    val searchResponseState: Result<ArrayList<SearchApiItem>>?,
    val onItemClick: (SearchApiItem) -> Unit,
    val onBottomSheetDismiss: () -> Unit,
    val onSearchItemSave: () -> Unit
)
