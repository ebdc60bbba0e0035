/*
 * Shows a modal bottom sheet where the user picks specialties from a paged full list or from
 * search results, and keeps a draft of the picks until they are confirmed. The caller supplies
 * SpecialtyBottomSheetState for data and loading flags, and SpecialtyBottomSheetActions for
 * callbacks. The sheet calls onSheetOpened when it enters composition and again on retry, calls
 * onSearchQueryChange as the user types, and calls onLoadMore when the list is scrolled near its
 * end. Each tap asks onSpecialtyToggled for the next draft, and Done hands a copy of that draft to
 * onConfirm. The private composables below draw the search field, the loading, error and list
 * bodies, and build text styles from design-system resources.
 */
package com.quadevel.doctor.registration.completeprofile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R as DesignSystemR
import com.quadevel.designsystem.compose.atoms.AppSource
import com.quadevel.designsystem.compose.atoms.CheckBoxAttributes
import com.quadevel.designsystem.compose.atoms.CheckBox
import com.quadevel.designsystem.compose.atoms.DividerType
import com.quadevel.designsystem.compose.atoms.dividerWidget
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.doctor.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpecialtyBottomSheet(
    state: SpecialtyBottomSheetState,
    actions: SpecialtyBottomSheetActions
) {
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The draft is a snapshot map keyed by specialty id, so toggles recompose the rows. It is
    // rebuilt from initialSelection only when that map changes by equality, and any unconfirmed
    // toggles are then discarded.
    val draftSelection = remember(state.initialSelection) {
        mutableStateMapOf<String, SpecialtyUiItem>().apply {
            putAll(state.initialSelection)
        }
    }
    // The full list and the search list share this one scroll state, so switching between them
    // does not reset it here.
    val listState = rememberLazyListState()
    // Search results are shown once the trimmed query has at least three characters.
    val isSearchMode = state.searchQuery.trim().length >= 3
    // Example: the query "  ca " trims to "ca", two characters, so the full specialties list stays
    // on screen; "card" switches to searchResults.
    val sourceList = if (isSearchMode) state.searchResults else state.specialties
    // Keyed on Unit, so this runs once each time the sheet enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        actions.onSheetOpened()
    }
    ModalBottomSheet(
        onDismissRequest = actions.onDismiss,
        sheetState = sheetState,
        containerColor = colorResource(DesignSystemR.color.hds_bottomsheet_color_surface)
    ) {
        // The column takes at most 90% of the available height. The list's weight(1f) gets
        // whatever is left after the header, the search field and the Done button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                HdsBottomSheetTitle(
                    stringResource(R.string.complete_profile_specialty_sheet_title)
                )
                HdsDismissText(
                    text = stringResource(R.string.complete_profile_specialty_cancel),
                    onClick = actions.onDismiss
                )
            }
            dividerWidget(
                dividerType = DividerType.BasicHorizontal,
                color = colorResource(DesignSystemR.color.hds_bottomsheet_color_handle)
            )
            // This is the negation of the first branch below. The search field is hidden only
            // while the first load runs with nothing to show, and it stays visible on the error
            // screen.
            if (!(state.isLoading && state.specialties.isEmpty())) {
                SpecialtySearchField(
                    query = state.searchQuery,
                    onQueryChange = actions.onSearchQueryChange
                )
                dividerWidget(
                    dividerType = DividerType.BasicHorizontal,
                    color = colorResource(DesignSystemR.color.hds_bottomsheet_color_handle)
                )
            }
            when {
                // Branch order matters: an initial load with an empty list wins over an error.
                // Once any specialties exist, neither loading nor an error replaces the list.
                state.isLoading && state.specialties.isEmpty() -> {
                    SpecialtySheetLoadingContent(
                        modifier = Modifier.weight(1f)
                    )
                }

                // Retry reuses onSheetOpened, so it triggers the same request as opening the
                // sheet.
                state.errorMessage != null && state.specialties.isEmpty() -> {
                    SpecialtySheetErrorContent(
                        message = state.errorMessage,
                        onRetry = actions.onSheetOpened,
                        modifier = Modifier.weight(1f)
                    )
                }

                else -> {
                    // The flags split by mode: the paging spinner and paging itself apply only to
                    // the full list, and the search spinner applies only in search mode. On each
                    // toggle, the action receives a plain copy of the draft and returns the whole
                    // next selection. The draft is cleared and refilled so that it matches the
                    // returned map exactly, removals included.
                    SpecialtySheetListContent(
                        list = sourceList,
                        selectedMap = draftSelection,
                        state = SpecialtyListLoadingState(
                            isLoadingMore = state.isLoadingMore && !isSearchMode,
                            hasMorePages = !isSearchMode && state.hasMoreSpecialties,
                            isSearchLoading = isSearchMode && state.isSearching
                        ),
                        listState = listState,
                        onLoadMore = actions.onLoadMore,
                        onToggle = { specialty ->
                            val merged = actions.onSpecialtyToggled(
                                specialty,
                                draftSelection.toMap()
                            )
                            draftSelection.clear()
                            draftSelection.putAll(merged)
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            val doneLabel = stringResource(R.string.complete_profile_specialty_done)
            // Done is enabled only while the draft has at least one entry. onConfirm gets a toMap
            // copy, so later edits to the draft do not change the map it received.
            PrimaryButtonCompose(
                modifier = Modifier.padding(horizontal = 16.dp),
                true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    isH4dButton = true,
                    text = doneLabel,
                    isEnabled = draftSelection.isNotEmpty(),
                    onClick = {
                        actions.onConfirm(draftSelection.toMap())
                    }
                )
            )
        }
    }
}

