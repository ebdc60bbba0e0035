/*
 * Renders a filter bottom sheet. It has a header with a title and a Clear action, one checkbox row
 * per filter option, and Cancel and Apply buttons. The working selection is one mutable list,
 * seeded from the filter's selected options and shared by the rows, Clear and Apply. That list is
 * a plain list, not Compose state, so only the selectedFilterCount and checked states make the
 * sheet recompose. The rows and the header update those states through callbacks after each change
 * to the list. Apply passes the list itself to the caller, while Cancel and Clear only notify.
 */
package com.quadevel.h4ccommons.compose

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.h4ccommons.filters.domain.Filter

/**
 * Owns all sheet state and lays out the header, the option rows and the buttons as items of a
 * single LazyColumn. The nested scroll interop connection lets the list scroll together with a
 * View-based host, such as a bottom sheet container that also reacts to drags.
 */
@Composable
fun FilterBottomSheetContent(
    filter: Filter?,
    onApplyButtonClick: (MutableList<Filter.FilterOption>) -> Unit,
    onCancelButtonClick: () -> Unit,
    onClearButtonClick: () -> Unit,
    title: String?
) {
    // Becomes true when Clear is pressed, and nothing here sets it back to false. Once true, it
    // stops the filter's original selection from counting in hasActiveSelection, and it keeps
    // Apply enabled so an emptied selection can still be applied.
    var checked by remember { mutableStateOf(false) }
    // Read again on every composition, so it follows the filter currently passed in, while
    // checkedFilterOptions was seeded only from the filter seen on first composition.
    val selectedFilterOptions = filter?.selectedFilterOptions
    // Built once on first composition and kept across recompositions. The rows, the Clear action
    // and Apply all mutate or read this same instance, and Apply hands this instance itself to
    // onApplyButtonClick.
    val checkedFilterOptions = remember {
        // Seeds in filterOptions order and keeps only options found in the selection, using
        // equality. For example, options [A, B, C] with selection [C, A] gives [A, C]. Selected
        // entries that are not among filterOptions are dropped.
        mutableListOf<Filter.FilterOption>().apply {
            filter?.filterOptions?.forEach {
                if (selectedFilterOptions?.contains(it) == true)
                    add(it)
            }
        }
    }
    // Mirrors the list size. Because the list is not observable, every change to it must be
    // followed by an update here, or the header and buttons will not recompose.
    var selectedFilterCount by remember { mutableIntStateOf(checkedFilterOptions.size) }
    Box(
        modifier = Modifier
            .wrapContentSize()
            .semantics { testTagsAsResourceId = true }
            .testTag("filter_bottom_sheet")
    ) {
        LazyColumn(modifier = Modifier
            .wrapContentSize()
            .nestedScroll(rememberNestedScrollInteropConnection())) {
            item {
                SetBottomSheetHeaderContent(
                    title = title,
                    selectedFilterCount = selectedFilterCount,
                    selectedFilterOption = selectedFilterOptions,
                    checkedFilterOptions = checkedFilterOptions,
                    onClearButtonClick = { onClearButtonClick() },
                    onClearFilterClick = { value -> checked = value },
                    onFilterClear = { count -> selectedFilterCount = count },
                )
            }
            // Chooses whether rows start from membership in the shared list or all start
            // unchecked. After Clear, the count is 0, checked is true and the list is empty, so
            // every test fails and the rows start unchecked.
            if (hasActiveSelection(
                    selectedFilterCount,
                    selectedFilterOptions,
                    checked,
                    checkedFilterOptions
                )
            ) {
                // Each row's initial tick is its membership in the shared list. The row callback
                // resets the count to the list's size after the row has changed the list.
                items(count = filter?.filterOptions?.size ?: 0, itemContent = {
                    filter?.filterOptions?.get(it).let { filterOptions ->
                        IndividualFilterItemCompose(
                            checkedFilterOptions.contains(
                                filterOptions
                            ),
                            option = filterOptions,
                            title = filterOptions?.optionName,
                            checkedFilterOptions,
                            onClearFilterStatusValueChange = { selectedFilterCount = checkedFilterOptions.size },
                        )
                    }
                })
            } else {
                // Every row starts unchecked. This branch runs only when the list is empty, so
                // unchecked rows agree with the list.
                items(count = filter?.filterOptions?.size ?: 0, itemContent = {
                    filter?.filterOptions?.get(it).let { filterOptions ->
                        IndividualFilterItemCompose(
                            false,
                            option = filterOptions, title = filterOptions?.optionName,
                            checkedFilterOptions,
                            onClearFilterStatusValueChange = { selectedFilterCount = checkedFilterOptions.size },
                        )
                    }
                })
            }
            // Receives the same list instance that the rows edit, so Apply always sends the
            // current ticks.
            item {
                SetButtonLayout(
                    onCancelButtonClick = { onCancelButtonClick() },
                    onApplyButtonClick = { checkedFilterOptions -> onApplyButtonClick(checkedFilterOptions) },
                    selectedFilterOption = filter?.selectedFilterOptions,
                    selectedFilterCount = selectedFilterCount,
                    checkedFilterOptions = checkedFilterOptions,
                    checked = checked,
                )
            }
        }
    }
}

