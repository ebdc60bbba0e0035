/*
 * Compose UI for searching diagnosis codes and picking one. DiagnosisCodeScreen links
 * DiagnosisCodeViewModel to the stateless DiagnosisCodeContent. It observes the view model's state
 * and query flows, and it forwards typing, row taps and paging requests back to the view model.
 * Navigation is driven by NavigateBack events read from the view model's uiEvents channel; each
 * carries the chosen diagnosis. The back arrow calls onNavigateBack(null) directly. The results
 * list asks for the next page when scrolling nears its end.
 */
package com.quadevel.eprescription.presentation.diagnosis

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.presentation.viewmodel.DiagnosisCodeViewModel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Screen for searching and selecting diagnosis code.
 */
@Composable
fun DiagnosisCodeScreen(
    viewModel: DiagnosisCodeViewModel,
    specialityId: String,
    presetQuery: String?,
    onNavigateBack: (DiagnosisCode?) -> Unit,
    modifier: Modifier = Modifier
) {
    // Collection pauses while the lifecycle is below STARTED, and each new emission triggers
    // recomposition.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()

    // Handle events
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this collector once per entry into composition.
        // receiveAsFlow consumes every channel event exactly once. collectLatest cancels the
        // handling of an earlier event if a newer one arrives before it finishes.
        viewModel.uiEvents.receiveAsFlow().collectLatest { event ->
            when (event) {
                is DiagnosisUiEvent.NavigateBack -> onNavigateBack(event.diagnosis)
            }
        }
    }

    // The unkeyed remember blocks keep the same lambda instances across recompositions, so
    // DiagnosisCodeContent sees stable callbacks. onBack reports null to mean no diagnosis was
    // chosen.
    DiagnosisCodeContent(
        uiState = uiState,
        searchQuery = searchQuery,
        onQueryChange = remember { { q: String -> viewModel.onSearchQueryChanged(q) } },
        onSelect = remember { { d: DiagnosisCode -> viewModel.selectDiagnosis(d) } },
        onLoadMore = remember { { viewModel.loadNextPage() } },
        onBack = remember { { onNavigateBack(null) } },
        modifier = modifier
    )
}

/**
 * The body is chosen only from uiState, searchQuery and the callbacks passed in, so this
 * composable can be previewed or tested without a view model.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DiagnosisCodeContent(
    uiState: DiagnosisScreenState,
    searchQuery: String,
    onQueryChange: (String) -> Unit,
    onSelect: (DiagnosisCode) -> Unit,
    onLoadMore: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same grey is passed to the toolbar, which draws it as its bottom border.
    val lightGrey = colorResource(R.color.disabled_grey_cccccc)
    Scaffold(
        topBar = {
            DiagnosisCodeToolbar(
                onBack = onBack,
                color = lightGrey
            )
        },
        modifier = modifier
            .fillMaxSize().semantics {
                // testTagsAsResourceId on the root exposes the test tags below it as resource ids
                // to instrumentation tests.
                testTagsAsResourceId = true
                testTag = "container"
            },
        containerColor = colorResource(R.color.white)
    ) { paddingValues ->


        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The search bar stays above whichever body branch is shown, so the query can be
            // edited while loading or when there are no results.
            DiagnosisSearchBar(
                searchQuery = searchQuery,
                onQueryChange = onQueryChange
            )

            // Branch order matters. The spinner replaces the list only while loading with no items
            // yet. During paging, for example isLoading true with 20 items, the list stays
            // visible. Any case that is neither loading-with-nothing nor isEmptyState falls
            // through to the list, which then shows at least the header.
            when {
                uiState.isLoading && uiState.searchItems.isEmpty() -> {
                    DiagnosisLoadingContent()
                }
                uiState.isEmptyState -> {
                    DiagnosisEmptyContent()
                }
                else -> {
                    DiagnosisResultsList(
                        items = uiState.searchItems,
                        headerLabel = uiState.headerLabel,
                        onSelect = onSelect,
                        onLoadMore = onLoadMore
                    )
                }
            }


        }
    }
}

/**
 * The toolbar has a fixed title and a back arrow that calls onBack. A bottom border line is drawn
 * in the given color.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiagnosisCodeToolbar(
    onBack: () -> Unit,
    color: Color,
    modifier: Modifier = Modifier
) {
    TopAppBar(
        title = {
            Text(
                text = "Possible Diagnosis",
            )
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back"
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorResource(com.quadevel.designsystem.R.color.accent_hds_accent_color_h4d),
            titleContentColor = colorResource(R.color.white),
            navigationIconContentColor = colorResource(R.color.white)
        ),
        modifier = modifier.semantics { testTag = "diagnosisCodeToolbar" }.drawBehind {
            // 1.dp is converted to pixels for the current density, so at density 3 the stroke is
            // 3px. The line runs the full width at y = size.height, the bar's bottom edge.
            val strokeWidth = 1.dp.toPx()
            val y = size.height
            drawLine(
                color = color,
                start = Offset(0f, y),
                end = Offset(size.width, y),
                strokeWidth = strokeWidth
            )
        }
    )
}

/**
 * A controlled field: the shown text is always searchQuery, and every edit only goes out through
 * onQueryChange.
 */
