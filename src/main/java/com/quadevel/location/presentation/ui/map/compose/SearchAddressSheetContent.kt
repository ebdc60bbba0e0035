/*
 * Renders an address search sheet from a SearchAddressSheetUiState and reports every user
 * interaction through SearchAddressSheetActions, so all the state it shows is owned by the caller.
 * A fixed header holds the search field, an optional cancel link and an optional "select via map"
 * row. Below it, one list fills the remaining height: geocode suggestions (or loading
 * placeholders) when state.isQueryLongEnough is true, otherwise the filtered address book. Both
 * lists share AddressRow for row layout and dividedItems for padding and dividers. One remembered
 * hideKeyboard lambda closes the soft keyboard on the IME search key and on any touch inside the
 * suggestion list.
 */
package com.quadevel.location.presentation.ui.map.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.location.R
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.presentation.model.AddressBookItem

/**
 * Number of placeholder rows that suggestionSkeletons emits while isSuggestionLoading is true.
 */
private const val SUGGESTION_SKELETON_COUNT = 4

/** Maximum number of characters the search field accepts. */
const val MAX_SEARCH_QUERY_LENGTH = 200

/** Minimum search query length. */
const val MIN_SEARCH_QUERY_LENGTH = 3

/**
 * Only these three addressType strings are shown in the address book list, and the comparison is
 * exact and case-sensitive. Any other value is dropped by AddressBookList's filter and never
 * reaches AddressBookRow.
 */
private fun isDisplayableAddress(addressBookItem: AddressBookItem) =
    addressBookItem.addressType == "current_address" ||
        addressBookItem.addressType == "saved_address" ||
        addressBookItem.addressType == "recent_address"

@Composable
private fun savedAddressIconAndLabel(label: String?): Pair<Int, String> =
    when (label?.lowercase()) {
        "home" -> {
            Pair(R.drawable.ic_home_disabled, stringResource(R.string.address_home))
        }

        "work", "office" -> {
            Pair(R.drawable.ic_work_disabled, stringResource(R.string.address_work))
        }

        "other" -> {
            Pair(R.drawable.ic_star_disabled, stringResource(R.string.address_others))
        }

        else -> {
            // An unrecognized label is shown exactly as given, with the work glyph as the icon. A
            // null label gives an empty string, so the row shows no label text. For example, "Gym"
            // is displayed as "Gym".
            Pair(R.drawable.ic_work_disabled, label.orEmpty())
        }
    }

/**
 * Compose Search Address sheet: a header with the search field, followed by either the geocode
 * suggestions or the caller-supplied [AddressBookItem] list (current / saved / recent).
 */
@Composable
@Suppress("LongMethod")
fun SearchAddressSheetContent(
    state: SearchAddressSheetUiState,
    actions: SearchAddressSheetActions,
    modifier: Modifier = Modifier,
) {
    // May be null when no keyboard controller is available; the safe call below then makes hiding
    // a no-op.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on the controller, so the same lambda instance survives recompositions and is rebuilt
    // only when the controller changes. It is passed both as the search field's onSearch and as
    // the suggestion list's onTouch.
    val hideKeyboard: () -> Unit = remember(keyboardController) { { keyboardController?.hide() } }

    // Scrim background over the full size, with the white sheet drawn on top. The nested-scroll
    // interop connection forwards the lazy lists' scroll events to the hosting Android View, so a
    // View-based parent can react to them.
    Box(
        modifier = modifier
            .fillMaxSize()
            // Expose the nested testTags as resource ids for UI tests.
            .semantics {
                testTagsAsResourceId = true
            }.background(HDLocationColors.SheetScrim)
            .nestedScroll(rememberNestedScrollInteropConnection()),
    ) {
        // White column with only the top corners rounded, which gives the sheet its shape over the
        // scrim.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
        ) {
            // The IME search key only hides the keyboard. Query text reaches the caller solely
            // through onQueryChanged on each edit.
            SheetHeader(state, actions, hideKeyboard)

            // weight(1f) gives whichever list is shown all the height left under the header, so it
            // scrolls inside the sheet instead of measuring unbounded.
            val listModifier = Modifier
                .fillMaxWidth()
                .weight(1f)
            // Switches the entire body: the caller's flag decides between suggestions and the
            // address book, and the address book is not shown while suggestions are.
            if (state.isQueryLongEnough) {
                SuggestionList(
                    state = state,
                    actions = actions,
                    onTouch = hideKeyboard,
                    modifier = listModifier,
                )
            } else {
                AddressBookList(
                    addressBookItems = state.addressBookItems,
                    actions = actions,
                    modifier = listModifier,
                )
            }
        }
    }
}