/**
 * Returns true if any one test passes: a nonzero count, an original selection that is not empty
 * while Clear has not been pressed, or a non-empty working list. A null original selection also
 * passes the middle test, because null is not equal to 0. An empty original selection after Clear,
 * a zero count and an empty list give false.
 */
fun hasActiveSelection(
    selectedFilterCount: Int,
    selectedFilterOption: List<Filter.FilterOption>?,
    checked: Boolean,
    checkedFilterOptions: MutableList<Filter.FilterOption>,
) = selectedFilterCount != 0 || (selectedFilterOption?.size != 0 && !checked) || checkedFilterOptions.isNotEmpty()

/**
 * Keeps its own checked flag, remembered from the first value of checked. Later changes to that
 * parameter do not reset a row that is already composed.
 */
@Composable
fun IndividualFilterItemCompose(
    checked: Boolean,
    option: Filter.FilterOption?,
    title: String?,
    checkedFilterOptions: MutableList<Filter.FilterOption>,
    onClearFilterStatusValueChange: () -> Unit
) {
    // Only a tap flips this flag. It is assumed to match the option's membership in the shared
    // list, and updateCheckedOptions depends on that.
    var itemChecked by remember { mutableStateOf(checked) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(
                start = dimensionResource(R.dimen.margin_16dp),
                end = dimensionResource(R.dimen.margin_16dp)
            )
            .semantics { testTagsAsResourceId = true }
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(R.dimen.margin_8dp),
                    bottom = dimensionResource(R.dimen.margin_8dp)
                )
                .clickable {
                    // The order matters: flip the flag, update the list, then call the callback.
                    // The callback reads the list size, so it has to run after the change.
                    itemChecked = !itemChecked
                    updateCheckedOptions(itemChecked, option, checkedFilterOptions)
                    onClearFilterStatusValueChange()
                }
        ) {
            // Providing Dp.Unspecified removes the enforced minimum touch target around the
            // checkbox, so it sits compactly beside the text. The whole row stays tappable through
            // the clickable modifier.
            CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
                // onCheckedChange ignores the value it is given and toggles instead, the same path
                // as a row tap, so the flag and the list cannot drift apart between the two.
                Checkbox(
                    checked = itemChecked,
                    onCheckedChange = {
                        itemChecked = !itemChecked
                        updateCheckedOptions(
                            itemChecked,
                            option,
                            checkedFilterOptions
                        )
                        onClearFilterStatusValueChange()
                    },
                    modifier = Modifier
                        .padding(start = dimensionResource(R.dimen.margin_4dp))
                        .scale(0.9f)
                        .testTag("cb_filter"),
                    colors = CheckboxDefaults.colors(
                        checkedColor = getAppColor(),
                    )
                )
            }
            // When the font fails to load, the let yields null and the text uses the default font
            // family.
            Text(
                text = title ?: "",
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.margin_12dp),
                    top = dimensionResource(R.dimen.dp_2).value.dp,
                    end = dimensionResource(R.dimen.margin_12dp)
                ),
                color = colorResource(com.quadevel.h4ccommons.R.color.header_text),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = loadFontOrDefault(
                    LocalContext.current,
                    R.font.nunito
                )?.let { FontFamily(it) }
            )
        }
    }
}

