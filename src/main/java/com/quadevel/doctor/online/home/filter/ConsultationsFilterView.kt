/*
 * Renders the active consultations filter as one horizontal bar, or nothing when no filter is
 * given. The bar holds a "Filter:" label, the chip drawn by FilterItem and a small "Clear Filter"
 * button. The chip box is weighted, so the label and button keep their natural width and the chip
 * gets the rest. Chip clicks go to the optional FiltersAdapter listener and the button calls
 * onClearFilterClick, so the caller owns both reactions and any state change.
 */
package com.quadevel.doctor.online.home.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.plainButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.h4ccommons.compose.FilterItem
import com.quadevel.h4ccommons.filters.domain.Filter
import com.quadevel.h4ccommons.filters.presentation.ui.FiltersAdapter

@Composable
fun ConsultationsFilterView(
    filter: Filter?,
    listener: FiltersAdapter.FilterClickListener?,
    onClearFilterClick: () -> Unit
) {
    // A null filter emits no UI at all, so the caller hides the whole bar, clear button included,
    // by passing null. Inside the block, it is the non-null filter handed to FilterItem.
    filter?.let {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_16dp),
                    vertical = dimensionResource(R.dimen.margin_12dp,)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Inter at normal weight is requested through the downloadable-fonts provider from
            // getProvider(). The family is built anew each time this row recomposes, since it is
            // not remembered.
            val fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont("Inter"),
                            fontProvider = getProvider(),
                            weight = FontWeight.Normal
                        )
                    )
            // The size is the Dp number read from the dimension resource, reused unchanged as an
            // sp value.
            Text(
                text = "Filter:",
                modifier = Modifier.semantics { contentDescription = "" },
                color = colorResource(com.quadevel.doctor.R.color.color_111111),
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                fontFamily = fontFamily,
                textAlign = TextAlign.Start
            )
            Spacer(Modifier.width(dimensionResource(R.dimen.margin_8dp)))
            // weight(1f) makes this box take all width left after the label, both spacers and the
            // button, which keeps the button at the row's end. The chip sits at the box's start,
            // vertically centred.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(top = dimensionResource(com.quadevel.doctor.R.dimen.margin_6dp)),
                contentAlignment = Alignment.CenterStart
            ) {
                // The lambda forwards name, index and filter unchanged. With a null listener the
                // chip still renders, but clicks do nothing.
                FilterItem(
                    it,
                    { filterName, index, filt ->
                        listener?.onFilterClicked(filterName, index, filt)
                    },
                    0,
                    Modifier.padding(end = dimensionResource(R.dimen.margin_8dp),
                        bottom = dimensionResource(
                            R.dimen.margin_8dp)
                    ),
                    true
                )
            }
            Spacer(Modifier.width(dimensionResource(R.dimen.margin_8dp)))
            // Always enabled. Tapping only invokes onClearFilterClick and changes nothing here, so
            // the bar goes away only when the caller recomposes it with a null filter.
            plainButton(
                ButtonAttributes(
                    buttonHeight = ButtonHeight.SMALL,
                    text = "Clear Filter",
                    isEnabled = true,
                    onClick = {
                        onClearFilterClick.invoke()
                    }
                )
            )
        }
    }
}