@Composable
fun DiagnosisSearchBar(
    searchQuery: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.background_color))
            .padding(horizontal = 10.dp, vertical = 15.dp),
        contentAlignment = Alignment.TopStart
    ) {
        TextField(
            value = searchQuery,
            onValueChange = onQueryChange,
            placeholder = {
                androidx.compose.material3.Text(
                    text = stringResource(R.string.enter_symptoms_disease_treatment)
                )
            },
            leadingIcon = {
                androidx.compose.material3.Icon(
                    painter = painterResource(R.drawable.search_gray_icon),
                    contentDescription = "Search"
                )
            },
            trailingIcon = if (searchQuery.isNotEmpty()) {
                {
                    // The clear button appears only for a non-empty query. It sends "" through the
                    // same callback as typing, so the view model handles clearing as an ordinary
                    // query change.
                    IconButton(onClick = { onQueryChange("") }, modifier = Modifier.semantics { testTag = "diagnosisCodeClearSearch" }) {
                        androidx.compose.material3.Icon(
                            painter = painterResource(R.drawable.crose_icon),
                            contentDescription = "Clear"
                        )
                    }
                }
            } else null,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = colorResource(R.color.white),
                unfocusedContainerColor = colorResource(R.color.white),
                focusedIndicatorColor = androidx.compose.ui.graphics.Color.Transparent,
                unfocusedIndicatorColor = androidx.compose.ui.graphics.Color.Transparent,
                disabledIndicatorColor = androidx.compose.ui.graphics.Color.Transparent,
                cursorColor = colorResource(R.color.search_text_color)
            ),
            textStyle = TextStyle(
                color = colorResource(R.color.search_text_color),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp
            ),
            modifier = Modifier
                .fillMaxWidth()
                .shadow(2.dp, RoundedCornerShape(8.dp))
                .semantics { testTag = "diagnosisCodeSearchBar" },
        )
    }
}

/**
 * Renders a fixed header row followed by one row per code, and triggers paging near the end.
 */
@Composable
fun DiagnosisResultsList(
    items: List<DiagnosisCode>,
    headerLabel: String,
    onSelect: (DiagnosisCode) -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Keeps the scroll position across recompositions, including when items changes.
    val listState = rememberLazyListState()

    // Detect when we need to load more items
    val shouldLoadMore by remember(items) {
        // remember(items) rebuilds this derived state whenever the list changes, so the latest
        // size is compared. Index 0 is the header, so codes sit at indexes 1..n. With 20 codes the
        // threshold is 17, so a load is requested once the 17th code is the last visible row. An
        // empty list never triggers. With 2 codes the threshold is -1, so it triggers at once.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            (lastVisibleItem?.index ?: 0) >= items.size - 3 && items.isNotEmpty()
        }
    }

    // When scrolling reaches near the end, load more
    LaunchedEffect(shouldLoadMore) {
        // Keyed on the Boolean, so onLoadMore runs only when the value changes from false to true.
        // If the condition is still true after a new page arrives, no further call happens until
        // it turns false and then true again.
        if (shouldLoadMore) {
            onLoadMore()
        }
    }

    LazyColumn(
        state = listState,
        modifier = modifier
            .fillMaxSize()
            .semantics { testTag = "diagnosisCodeResultsList" },
    ) {
        // The header is always the first entry and has a fixed key, which no diagnosis code may
        // share.
        item(
            key = "header",
            contentType = "header"
        ) {
            DiagnosisHeaderItem(headerLabel = headerLabel)
        }

        // Rows are keyed by code, so codes must be unique across all loaded pages; Compose rejects
        // duplicate keys in a lazy list. Stable keys keep row state attached to the same code when
        // pages are appended.
        items(
            items = items,
            key = { it.code },
            contentType = { "diagnosis_code" }
        ) { diagnosis ->
            val onItemClick = remember(diagnosis) { { onSelect(diagnosis) } }
            // onItemClick is remembered per diagnosis, so each row gets a stable lambda unless its
            // item changes.
            DiagnosisCodeItem(
                code = diagnosis,
                onClick = onItemClick
            )
        }
    }
}