/** Drag handle, title, search field with optional cancel, optional "select via map" row and a divider. */
@Composable
private fun ColumnScope.SheetHeader(
    state: SearchAddressSheetUiState,
    actions: SearchAddressSheetActions,
    onSearch: () -> Unit,
) {
    // Drag handle: a 46×4 dp shimmer-coloured bar centred at the top of the sheet.
    Box(
        Modifier
            .padding(top = 8.dp)
            .size(width = 46.dp, height = 4.dp)
            .background(HDLocationColors.Shimmer)
            .align(Alignment.CenterHorizontally),
    )

    Text(
        text = stringResource(R.string.set_address),
        modifier = Modifier.padding(start = 15.dp, top = 20.dp),
        color = HDLocationColors.TextDarkBlack,
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = nunitoFontFamily,
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 28.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The field takes the row's spare width, leaving room for the optional cancel text at the
        // end.
        SearchField(
            query = state.query,
            onQueryChange = actions::onQueryChanged,
            onSearch = onSearch,
            modifier = Modifier
                .weight(1f)
                .padding(start = 15.dp, end = 10.dp),
        )
        // The cancel link calls onClearSearch, which is a different action from the field's own
        // clear icon (that one sends an empty query through onQueryChanged).
        if (state.canDismissWithQuery) {
            Text(
                text = stringResource(R.string.cancel),
                modifier = Modifier
                    .testTag("cancel_button")
                    .clickable(onClick = actions::onClearSearch)
                    .padding(end = 10.dp),
                color = HDLocationColors.TextDarkBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = nunitoFontFamily,
            )
        }
    }

    // The "select via map" row appears only when the state is dismissible, independent of the
    // query length.
    if (state.isDismissible) {
        SelectOnMapRow(onClick = actions::onSelectOnMap)
    }

    Divider(
        modifier = Modifier.padding(horizontal = 14.dp),
        thickness = 1.dp,
        color = HDLocationColors.Divider,
    )
}

/**
 * Controlled single-line text field: it displays `query` and reports edits upward, so typed text
 * appears only after the caller feeds the new value back through state. It swaps a search glyph
 * for a clear button once text exists.
 */
@Composable
@Suppress("LongMethod")
private fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier,
) {
    val textStyle = TextStyle(
        color = HDLocationColors.TextBlack,
        fontSize = 14.sp,
        fontFamily = nunitoFontFamily,
    )
    Row(
        modifier = modifier
            .height(48.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .border(1.dp, HDLocationColors.Divider, RoundedCornerShape(4.dp))
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BasicTextField(
            value = query,
            onValueChange = { onQueryChange(it.take(MAX_SEARCH_QUERY_LENGTH)) },
            modifier =
                Modifier
                    .weight(1f)
                    .padding(end = 10.dp)
                    .testTag("addressSearchTv"),
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch() }),
            singleLine = true,
            cursorBrush = SolidColor(HDLocationColors.SelectOnMapRed),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.CenterStart) {
                    // The hint shares the Box with the real text field and is drawn only while the
                    // query is empty, so it never overlaps typed text.
                    if (query.isEmpty()) {
                        Text(
                            text = stringResource(R.string.search_for_an_address),
                            style = textStyle.copy(color = HDLocationColors.TextHintGrey),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                    innerTextField()
                }
            },
        )
        // An empty query shows a decorative search icon. Otherwise a clickable cross appears that
        // clears the text by sending "" through onQueryChange.
        if (query.isEmpty()) {
            Image(
                painter = painterResource(R.drawable.ic_search_gunmetal),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .testTag("searchIV"),
            )
        } else {
            Image(
                painter = painterResource(R.drawable.ic_cross_gunmetal),
                contentDescription = stringResource(R.string.cancel),
                modifier = Modifier
                    .testTag("clearSearchIv")
                    .clickable { onQueryChange("") }
                    .padding(4.dp),
            )
        }
    }
}

