/*
 * Compose UI for searching test medical packages, with a header, a search field and a paged list
 * of results. The screen composable collects the view model's state and one-time events and sends
 * every user action (typing, clearing, adding a result, back, loading the next page) back to the
 * view model. The stateless content picks a loader, an empty message or the result list from that
 * state. The result list asks for the next page by itself when the user scrolls near its end.
 * Navigation and finishing happen only when the view model emits an event, never straight from a
 * click.
 */
package com.quadevel.eprescription.presentation.testpackage

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.TestMedicalResult
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE
import com.quadevel.eprescription.presentation.viewmodel.TestMedicalPackageUiEvent
import com.quadevel.eprescription.presentation.viewmodel.TestMedicalPackageUiState
import com.quadevel.eprescription.presentation.viewmodel.TestMedicalPackageViewModel
import com.quadevel.eprescription.ui.activity.TestRecommendationActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * Stateless content of the test medical package search screen.
 */
@Composable
fun TestMedicalPackageSearchContent(
    uiState: TestMedicalPackageUiState,
    onQueryChange: (String) -> Unit,
    onAddClick: (TestMedicalResult) -> Unit,
    onLoadMore: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole screen is drawn from uiState alone, so previews or tests can pass a fixed state
    // and plain lambdas without a view model.
    Scaffold(
        modifier =
            modifier
                .fillMaxSize()
                .semantics {
                    // Set on the root so the test tags of every child below are also exposed as
                    // resource ids to UI Automator.
                    testTagsAsResourceId = true
                    testTag = "container"
                },
        topBar = {
            TestPackageToolbar(
                onBackClick = onBackClick,
                backgroundColor = colorResource(R.color.disabled_grey_cccccc),
            )
        },
        containerColor = colorResource(R.color.background_color),
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.Top,
        ) {
            TestPackageSearchBar(
                searchQuery = uiState.searchQuery,
                onQueryChange = onQueryChange,
            )
            when {
                // The full-screen loader appears only while nothing is listed yet, so later page
                // loads keep the current results on screen.
                uiState.isLoading && uiState.items.isEmpty() -> {
                    TestPackageLoadingContent()
                }

                // Checked after the loader case, so a state that is loading with no items shows
                // the spinner even if isEmptyResult is also true.
                uiState.isEmptyResult -> {
                    TestPackageEmptyContent(uiState.searchQuery)
                }

                else -> {
                    // This branch is also reached with an empty list when not loading and not
                    // flagged empty, and then shows only the header.
                    TestPackageResultsContent(
                        items = uiState.items,
                        onAddClick = onAddClick,
                        onLoadMore = onLoadMore,
                    )
                }
            }
        }
    }
}

@Composable
fun TestMedicalPackageSearchScreen(
    viewModel: TestMedicalPackageViewModel,
    consultationId: String,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED, so uiState may lag until the screen
    // is visible again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Consume one-time UI events from the view model
    LaunchedEffect(Unit) {
        // Keyed on Unit, so one collector lives for as long as this screen is composed and
        // recompositions do not restart it.
        viewModel.uiEvents.collectLatest { event ->
            when (event) {
                is TestMedicalPackageUiEvent.NavigateToTestRecommendation -> {
                    // The current activity is finished after the start so back from the
                    // recommendation screen does not return here. The as? cast means finish is
                    // skipped when the context is not a ComponentActivity.
                    context.startActivity(
                        TestRecommendationActivity.createIntent(
                            event.consultationId,
                            context,
                            SCREEN_STATE.ALL_ENABLED,
                        ),
                    )
                    (context as? ComponentActivity)?.finish()
                }

                is TestMedicalPackageUiEvent.ClearSearch -> {
                    // Clearing uses the same entry point as typing an empty query, so both paths
                    // update state the same way.
                    viewModel.onSearchQueryChanged("")
                }

                is TestMedicalPackageUiEvent.Finish -> {
                    (context as? ComponentActivity)?.finish()
                }
            }
        }
    }

    // Intercept system back (hardware/gesture)
    BackHandler {
        // The system back and the toolbar arrow both pass the current query to onBackPressed, and
        // any reply comes back as one of the events handled above.
        viewModel.onBackPressed(uiState.searchQuery)
    }

    TestMedicalPackageSearchContent(
        uiState = uiState,
        onQueryChange = { viewModel.onSearchQueryChanged(it) },
        onAddClick = { viewModel.onAddProcedureClick(consultationId, it) },
        onLoadMore = { viewModel.loadNextPage() },
        onBackClick = { viewModel.onBackPressed(uiState.searchQuery) },
        modifier = modifier,
    )
}

