/*
 * Draws the content of a bottom sheet for choosing a relation: a top bar, a wheel of relation
 * labels, a divider line, and a Cancel and a Done button. The main composable has no state of its
 * own. It reads labels and a start index from RelationPickerUiState and passes each wheel
 * selection and each button press to its caller's callbacks. The private helpers only do layout.
 * Sizes, colours and fonts come from shared resources, and fixed choices such as upper-casing come
 * from RelationPickerSheetDefaults.
 */
package quadevel.patientmanagement.presentation.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.WheelPickerCompose

import quadevel.patientmanagement.presentation.compose.FilterTouchesWhenObscuredEffect
import quadevel.patientmanagement.presentation.compose.hdFontFamily
import quadevel.patientmanagement.presentation.compose.legacyDrawableBackground

/**
 * Takes no part in which item is chosen: the wheel passes the selected index straight to
 * onWheelSettled, and the caller decides what Cancel and Done do with it.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun RelationPickerSheetContent(
    state: RelationPickerUiState,
    onWheelSettled: (Int) -> Unit,
    onCancel: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FilterTouchesWhenObscuredEffect()

    // Setting testTagsAsResourceId here makes the test tags of this whole subtree, such as btnDone
    // and relationWheel, show up as resource ids for UI automation. The background is drawn from a
    // drawable resource, not a Compose shape.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .testTag("cardFormContainer")
            .semantics { testTagsAsResourceId = true }
            .legacyDrawableBackground(R.drawable.bg_bottom_sheet_generic),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The order of children sets the vertical order: bar, wheel, divider, then the buttons.
        SheetHook()
        RelationWheel(
            items = state.labels,
            initialIndex = state.initialIndex,
            onItemSelected = onWheelSettled,
        )
        SheetSeparator()

        // The buttons are packed to the start. The padding only adds space at the end and bottom,
        // so Cancel sits at the left edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    end = dimensionResource(R.dimen.margin_16dp),
                    bottom = dimensionResource(R.dimen.margin_8dp),
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label goes through formatButtonLabel, so with LABEL_ALL_CAPS set it is
            // upper-cased for the current locale.
            SheetTextButton(
                text = stringResource(quadevel.patientmanagement.R.string.cancel).formatButtonLabel(),
                color = colorResource(R.color.warm_grey),
                onClick = onCancel,
                testTag = "btnCancel",
            )
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_16dp)))
            SheetTextButton(
                text = stringResource(quadevel.patientmanagement.R.string.done).formatButtonLabel(),
                color = colorResource(R.color.colorPrimary),
                onClick = onDone,
                testTag = "btnDone",
            )
        }
    }
}

/**
 * Relation wheel built on [WheelPickerCompose], showing the relation labels.
 */
@Composable
private fun RelationWheel(
    items: List<String>,
    initialIndex: Int,
    onItemSelected: (Int) -> Unit,
) {
    // Adds 14dp above and 22dp below the wheel to set it apart from the top bar and the divider.
    Box(
        modifier = Modifier
            .padding(
                top = dimensionResource(R.dimen.margin_14dp),
                bottom = dimensionResource(R.dimen.margin_22dp),
            )
            .testTag("relationWheelPicker"),
    ) {
        WheelPickerCompose(
            items = items,
            onItemSelected = onItemSelected,
            modifier = Modifier.testTag("relationWheel"),
            initialIndex = initialIndex,
        )
    }
}

/**
 * A fixed 46×4dp coloured bar centred above the wheel by the parent column.
 */
@Composable
private fun SheetHook() {
    Box(
        modifier = Modifier
            .padding(top = dimensionResource(R.dimen.margin_8dp))
            .testTag("hook")
            .size(
                width = dimensionResource(R.dimen.margin_46dp),
                height = dimensionResource(R.dimen.margin_4dp),
            )
            .background(colorResource(R.color.bottomsheet_hook)),
    )
}

@Composable
private fun SheetSeparator() {
    // Padding comes before height, so the total height is 1dp plus 8dp of bottom padding. The
    // background comes after the size, so only the 1dp line is coloured, inset 16dp on each side.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.margin_16dp),
                end = dimensionResource(R.dimen.margin_16dp),
                bottom = dimensionResource(R.dimen.margin_8dp),
            )
            .testTag("separatorView")
            .height(dimensionResource(R.dimen.margin_1dp))
            .background(colorResource(R.color.separator_line_color)),
    )
}

@Composable
private fun SheetTextButton(
    text: String,
    color: Color,
    onClick: () -> Unit,
    testTag: String,
) {
    // The clickable sits outside clearAndSetSemantics, so its button role and click action stay.
    // The inner Text's semantics are replaced by a single text label, so a screen reader reads one
    // button. The 8dp padding sits inside the clickable area, within the 36dp height.
    Box(
        modifier = Modifier
            .testTag(testTag)
            .height(dimensionResource(R.dimen.margin_36dp))
            .clickable(
                role = Role.Button,
                onClick = onClick,
            )
            .clearAndSetSemantics { this.text = AnnotatedString(text) }
            .padding(dimensionResource(R.dimen.margin_8dp)),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = color,
            fontSize = with(LocalDensity.current) {
                // dimensionResource returns Dp, so the value is converted to the sp unit that Text
                // needs, using the current Density.
                dimensionResource(R.dimen.textsize_14sp).toSp()
            },
            fontFamily = hdFontFamily(
                R.font.nunito_semibold,
            ),
            letterSpacing = RelationPickerSheetDefaults.LABEL_LETTER_SPACING,
            maxLines = 1,
            style = TextStyle(
                platformStyle = PlatformTextStyle(includeFontPadding = true),
            ),
        )
    }
}

/**
 * Upper-cases the button label (Cancel / Done) with the configuration's
 * first locale when [RelationPickerSheetDefaults.LABEL_ALL_CAPS] is set.
 */
@Composable
private fun String.formatButtonLabel(): String {
    // Uses the first locale in the configuration's list, so case rules follow it. For example,
    // under a Turkish locale "i" becomes "İ", not "I".
    return if (RelationPickerSheetDefaults.LABEL_ALL_CAPS) {
        uppercase(LocalConfiguration.current.locales[0])
    } else {
        this
    }
}