/**
 * Adding does not check for duplicates. It relies on the caller's flag being false whenever the
 * option is absent. Removing drops only the first equal entry. A null option is skipped when
 * adding.
 */
fun updateCheckedOptions(
    checked: Boolean,
    option: Filter.FilterOption?,
    checkedFilterOptions: MutableList<Filter.FilterOption>
) {
    if (checked)
        option?.let { checkedFilterOptions.add(it) }
    else
        checkedFilterOptions.remove(option)
}

/**
 * Clears in place so every holder of this instance sees it empty. A new list would not reach the
 * rows or Apply, because they hold the original instance.
 */
fun clearCheckedOptions(checkedFilterOptions: MutableList<Filter.FilterOption>) {
    checkedFilterOptions.clear()
}

@Composable
fun SetBottomSheetHeaderContent(
    title: String?,
    selectedFilterCount: Int,
    selectedFilterOption: List<Filter.FilterOption>?,
    checkedFilterOptions: MutableList<Filter.FilterOption>,
    onClearButtonClick: () -> Unit,
    onClearFilterClick: (Boolean) -> Unit,
    onFilterClear: (Int) -> Unit
) {
    Column(
        modifier = Modifier
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.margin_10dp),
                    topEnd = dimensionResource(id = R.dimen.margin_10dp)
                )
            )
            .fillMaxWidth()
            .background(colorResource(R.color.white))
            .semantics { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
    ) {
        // A small fixed-size bar centered at the top, drawn as the sheet's grab handle.
        Box(
            modifier = Modifier
                .padding(top = dimensionResource(id = R.dimen.margin_10dp))
                .width(dimensionResource(id = R.dimen.margin_46dp))
                .height(dimensionResource(id = R.dimen.margin_4dp))
                .align(alignment = Alignment.CenterHorizontally)
                .background(colorResource(id = R.color.bottomsheet_hook))
                .testTag("viewCollapse")
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_20dp),
                    end = dimensionResource(id = R.dimen.margin_5dp),
                    bottom = dimensionResource(id = R.dimen.margin_10dp)
                ),
        ) {
            // The weight of 1f makes the title take the remaining width and pushes Clear to the
            // end of the row.
            Text(
                text = title ?: "",
                modifier = Modifier
                    .weight(1f)
                    .testTag("tv_filter_title"),
                color = Color(LocalContext.current.getColor(com.quadevel.h4ccommons.R.color.header_text)),
                fontSize = dimensionResource(id = R.dimen.textsize_18sp).value.sp,
                fontFamily = FontFamily(
                    loadFontOrDefault(
                        LocalContext.current,
                        R.font.nunito_bold
                    ) ?: Typeface.DEFAULT
                )
            )
            // Clear is enabled only when something was selected, by count or by the original
            // selection, and the working list is not empty. For example, a count of 0, an original
            // selection of [A] and an empty list leave it disabled. The click first marks checked,
            // then empties the list, then notifies the caller, then reports the new size of 0. The
            // colour condition is the exact negation of the enabled test, so the text is grey
            // exactly when Clear is disabled.
            Text(
                text = stringResource(id = com.quadevel.h4ccommons.R.string.clear_filter),
                modifier = Modifier
                    .clickable(enabled = (selectedFilterCount != 0 || (selectedFilterOption != null && selectedFilterOption.isNotEmpty())) && checkedFilterOptions.isNotEmpty(),
                        onClick = {
                            onClearFilterClick(true)
                            clearCheckedOptions(checkedFilterOptions)
                            onClearButtonClick()
                            onFilterClear(checkedFilterOptions.size)
                        }
                    )
                    .padding(
                        top = dimensionResource(id = R.dimen.dp_2),
                        end = dimensionResource(id = R.dimen.margin_24dp)
                    )
                    .testTag("tv_clear_applied_filters"),
                color = if (selectedFilterCount == 0 && (selectedFilterOption == null || selectedFilterOption.isEmpty()) || checkedFilterOptions.isEmpty()) Color(
                    LocalContext.current.getColor(com.quadevel.h4ccommons.R.color.lighter_grey)
                )
                else getAppColor(),
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito_bold) ?: Typeface.DEFAULT)
            )
        }
    }
}

