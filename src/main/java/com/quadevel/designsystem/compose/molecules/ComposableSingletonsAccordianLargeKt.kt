/*
 * Supplies the body for a large accordion as a ColumnScope extension, so it can only run inside a
 * column, and lays out one row holding a single fixed paragraph.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Body content passed to AccordionAttributes: a full-width row holding the description text.
 */
@Composable
internal fun ColumnScope.accordionLargeContent() {
    // The row spans the full width of the enclosing column, so the long text wraps at that width.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        Text("This is the Accordion large. This can be perfectly fit for the FAQ. Or you can use for another use case like slot picker. You can also change the header right icon as you like.")
    }
}
