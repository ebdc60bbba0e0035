/*
 * Shows a search question as a tappable text field and, while open, a bottom sheet of remote
 * results. Typed text goes out through the form interface, and results come back through the view
 * model's search LiveData. Picks are written straight onto the element and pushed with
 * updateElement. For multi-select, the view model's searchSubmissionDetails is the shared working
 * list: the field tap seeds it from the element, each result checkbox edits it, and Save copies it
 * back onto the element.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.MetaDataApi
import com.quadevel.assessment.data.model.SearchApiItem
import com.quadevel.assessment.data.model.SubmissionDetailsApi

/**
 * A remote-search question: the field opens a sheet where typed text is searched on the element's
 * endpoint. A single-select search answers with the tapped item; a multi-select one keeps the
 * checked items as chips and saves them together.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchAnswerView(
    assessmentViewModel: AssessmentViewModel,
    element: ElementsApi,
    formInterface: FormInterface,
) {
    // Null until the first search response arrives, so the sheet lists no items before then.
    val searchResponse by assessmentViewModel.searchResponseLiveData.observeAsState()
    // All three states are keyed by the element's externalId, so reusing this composable for
    // another element resets them instead of carrying over an open sheet, typed text or answer.
    var showSheet by remember(element.externalId) { mutableStateOf(false) }
    var keyword by remember(element.externalId) { mutableStateOf("") }
    // Seeded from the element's stored text so a saved answer shows on first draw; the pick and
    // save handlers below update it alongside the element.
    var answer by remember(element.externalId) { mutableStateOf(element.selectedSearchText.orEmpty()) }
    // Missing parameters give 0, so every keystroke, even one that clears the field, sends a
    // search.
    val minLength = element.additionalElementAttributes?.parameters?.minTextLength ?: 0
    val isMultiSelect = assessmentViewModel.isMultiSelectSearch(element)

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = answer.ifEmpty { assessmentViewModel.getPlaceHolderText(element) ?: stringResource(R.string.select_option) },
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Resets the shared working list to this element's saved picks before the
                    // sheet opens, so unsaved ticks from an earlier sheet or another element are
                    // dropped.
                    assessmentViewModel.searchSubmissionDetails = element.submissionDetails.orEmpty()
                    showSheet = true
                }
                .padding(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp))
                .testTag("assessment_search_field_${element.externalId}"),
        )
        if (isMultiSelect) {
            // Chips show the element's saved details, not the working list, so they change only
            // after Save or a pick.
            val chips = element.submissionDetails.orEmpty()
            LazyRow { items(chips.size) { i -> MultiSearchItemContent(chips, assessmentViewModel).itemContent(this, i) } }
        }
    }

    // While the sheet is closed, composition ends here after the field and chips.
    if (!showSheet) return
    // onItemClick replaces any earlier answer with the one tapped item, so a single-select element
    // holds at most one detail. onSearchItemSave copies the working list into a new ArrayList, so
    // later checkbox edits do not change the element. It marks the element answered only when the
    // list is non-empty and joins the names, e.g. two picks named A and B show as "A, B".
    val sheetConfig = SetUpSheetConfig(
        modifier = Modifier.fillMaxWidth(),
        assessmentViewModel = assessmentViewModel,
        element = element,
        formInterface = formInterface,
        searchResponseState = searchResponse,
        onItemClick = { item ->
            element.submissionDetails = arrayListOf(item.toSubmissionDetails(element))
            element.selectedSearchText = item.title ?: item.name
            element.isAnswerAvailable = true
            answer = element.selectedSearchText.orEmpty()
            assessmentViewModel.updateElement(element)
            showSheet = false
        },
        onBottomSheetDismiss = { showSheet = false },
        onSearchItemSave = {
            element.submissionDetails = ArrayList(assessmentViewModel.searchSubmissionDetails)
            element.isAnswerAvailable = assessmentViewModel.searchSubmissionDetails.isNotEmpty()
            answer = assessmentViewModel.searchSubmissionDetails.mapNotNull { it.metaData?.name }.joinToString(", ")
            assessmentViewModel.updateElement(element)
            showSheet = false
        },
    )
    ModalBottomSheet(onDismissRequest = sheetConfig.onBottomSheetDismiss) {
        Column(modifier = Modifier.padding(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))) {
            // With minLength 3, typing "ab" only updates the field while "abc" sends a search;
            // each further character sends another.
            OutlinedTextField(
                value = keyword,
                onValueChange = {
                    keyword = it
                    if (it.length >= minLength) formInterface.onElementAnswer(element, it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("assessment_search_input"),
                placeholder = { Text(stringResource(R.string.enter_min_search_characters, minLength)) },
                singleLine = true,
            )
            val items = sheetConfig.searchResponseState?.data.orEmpty()
            LazyColumn {
                items(items.size) { i -> SearchListItemContent(items, sheetConfig).itemContent(this, i) }
            }
            // Only multi-select gets a Save button; single-select answers through onItemClick.
            if (isMultiSelect) {
                TextButton(onClick = sheetConfig.onSearchItemSave) { Text(stringResource(R.string.search_yes_save)) }
            }
        }
    }
}

/** One search result: its title, with a checkbox when the search takes several items. */
@Composable
internal fun setUpMultiSearch(
    modifier: Modifier,
    assessmentViewModel: AssessmentViewModel,
    isChecked: Boolean,
    element: ElementsApi,
    item: SearchApiItem,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Keyed by the item and the incoming isChecked, so a new isChecked from the caller replaces
    // the local tick; between such changes a tap flips it at once.
    var checked by remember(item.externalId, isChecked) { mutableStateOf(isChecked) }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(text = item.title ?: item.name.orEmpty(), modifier = Modifier.weight(1f))
        if (assessmentViewModel.isMultiSelectSearch(element)) {
            // Any entry with this item's externalId is removed first, then one fresh entry is
            // added when checked. Ticking twice therefore never duplicates it, and unticking
            // removes it. The list is assigned anew rather than edited in place.
            Checkbox(
                checked = checked,
                onCheckedChange = { value ->
                    checked = value
                    onCheckedChange(value)
                    val others = assessmentViewModel.searchSubmissionDetails.filter { it.metaData?.externalId != item.externalId }
                    assessmentViewModel.searchSubmissionDetails =
                        if (value) others + item.toSubmissionDetails(element) else others
                },
            )
        }
    }
}

/**
 * value and metaData.name both take the title, falling back to name; type falls back to the
 * element's searchFor parameter, and source is the lowercase SYSTEM name, "system".
 */
private fun SearchApiItem.toSubmissionDetails(element: ElementsApi) = SubmissionDetailsApi(
    value = title ?: name,
    signedUrl = null,
    optionExternalId = null,
    documentName = null,
    contentLength = null,
    metaData = MetaDataApi(
        name = title ?: name,
        externalId = externalId,
        source = SearchItemSource.SYSTEM.name.lowercase(),
        type = type ?: element.additionalElementAttributes?.parameters?.searchFor,
    ),
)
