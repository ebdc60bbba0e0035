/*
 * Builds two pieces of bottom sheet content: a placeholder label and the sheet's drag handle. The
 * handle is a ColumnScope extension, so it must be called from a column, and it centres a small
 * card both ways within whatever space that column gives it. The card's height, width, corner
 * radius and colour all come from design-system resources. The row and the card each carry a
 * DesignSystemIdentifier test tag so that UI tests can find them.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import com.quadevel.designsystem.R
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Placeholder text content.
 */
@Composable
internal fun nullLabelContent() {
    // Shows the literal text NULL and takes no input.
    Text(text = "NULL")
}

/**
 * Centered drag handle of the bottom sheet.
 */
@Composable
internal fun ColumnScope.bottomSheetHandleContent() {
    // Because of fillMaxHeight, the row's height follows the caller's constraint, and the handle
    // sits at the vertical centre of that height.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .semantics(mergeDescendants = false) {
                    // With mergeDescendants = false, the row's tag stays separate from the card's
                    // tag, so tests can match each node on its own.
                    testTag = DesignSystemIdentifier.BOTTOM_SHEET_HANDLER2_INNER_ROW.value
                },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Card(
            modifier =
                Modifier
                    .height(
                        height = dimensionResource(R.dimen.hds_bottomsheet_handle_height),
                    ).width(
                        width = dimensionResource(R.dimen.hds_bottomsheet_handle_width),
                    ).semantics(mergeDescendants = false) {
                        testTag = DesignSystemIdentifier.BOTTOM_SHEET_HANDLER2_HANDLE.value
                    },
            colors =
                CardDefaults.cardColors(
                    containerColor = colorResource(id = R.color.hds_bottomsheet_color_handle),
                ),
            shape = RoundedCornerShape(dimensionResource(R.dimen.hds_bottomsheet_handler_radius)),
        ) { }
    }
}