/** "Select via map" row: a map glyph and a red label. */
@Composable
private fun SelectOnMapRow(onClick: () -> Unit) {
    // clickable comes before padding, so the padded area is also part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("selectOnMapTv")
            .clickable(onClick = onClick)
            .padding(start = 17.dp, top = 12.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_search_map_gunmetal),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = stringResource(R.string.select_via_map),
            color = HDLocationColors.SelectOnMapRed,
            fontSize = 14.sp,
            fontFamily = nunitoFontFamily,
        )
    }
}

/**
 * Suggestion list, or skeleton rows while loading. Any touch inside it hides the keyboard without
 * blocking scrolling or row clicks.
 */
@Composable
private fun SuggestionList(
    state: SearchAddressSheetUiState,
    actions: SearchAddressSheetActions,
    onTouch: () -> Unit,
    modifier: Modifier,
) {
    LazyColumn(
        modifier = modifier
            .testTag("searchSuggestionRv")
            .pointerInput(Unit) {
                awaitEachGesture {
                    // requireUnconsumed = false lets this loop see a press even when a child row
                    // has already consumed it. The down event is not consumed here, so taps and
                    // scrolls still reach the rows.
                    awaitFirstDown(requireUnconsumed = false)
                    onTouch()
                }
            },
    ) {
        // While loading, the placeholders fully replace any previous suggestions.
        if (state.isSuggestionLoading) {
            suggestionSkeletons()
        } else {
            dividedItems(state.suggestions) { result ->
                SuggestionRow(result = result) { actions.onSuggestionSelected(result) }
            }
        }
    }
}

/** Placeholder rows shown while suggestions are loading. */
private fun LazyListScope.suggestionSkeletons() {
    // Each placeholder is a 48 dp shimmer block, padded like a real row.
    items(SUGGESTION_SKELETON_COUNT) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp)
                .height(48.dp)
                .background(HDLocationColors.Shimmer),
        )
    }
}

/**
 * One geocode result, drawn with the location-pin icon. It reuses the same container and text test
 * tags as recent address rows.
 */