/**
 * Besides drawing the bar, backgroundColor sets the color of the bottom separator line.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TestPackageToolbar(
    onBackClick: () -> Unit,
    backgroundColor: Color = colorResource(R.color.disabled_grey_cccccc),
    modifier: Modifier = Modifier,
) {
    TopAppBar(
        title = {
            Text(text = stringResource(R.string.test_recommendation))
        },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.navigate_up),
                )
            }
        },
        modifier =
            modifier
                .semantics { testTag = "testRecommendationToolbar" }
                // 1 dp bottom separator line
                .drawBehind {
                    // The 1 dp stroke is centred on y = size.height, the bottom edge, so half of
                    // the line falls just outside the bar's bounds.
                    drawLine(
                        color = backgroundColor,
                        start = Offset(0f, size.height),
                        end = Offset(size.width, size.height),
                        strokeWidth = 1.dp.toPx(),
                    )
                },
        colors =
            TopAppBarDefaults.topAppBarColors(
                containerColor = colorResource(R.color.white),
            ),
    )
}

@Composable
fun TestPackageSearchBar(
    searchQuery: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .background(colorResource(R.color.background_color))
                .padding(horizontal = 10.dp, vertical = 15.dp),
    ) {
        // Fully controlled by the caller: it shows searchQuery and reports each edit through
        // onQueryChange without keeping any text of its own. The font size takes the dimen's
        // number as sp, so a 14dp dimen becomes 14.sp.
        TextField(
            value = searchQuery,
            onValueChange = onQueryChange,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .shadow(
                        elevation = 2.dp,
                        shape = RoundedCornerShape(8.dp),
                    )
                    .semantics { testTag = "testPackageSearchView" },
            textStyle =
                TextStyle(
                    color = colorResource(R.color.search_text_color),
                    fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                ),
            placeholder = {
                Text(text = stringResource(R.string.test_package_procedure_search_hint))
            },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                )
            },
            trailingIcon =
                if (searchQuery.isNotEmpty()) {
                    {
                        // The clear button sends an empty string through the same callback as
                        // typing, so the view model sees an ordinary query change.
                        IconButton(onClick = { onQueryChange("") }) {
                            Icon(
                                imageVector = Icons.Default.Clear,
                                contentDescription = stringResource(R.string.text_clear_search),
                            )
                        }
                    }
                } else {
                    // A null trailingIcon hides the clear button while the query is empty.
                    null
                },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors =
                TextFieldDefaults.colors(
                    focusedContainerColor = colorResource(R.color.white),
                    unfocusedContainerColor = colorResource(R.color.white),
                    cursorColor = colorResource(R.color.search_text_color),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                ),
        )
    }
}

@Composable
fun TestPackageLoadingContent(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Centred in a Box that fills the space left below the search bar.
        CircularProgressIndicator(color = colorResource(R.color.blue_green))
    }
}

@Composable
fun TestPackageEmptyContent(
    searchQuery: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_empty_search_package),
            contentDescription = null,
        )
        Text(
            text = stringResource(R.string.text_no_result),
            modifier =
                Modifier
                    .padding(top = dimensionResource(R.dimen.margin_20dp))
                    .semantics { testTag = "labelEmptySearch" },
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // The current query is passed as the format argument of the details string, so the message
        // can name what was searched.
        Text(
            text = stringResource(R.string.text_no_result_details, searchQuery),
            modifier =
                Modifier
                    .padding(top = dimensionResource(R.dimen.margin_8dp))
                    .semantics { testTag = "textEmptySearchDetails" },
            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun TestPackageResultsContent(
    items: List<TestMedicalResult>,
    onAddClick: (TestMedicalResult) -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered here so the scroll position and the visible-item info used by the paging check
    // survive recomposition.
    val listState = rememberLazyListState()

    // Trigger next-page load when within 3 items of the end
    val shouldLoadMore by remember(items) {
        // derivedStateOf reads the list layout on every scroll but only notifies when the Boolean
        // result flips. Keyed on items, it is rebuilt with the new size after each page arrives.
        derivedStateOf {
            // Indices count the header at index 0, so the data item items[i] sits at list index i
            // + 1. With nothing laid out yet, the index falls back to 0.
            val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Example: with 20 items the list indices run 0..20, and the condition turns true once
            // index 17 (items[16]) is visible. With 2 items, 0 >= -1 is already true on first
            // layout. An empty list never triggers.
            lastVisibleIndex >= items.size - 3 && items.isNotEmpty()
        }
    }
    // The effect restarts only when the Boolean changes, so onLoadMore runs once per false-to-true
    // change and not on every scroll frame. If the value stays true after a page is appended, no
    // new call is made.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) onLoadMore()
    }

    LazyColumn(
        modifier =
            modifier
                .fillMaxSize()
                .semantics { testTag = "rvTestRecommedation" },
        state = listState,
        contentPadding =
            PaddingValues(
                horizontal = dimensionResource(R.dimen.margin_16dp),
                vertical = dimensionResource(R.dimen.margin_16dp),
            ),
    ) {
        // The fixed "header" key keeps this row apart from the result rows, whose keys come from
        // slugs or hashes.
        item(key = "header", contentType = "header") {
            Text(
                text = stringResource(R.string.procedure_frequently_recommended),
                modifier = Modifier.padding(bottom = dimensionResource(R.dimen.margin_12dp)),
                fontSize = 14.sp,
            )
        }
        // Each result's first slug, or its hashCode when slugs is null or empty, must be distinct
        // across the list, because LazyColumn rejects duplicate keys.
        items(
            count = items.size,
            key = { index -> items[index].slugs?.firstOrNull() ?: items[index].hashCode() },
            contentType = { "test_package" },
        ) { index ->
            val result = items[index]
            // Remembered per result so each row gets a stable lambda instance across
            // recompositions instead of a new one each time.
            val onItemAddClick = remember(result) { { onAddClick(result) } }
            // The row only reports clicks, and the view model decides what adding a result does.
            TestPackageItem(
                result = result,
                onAddClick = onItemAddClick,
            )
        }
    }
}