@Composable
private fun SpecialtySearchField(
    query: String,
    onQueryChange: (String) -> Unit
) {
    // The placeholder and the text field overlap in one Box. The placeholder is drawn only while
    // the query is exactly empty, so a single space hides it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        if (query.isEmpty()) {
            Text(
                text = stringResource(R.string.complete_profile_specialty_search_placeholder),
                style = hdsBottomSheetBodyTextStyle(),
                color = colorResource(DesignSystemR.color.hds_bottomsheet_color_text_body_secondary)
            )
        }
        // The field is controlled: it shows state.searchQuery, so typed text appears only after
        // the caller feeds the new value back through onQueryChange.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = hdsBottomSheetBodyTextStyle().copy(
                color = colorResource(DesignSystemR.color.hds_bottomsheet_color_text_title)
            ),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            singleLine = true,
            cursorBrush = SolidColor(
                colorResource(DesignSystemR.color.hds_bottomsheet_color_text_title)
            )
        )
    }
}

@Composable
private fun SpecialtySheetLoadingContent(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

@Composable
private fun SpecialtySheetErrorContent(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = message,
                modifier = Modifier.padding(horizontal = 24.dp),
                style = hdsBottomSheetBodyTextStyle(),
                color = colorResource(DesignSystemR.color.hds_bottomsheet_color_text_body_primary)
            )
            // Retry uses the same clickable dismiss-text style as the Cancel label in the header.
            HdsDismissText(
                text = stringResource(R.string.complete_profile_specialty_retry),
                onClick = onRetry
            )
        }
    }
}