@Composable
fun DiagnosisHeaderItem(
    headerLabel: String,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // A blank label (empty or only whitespace) shows the recommended-codes title. Any other label
    // is inserted into the search-result title. context.getString is used instead of
    // stringResource so the text can be built inside remember and recomputed only when the label
    // changes.
    val headerText = remember(headerLabel) {
        if (headerLabel.isBlank()) {
            context.getString(R.string.recommended_diagnosis_code)
        } else {
            context.getString(R.string.code_search_result_for, headerLabel)
        }
    }

    // mergeDescendants makes accessibility services and tests treat the title and divider as one
    // node.
    Column(
        modifier = modifier
            .fillMaxWidth().semantics(mergeDescendants = true) { testTag = "diagnosisListHeader" }
    ) {
        androidx.compose.material3.Text(
            text = headerText,
            style = TextStyle(
                color = colorResource(R.color.color_53565A),
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp
            ),
            modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 0.dp, bottom = 10.dp)
        )
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 10.dp),
            color = colorResource(R.color.disabled_grey_cccccc),
            thickness = 1.dp
        )
    }
}

@Composable
fun DiagnosisCodeItem(
    code: DiagnosisCode,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val diagnosisDescription = remember(code) {
        // The description is built once per DiagnosisCode value and rebuilt only when an unequal
        // code is passed.
        ICDUtils.getDiagnosisDescription(context, code)
    }

    // The whole column, divider included, is the tap target. The tag embeds the code so tests can
    // find a specific row.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .semantics { testTag = "diagnosisCodeItem_${code.code}" },
    ) {
        // Diagnosis Code
        androidx.compose.material3.Text(
            text = code.code,
            style = TextStyle(
                color = colorResource(R.color.color_999999),
                fontSize = 12.sp
            ),
            modifier = Modifier.padding(top = 16.dp, start = 16.dp, bottom = 0.dp, end = 0.dp).semantics { testTag = "diagnosisItemCode" }
        )


        // Diagnosis Description
        androidx.compose.material3.Text(
            text = diagnosisDescription,
            style = TextStyle(
                color = colorResource(R.color.color_53565A),
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp
            ),
            modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 10.dp).semantics { testTag = "diagnosisItemDescription" }
        )


        // Divider
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 10.dp),
            color = colorResource(R.color.color_dfdfdf),
            thickness = 1.dp
        )
    }
}

/**
 * A full-area centered spinner, shown only when loading with no items.
 */
@Composable
fun DiagnosisLoadingContent(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            color = colorResource(R.color.blue_green)
        )
    }
}

@Composable
fun DiagnosisEmptyContent(modifier: Modifier = Modifier) {
    // The message sits 46dp below the search bar instead of centered, and its tag lets tests
    // detect the empty state.
    Box(
        modifier = modifier
            .fillMaxSize()
            .semantics { testTag = "diagnosisCodeEmptyState" },
        contentAlignment = Alignment.TopCenter
    ) {
        androidx.compose.material3.Text(
            text = stringResource(R.string.diagnosis_not_available_in_quadevel),
            style = TextStyle(
                color = colorResource(R.color.color_53565A),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp
            ),
            modifier = Modifier.padding(top = 46.dp)
        )
    }
}
