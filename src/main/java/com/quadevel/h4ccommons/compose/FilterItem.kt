package com.quadevel.h4ccommons.compose

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.h4ccommons.filters.domain.Filter

/**
 * Composable function that represents a single filter item in the filter UI.
 *
 * This sub-component displays a filter chip with a name, a count of selected options
 * (when there are any) and a dropdown icon.
 * It handles styling based on selection state and provides click functionality.
 *
 * @param filter The filter data
 * @param onClick Callback function when filter is clicked
 * @param index The position/index of this filter in the list
 * @param modifier Modifier for customizing the appearance and behavior of the filter item
 * @param isSelected Whether this filter is currently selected
 */
@Composable
internal fun FilterItem(
    filter: Filter,
    onClick: (String, Int, Filter) -> Unit,
    index: Int,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false
) {
    val context = LocalContext.current
    // A null and an empty option list both count as nothing chosen, and every color below switches
    // on this one flag.
    val hasSelectedOptions = !filter.selectedFilterOptions.isNullOrEmpty()
    val backgroundColorRes = if (hasSelectedOptions) {
        // isSelected only changes the fill while options are chosen; with none chosen the chip
        // looks the same whether selected or not.
        getAppColor(isSelected)
    } else {
        Color.Unspecified
    }
    
    val textColorRes = if (hasSelectedOptions) {
        colorResource(R.color.colorPrimary)
    } else {
        colorResource(R.color.gunmetal)
    }

    val iconTintRes =
        if (hasSelectedOptions) {
            colorResource(R.color.colorPrimary)
        } else {
            colorResource(com.quadevel.h4ccommons.R.color.header_text)
        }

    val borderColor =
        if (hasSelectedOptions) {
            colorResource(R.color.colorPrimary)
        } else {
            colorResource(com.quadevel.h4ccommons.R.color.color_bdbdbd)
        }

    // The background uses the same rounded shape as the border, so its fill stays inside the corners.
    // Padding comes after clickable, so taps on the padding still reach onClick.
    Row(
        modifier =
            modifier
                .background(
                    color = backgroundColorRes,
                    shape = RoundedCornerShape(dimensionResource(R.dimen.margin_4dp)),
                )
                .border(
                    width = dimensionResource(R.dimen.margin_1dp),
                    color = borderColor,
                    shape = RoundedCornerShape(dimensionResource(R.dimen.margin_4dp)),
                ).clickable {
                    // A null filter name reaches the callback as an empty string, together with
                    // this chip's position and the filter itself.
                    onClick(filter.filterName ?: "", index, filter)
                }.padding(all = dimensionResource(R.dimen.margin_4dp))
                .wrapContentSize(Alignment.Center)
                .testTag("filter_item"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = filter.filterName ?: "",
            modifier =
                Modifier.padding(
                    start = dimensionResource(R.dimen.margin_8dp),
                    end = dimensionResource(R.dimen.margin_6dp),
                ),
            color = textColorRes,
            fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
            fontFamily = FontFamily(loadFontOrDefault(context, R.font.nunito) ?: Typeface.DEFAULT),
        )

        // The count badge is shown only when at least one option is chosen, matching
        // hasSelectedOptions.
        if (!filter.selectedFilterOptions.isNullOrEmpty()) {
            Box(
                modifier =
                    Modifier
                        .size(dimensionResource(R.dimen.margin_16dp))
                        .background(
                            color = colorResource(R.color.colorPrimary),
                            shape = CircleShape,
                        ),
                contentAlignment = Alignment.Center,
            ) {
                // The badge text is the number of chosen options, so three options show "3".
                // Color.Unspecified lets the text take its color from the surrounding style.
                Text(
                    text = filter.selectedFilterOptions?.size.toString(),
                    color = Color.Unspecified,
                    fontSize = dimensionResource(R.dimen.textsize_9sp).value.sp,
                    fontFamily = FontFamily(loadFontOrDefault(context, R.font.nunito) ?: Typeface.DEFAULT),
                )
            }
        }
        // The arrow is decorative, so it has no content description for accessibility services.
        Icon(
            painter =
                painterResource(id = com.quadevel.h4ccommons.R.drawable.ic_arrow_drop_down),
            contentDescription = null,
            tint = iconTintRes,
        )
    }
}

/**
 * Returns the background color for a filter item with selected options,
 * depending on whether the item is selected.
 *
 * @return [Color] The h4d color when selected, otherwise the h4c color
 */
@Composable
private fun getAppColor(isSelected: Boolean): Color =
    if (isSelected) getH4DColor() else getH4CColor()

/**
 * Returns the h4c theme color for filter items.
 *
 * @return [Color] The h4c color resource for filter item background when not selected
 */
@Composable
private fun getH4CColor(): Color = colorResource(com.quadevel.h4ccommons.R.color.color_FFEDF3)

/**
 * Returns the h4d theme color for filter items.
 *
 * @return [Color] The h4d color resource for filter item background when selected
 */
@Composable
private fun getH4DColor(): Color = colorResource(com.quadevel.h4ccommons.R.color.color_e6f9f7)
