/*
 * Renders a vertical list of radio options, each a full-width clickable row holding a Material
 * radio control, a spacer and an optional text label. The selection lives in local remembered
 * state seeded from selectedIndex. Tapping a row or its control writes that state first and then
 * reports the index through onSelectedIndexChanged. The enabled flag gates clicks on both targets
 * and picks the label and disabled-control colors.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.data.RadioButtonAttributesData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Creates the Radio Button UI Element.
 *
 */
@Composable
fun RadioButton(
    enabled: Boolean,
    color: Color = colorResource(R.color.hds_button_color_h4c),
    radioOptions: List<String>,
    selectedIndex: Int? = null,
    contentDescription: String? = null,
    attributes: RadioButtonAttributesData = RadioButtonAttributesData(),
    onSelectedIndexChanged: (Int) -> Unit = {}
) {
    // The label color depends only on enabled, not on which row is selected, so every label in the
    // list shares it.
    val selectedButtonTextColor =
        if (enabled) R.color.hds_radio_color_text else R.color.hds_radio_color_text_disabled
    // The state is keyed only on contentDescription, so a new selectedIndex argument alone does
    // not reset the choice. Changing contentDescription reseeds the state from the current
    // selectedIndex. A null or out-of-range index leaves no row selected, because no index equals
    // it.
    val (selectedIndexValue, setSelectedIndex) = remember(key1 = contentDescription) {
        mutableStateOf(selectedIndex)
    }
    // Applied through the row scope's align, this sets where the control sits inside its row and
    // overrides the row's centered alignment for that child only.
    val buttonAlignment = attributes.buttonAlignment
    Column {
        // There is one row per entry, and the list position is the value reported. An empty list
        // gives an empty column, and duplicate strings become separate rows told apart only by
        // index.
        radioOptions.forEachIndexed { index, text ->
            Row(
                modifier = Modifier
                    .semantics(mergeDescendants = false) {
                        // Every row gets this same identifier, and mergeDescendants = false keeps
                        // the control's and label's descriptions separate from the row's.
                        this.contentDescription = DesignSystemIdentifier.RADIO_BUTTON.value
                    }
                    .fillMaxWidth()
                    .padding(vertical = dimensionResource(id = R.dimen.hds_radio_spacing))
                    .clickable(enabled = enabled, onClick = {
                        setSelectedIndex(index)
                        onSelectedIndexChanged(index)
                    }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This uses the same handler as the row, so a tap on either target sets the state
                // and then fires the callback, even when the row is already selected.
                RadioButton(
                    selected = selectedIndexValue == index,
                    onClick = {
                        setSelectedIndex(index)
                        onSelectedIndexChanged(index)
                    },
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.hds_radio_size))
                        .align(buttonAlignment)
                        .semantics(mergeDescendants = false) {
                            this.contentDescription = DesignSystemIdentifier.RADIO_BUTTON_RADIO.value
                        },
                    enabled = enabled,
                    colors = RadioButtonDefaults.colors(
                        selectedColor = color,
                        disabledColor = colorResource(id = R.color.hds_radio_color_border_disabled)
                    )
                )
                // The spacer is added even when the label is skipped below, leaving trailing space
                // after the control.
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.hds_radio_spacing)))
                if (text.isNotEmpty()) {
                    // The font size takes the dimension's raw number as sp, so a 16dp resource
                    // gives 16sp. The typeface is a downloadable font fetched through
                    // getProvider(), with a weight built from an integer resource.
                    Text(
                        modifier = Modifier.semantics(mergeDescendants = false) {
                            this.contentDescription = DesignSystemIdentifier.RADIO_BUTTON_TEXT.value
                        },
                        text = text,
                        color = colorResource(id = selectedButtonTextColor),
                        style = TextStyle(
                            fontSize = dimensionResource(id = R.dimen.hds_radio_text_font_size).value.sp,
                            fontFamily = FontFamily(
                                Font(
                                    GoogleFont(stringResource(R.string.hds_radio_text_font_family)),
                                    fontProvider = getProvider(), weight = fontWeight(integerResource(R.integer.hds_radio_text_font_weight))
                                )
                            )
                        )
                    )
                }
            }
        }
    }
}