@Composable
private fun SuggestionRow(
    result: GeoCodeResultApi.Result,
    onClick: () -> Unit,
) {
    AddressRow(
        iconRes = R.drawable.ic_location_pin,
        testTag = "recent_address_search_item_container",
        onClick = onClick,
    ) {
        // A null addressComponent yields empty text rather than hiding the line.
        Text(
            text = result.addressComponent?.formatAddress().orEmpty(),
            modifier = Modifier.testTag("recent_address_search_text"),
            color = HDLocationColors.TextDarkBlack,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = nunitoFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
        )
        // Unlike NoteText, this delivery-note line is always composed, even when the note is
        // empty, keeping its 4 dp top padding.
        Text(
            text = result.addressComponent?.deliveryNote().orEmpty(),
            modifier = Modifier
                .padding(top = 4.dp)
                .testTag("delivery_note_tv"),
            color = HDLocationColors.TextDarkBlack,
            fontSize = 12.sp,
            fontFamily = nunitoFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
@Suppress("LongMethod")
private fun AddressBookList(
    addressBookItems: List<AddressBookItem>,
    actions: SearchAddressSheetActions,
    modifier: Modifier,
) {
    LazyColumn(modifier = modifier.testTag("recentSearchRv")) {
        // Filtering happens before dividedItems, so the divider rule counts only displayable
        // items. For example, five items with two unknown types give three rows, and dividers are
        // shown.
        dividedItems(addressBookItems.filter(::isDisplayableAddress)) { item ->
            AddressBookRow(addressBookItem = item) { actions.onSavedAddressSelected(item) }
        }
    }
}

@Composable
@Suppress("LongMethod")
private fun AddressBookRow(
    addressBookItem: AddressBookItem,
    onClick: () -> Unit,
) {
    // Recent addresses show the history icon, the full address and an optional note, with no label
    // line.
    if (addressBookItem.addressType == "recent_address") {
        AddressRow(
            iconRes = R.drawable.ic_recent_address_map_history,
            testTag = "recent_address_search_item_container",
            onClick = onClick,
        ) {
            Text(
                text = addressBookItem.fullAddress,
                modifier = Modifier.testTag("recent_address_search_text"),
                color = HDLocationColors.TextDarkBlack,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = nunitoFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
            NoteText(addressBookItem.note, "delivery_note_tv", HDLocationColors.TextDarkBlack)
        }
    } else {
        // Current and saved addresses share one layout; only the icon, label text and label colour
        // differ.
        val isCurrent = addressBookItem.addressType == "current_address"
        val (iconRes, label) = if (isCurrent) {
            Pair(R.drawable.ic_current_location_arrow, stringResource(R.string.your_current_location))
        } else {
            // Saved addresses take their icon and label from the lower-cased label mapping above.
            savedAddressIconAndLabel(addressBookItem.label)
        }
        AddressRow(
            iconRes = iconRes,
            testTag = "savedAddressItemView",
            onClick = onClick,
        ) {
            // The current-location label is drawn in the red accent; saved-address labels use
            // gunmetal.
            Text(
                text = label,
                modifier = Modifier.testTag("addressLabelTv"),
                color = if (isCurrent) HDLocationColors.SelectOnMapRed else HDLocationColors.Gunmetal,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = nunitoFontFamily,
                lineHeight = 19.sp,
            )
            Text(
                text = addressBookItem.fullAddress,
                modifier = Modifier
                    .padding(top = 5.dp)
                    .testTag("fullAddressTv"),
                color = HDLocationColors.TextDarkBlack,
                fontSize = 12.sp,
                fontFamily = nunitoFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
            NoteText(addressBookItem.note, "addressNoteTv", HDLocationColors.TextSubAddress)
        }
    }
}

/**
 * Emits nothing at all for a null or empty note, so no padding is left behind.
 */
@Composable
private fun NoteText(
    note: String?,
    testTag: String,
    color: Color,
) {
    if (!note.isNullOrEmpty()) {
        Text(
            text = note,
            modifier = Modifier
                .padding(top = 4.dp)
                .testTag(testTag),
            color = color,
            fontSize = 12.sp,
            fontFamily = nunitoFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Shared row: a leading icon and a vertically centred column of caller content. The row fills the
 * width and is clickable across its whole area.
 */
@Composable
private fun AddressRow(
    iconRes: Int,
    testTag: String,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testTag)
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
    ) {
        // The leading icon is decorative; the whole row is the tap target.
        Image(painter = painterResource(iconRes), contentDescription = null)
        // The icon keeps its intrinsic size, and the column sits 10 dp after it.
        Column(modifier = Modifier.padding(start = 10.dp).align(Alignment.CenterVertically)) { content() }
    }
}

/** Lays out rows with horizontal padding and a thin divider between them when there are more than two. */
private fun <T> LazyListScope.dividedItems(
    items: List<T>,
    row: @Composable (T) -> Unit,
) {
    // Dividers appear only for three or more items. With 2 items there are none; with 3, dividers
    // follow indices 0 and 1.
    val showDividers = items.size > 2
    itemsIndexed(items) { index, item ->
        Column(modifier = Modifier.padding(horizontal = 14.dp)) {
            row(item)
            // Skipping the last index keeps a divider from appearing under the final row.
            if (showDividers && index < items.lastIndex) {
                Divider(thickness = 1.dp, color = HDLocationColors.Divider)
            }
        }
    }
}