/**
 * Receives the live shared list, not a copy. Whatever is ticked when Apply is tapped is what the
 * caller gets.
 */
@Composable
fun SetButtonLayout(
    onCancelButtonClick: () -> Unit,
    onApplyButtonClick: (MutableList<Filter.FilterOption>) -> Unit,
    selectedFilterOption: List<Filter.FilterOption>?,
    selectedFilterCount: Int,
    checkedFilterOptions: MutableList<Filter.FilterOption>,
    checked: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(dimensionResource(id = R.dimen.margin_16dp))
            .semantics { testTagsAsResourceId = true; },
    ) {
        // Always enabled, so its disabled colours never apply. Tapping it only calls the cancel
        // callback and leaves the shared list as it is.
        Button(
            onClick = { onCancelButtonClick() },
            modifier = Modifier
                .weight(1f)
                .height(dimensionResource(R.dimen.margin_40dp))
                .padding(end = dimensionResource(R.dimen.margin_10dp))
                .testTag("btn_filter_apply"),
            enabled = true,
            shape = RoundedCornerShape(
                dimensionResource(com.quadevel.flores.R.dimen.margin_4dp)
            ),
            colors = ButtonColors(
                containerColor = colorResource(R.color.grey_background),
                contentColor = getAppColor(),
                disabledContainerColor = getAppColor(),
                disabledContentColor = getAppColor(),
            ),
            content = {
                Text(
                    text = stringResource(id = android.R.string.cancel),
                    color = getAppColor()
                )
            }
        )
        // Enabled when the count is nonzero, Clear has been pressed, or the original selection is
        // not empty. For example, with no original selection and nothing ticked it is disabled.
        // Ticking A sets the count to 1 and enables it. After Clear, it stays enabled so an empty
        // list can be applied.
        Button(
            onClick = { onApplyButtonClick(checkedFilterOptions) },
            modifier = Modifier
                .weight(1f)
                .height(dimensionResource(R.dimen.margin_40dp))
                .padding(start = dimensionResource(R.dimen.margin_5dp))
                .testTag("btn_filter_close"),
            enabled = selectedFilterCount != 0 || checked || selectedFilterOption?.isNotEmpty() == true,
            shape = RoundedCornerShape(
                dimensionResource(com.quadevel.flores.R.dimen.margin_4dp)
            ),
            colors = ButtonColors(
                containerColor = getAppColor(),
                contentColor = Color.White,
                disabledContainerColor = colorResource(id = R.color.bottomsheet_hook),
                disabledContentColor = colorResource(id = com.quadevel.h4ccommons.R.color.lighter_grey),
            )
        ) {
            // Grey exactly when the enabled test on the button fails, because the condition is its
            // negation. Otherwise the text is white on the app colour.
            Text(
                text = stringResource(id = com.quadevel.h4ccommons.R.string.filter_apply),
                color = if (selectedFilterCount == 0 && !checked && (selectedFilterOption == null || selectedFilterOption.isEmpty())) colorResource(
                    id = com.quadevel.h4ccommons.R.color.lighter_grey
                ) else colorResource(R.color.white),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_semibold)?.let { FontFamily(it) },
                textAlign = TextAlign.Center
            )
        }
    }
}

// Primary color when the primary theme is enabled, otherwise the fallback accent color.
@Composable
private fun getAppColor() = colorResource(
    if (LanguageManager.isH4dApp()) {
        R.color.colorPrimary
    } else com.quadevel.h4ccommons.R.color.color_2cd5c4
)