@Composable
private fun SpecialtySheetListContent(
    list: List<SpecialtyUiItem>,
    selectedMap: SnapshotStateMap<String, SpecialtyUiItem>,
    state: SpecialtyListLoadingState,
    listState: LazyListState,
    onLoadMore: () -> Unit,
    onToggle: (SpecialtyUiItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // True once the last visible item is within three items of the end of the list.
    val isNearBottom by remember {
        // derivedStateOf re-reads the layout info on every scroll, but isNearBottom only notifies
        // readers when the Boolean flips. Example: with 20 items and the last visible index at 17,
        // 17 >= 20 - 3 gives true. The total also counts any spinner rows.
        derivedStateOf {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            if (lastVisible == null) {
                false
            } else {
                val total = listState.layoutInfo.totalItemsCount
                // When the list has no items at all, the total > 0 check keeps the result false.
                total > 0 && lastVisible.index >= total - 3
            }
        }
    }
    // The effect restarts only when isNearBottom changes, so a load request fires on a
    // false-to-true transition. If a new page arrives while the list is still near the bottom, no
    // further request is made until the flag flips again.
    LaunchedEffect(isNearBottom) {
        // In search mode hasMorePages is always false, so search results never trigger onLoadMore.
        // A load that is already in progress also blocks a second request.
        if (isNearBottom && state.hasMorePages && !state.isLoadingMore) {
            onLoadMore()
        }
    }
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        state = listState
    ) {
        // distinctBy keeps the first item for each id. LazyColumn requires unique keys and throws
        // on a duplicate, so repeated ids from merged pages must be dropped before they are keyed.
        val distinctItems = list.distinctBy { it.id }
        items(
            count = distinctItems.size,
            key = { index -> distinctItems[index].id },
            contentType = { null }
        ) { index ->
            val item = distinctItems[index]
            // Selection is checked by id, so an item that appears in the search results shows as
            // checked if the same id was picked from the full list.
            val isSelected = selectedMap.containsKey(item.id)
            SpecialtyRow(
                specialty = item,
                isSelected = isSelected,
                onClick = { onToggle(item) }
            )
        }
        // The search spinner is appended after any results already shown, so earlier matches stay
        // visible while a new search runs.
        if (state.isSearchLoading) {
            item(
                key = "search_loading",
                contentType = null
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        }
        // This row sits below the last item and counts toward totalItemsCount in the near-bottom
        // check.
        if (state.isLoadingMore) {
            item(
                key = "loading_more",
                contentType = null
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

@Composable
private fun SpecialtyRow(
    specialty: SpecialtyUiItem,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The whole row is clickable, and its background is fixed white rather than taken from a
    // design-system color.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        color = Color.White
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox forwards to the same onClick as the row, so tapping either one
                // toggles the item. The new checked value is ignored because onSpecialtyToggled
                // decides the result.
                CheckBox(
                    checkBoxAttributes = CheckBoxAttributes(
                        checked = isSelected,
                        appSource = AppSource.H4D,
                        onCheckedChange = { onClick() }
                    )
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = specialty.displayName,
                    style = hdsBottomSheetBodyTextStyle(),
                    color = colorResource(DesignSystemR.color.hds_bottomsheet_color_text_title)
                )
            }
            dividerWidget(
                dividerType = DividerType.BasicHorizontal,
                color = colorResource(DesignSystemR.color.hds_bottomsheet_color_handle)
            )
        }
    }
}

/**
 * Every call builds a new TextStyle from design-system resources: a font size, a Google Font
 * family name loaded through getProvider, and a weight. The size takes the dimension's dp number
 * as sp unchanged, so a 16dp resource becomes 16.sp.
 */
@Composable
private fun hdsBottomSheetBodyTextStyle(): TextStyle =
    TextStyle(
        fontSize = dimensionResource(
            DesignSystemR.dimen.hds_bottomsheet_text_body_font_size
        ).value.sp,
        fontFamily = FontFamily(
            Font(
                googleFont = GoogleFont(
                    stringResource(DesignSystemR.string.hds_bottomsheet_text_body_font_family)
                ),
                fontProvider = getProvider(),
                weight = fontWeight(
                    integerResource(DesignSystemR.integer.hds_bottomsheet_text_body_font_weight)
                )
            )
        )
    )

/**
 * Same construction as the body style, read from the dismiss-text resources.
 */
@Composable
private fun hdsBottomSheetDismissTextStyle(): TextStyle =
    TextStyle(
        fontSize = dimensionResource(
            DesignSystemR.dimen.hds_bottomsheet_text_dismiss_font_size
        ).value.sp,
        fontFamily = FontFamily(
            Font(
                googleFont = GoogleFont(
                    stringResource(DesignSystemR.string.hds_bottomsheet_text_dismiss_font_family)
                ),
                fontProvider = getProvider(),
                weight = fontWeight(
                    integerResource(DesignSystemR.integer.hds_bottomsheet_text_dismiss_font_weight)
                )
            )
        )
    )

/**
 * Same construction as the body style, read from the title resources.
 */
@Composable
private fun hdsBottomSheetTitleTextStyle(): TextStyle =
    TextStyle(
        fontSize = dimensionResource(
            DesignSystemR.dimen.hds_bottomsheet_text_title_font_size
        ).value.sp,
        fontFamily = FontFamily(
            Font(
                googleFont = GoogleFont(
                    stringResource(DesignSystemR.string.hds_bottomsheet_text_title_font_family)
                ),
                fontProvider = getProvider(),
                weight = fontWeight(
                    integerResource(DesignSystemR.integer.hds_bottomsheet_text_title_font_weight)
                )
            )
        )
    )

@Composable
private fun HdsBottomSheetTitle(title: String) {
    Text(
        text = title,
        style = hdsBottomSheetTitleTextStyle(),
        color = colorResource(DesignSystemR.color.hds_bottomsheet_color_text_title)
    )
}

@Composable
private fun HdsDismissText(
    text: String,
    onClick: () -> Unit
) {
    // This label serves both Cancel in the header and Retry on the error screen. The text itself
    // is the tap target, with no extra padding.
    Text(
        text = text,
        modifier = Modifier.clickable(onClick = onClick),
        style = hdsBottomSheetDismissTextStyle(),
        color = colorResource(DesignSystemR.color.hds_bottomsheet_color_text_body_secondary)
    )
}
