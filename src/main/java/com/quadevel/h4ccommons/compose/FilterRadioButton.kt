/*
 * Shows a bottom sheet where the user picks one option of a Filter with radio buttons, then
 * closes, clears or applies. The single choice lives in a remembered MutableState that starts from
 * the filter's first selected option. Each change goes through setSelectedOption and is also
 * written straight into filter.selectedFilterOptions, as a one-item list or an empty list. Apply
 * is enabled only while that state holds an option. Apply and Close just call the caller's
 * callbacks, so the caller reads the result from the changed Filter.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.RadioButton
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.h4ccommons.filters.domain.Filter

@Composable
fun FilterRadioButtonBottomSheet(
    filter: Filter?,
    onFilterApplied: () -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no key, so the state is set only once per entry into composition, and a
    // different filter passed later keeps the old selection. A null filter or an empty selected
    // list starts it at null.
    val selectedOption = remember { mutableStateOf(filter?.selectedFilterOptions?.firstOrNull()) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_10dp),
                    topEnd = dimensionResource(R.dimen.margin_10dp),
                )
            )
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This is a small centred gunmetal bar at the top of the sheet. It has no click or drag
        // handling of its own.
        Box(
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.margin_10dp))
                .width(dimensionResource(R.dimen.margin_46dp))
                .height(dimensionResource(R.dimen.margin_4dp))
                .align(Alignment.CenterHorizontally)
                .background(colorResource(R.color.gunmetal)),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_30dp),
                    end = dimensionResource(R.dimen.margin_24dp)
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This header shows the filter name, and a null filter or name shows empty text. The
            // font falls back to Typeface.DEFAULT when loadFontOrDefault gives null, and the size
            // reuses the dimension's number as sp.
            Text(
                text = filter?.filterName.orEmpty(),
                modifier = Modifier.padding(end = dimensionResource(R.dimen.margin_5dp)),
                style = TextStyle(
                    color = Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            com.quadevel.h4ccommons.R.color.header_text
                        )
                    ),
                    fontSize = dimensionResource(R.dimen.textsize_18sp).value.sp,
                    fontFamily = FontFamily(
                        loadFontOrDefault(
                            LocalContext.current,
                            R.font.nunito_bold
                        ) ?: Typeface.DEFAULT
                    )
                ),
                textAlign = TextAlign.Start
            )
            // Tapping Clear ends the sheet through onClearFilter, rather than only resetting the
            // radio group.
            Text(
                text = stringResource(com.quadevel.h4ccommons.R.string.clear_filter),
                modifier = Modifier.clickable {
                    onClearFilter(filter, onFilterApplied, onDismiss, selectedOption)
                },
                style = TextStyle(
                    color = Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            com.quadevel.h4ccommons.R.color.lighter_grey
                        )
                    ),
                    fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                    fontFamily = FontFamily(
                        loadFontOrDefault(
                            LocalContext.current,
                            R.font.nunito_bold
                        ) ?: Typeface.DEFAULT
                    )
                ),
                textAlign = TextAlign.End
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_10dp),
                    end = dimensionResource(R.dimen.margin_16dp)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Labels come from each option's optionName, with null names shown as empty. The
            // selected index is found by equality in filterOptions, so options [A, B, C] with
            // state B give 1. indexOf gives -1 when the state is null or not in the list, and the
            // 0 fallback applies only when filter or filterOptions is null. Reading the state here
            // makes the group recompose after each pick.
            RadioButton(
                true,
                colorResource(com.quadevel.designsystem.R.color.hds_button_color_h4c),
                filter?.filterOptions?.map { it.optionName.orEmpty() }.orEmpty(),
                filter?.filterOptions?.indexOf(getSelectedOption(selectedOption)) ?: 0,
            ) {
                // it is the tapped index, so 2 picks C from [A, B, C].
                onOptionSelected(filter, selectedOption, it)
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    dimensionResource(R.dimen.margin_16dp)
                ),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.margin_5dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Close only calls onDismiss, and any option picked earlier is already written into
            // the Filter.
            secondaryButton(
                modifier = Modifier
                    .weight(1f)
                    .height(dimensionResource(R.dimen.margin_40dp)),
                buttonAttributes = com.quadevel.designsystem.compose.data.ButtonAttributes(
                    buttonHeight = com.quadevel.designsystem.compose.data.ButtonHeight.SMALL,
                    text = stringResource(com.quadevel.h4ccommons.R.string.filter_close),
                    isEnabled = true,
                    onClick = {
                        onCloseClicked(onDismiss)
                    }
                )
            )

            // Reading the state here enables the button as soon as an option is picked.
            PrimaryButtonCompose(
                modifier = Modifier
                    .weight(1f)
                    .height(dimensionResource(R.dimen.margin_40dp)),
                buttonAttributes = com.quadevel.designsystem.compose.data.ButtonAttributes(
                    buttonHeight = com.quadevel.designsystem.compose.data.ButtonHeight.SMALL,
                    text = stringResource(com.quadevel.h4ccommons.R.string.filter_apply),
                    isEnabled = getSelectedOption(selectedOption) != null,
                    onClick = { onApplyClicked(onFilterApplied) },
                )
            )
        }
    }
}

/**
 * Stores the option at index in both the UI state and the Filter, and index must lie within
 * filterOptions for get. If filterOptions is null, the state becomes null and
 * selectedFilterOptions becomes empty.
 */
private fun onOptionSelected(
    filter: Filter?,
    selectedOption: MutableState<Filter.FilterOption?>,
    index: Int,
) {
    setSelectedOption(selectedOption, filter?.filterOptions?.get(index))
    // The list is read back from the state so the Filter matches what the UI shows. A picked
    // option becomes listOf(option), and null becomes emptyList().
    filter?.apply {
        this.selectedFilterOptions =
            getSelectedOption(selectedOption)?.let { listOf(it) } ?: emptyList()
    }
}

private fun onCloseClicked(onDismiss: () -> Unit) {
    onDismiss.invoke()
}

private fun onApplyClicked(onFilterApplied: () -> Unit) {
    onFilterApplied.invoke()
}

// Resets the selection to the first option, then applies and dismisses the sheet.
private fun onClearFilter(
    filter: Filter?,
    onFilterApplied: () -> Unit,
    onDismiss: () -> Unit,
    selectedOption: MutableState<Filter.FilterOption?>
) {
    // With options [A, B, C], the selection becomes A and selectedFilterOptions becomes [A]. With
    // no options, they become null and empty.
    val firstOption = filter?.filterOptions?.firstOrNull()
    setSelectedOption(selectedOption, firstOption)
    filter?.apply {
        this.selectedFilterOptions = firstOption?.let { listOf(it) } ?: emptyList()
    }
    // onFilterApplied runs before onDismiss, so the caller sees the reset Filter before the sheet
    // closes.
    onFilterApplied()
    onDismiss()
}

/**
 * Rendering, the handlers and the Apply check all read the selection through here.
 */
private fun getSelectedOption(selectedOption: MutableState<Filter.FilterOption?>): Filter.FilterOption? =
    selectedOption.value

private fun setSelectedOption(
    selectedOption: MutableState<Filter.FilterOption?>,
    filterOption: Filter.FilterOption?
) {
    selectedOption.value = filterOption
}
