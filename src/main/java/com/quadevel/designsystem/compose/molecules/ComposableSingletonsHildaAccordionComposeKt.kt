package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.quadevel.designsystem.R

/**
 * Tile content for the expanded "Your Medicine" accordion.
 */
@Composable
internal fun ColumnScope.accordionTileContent() {
    HildaTileCompose(
        text = HildaTileText(
            title = "Atorvastatin 10 mg",
            subtitle = "1 strip • ",
        ),
        style = HildaTileStyle(true),
    )
}

/** Default (no-op) content for an accordion row. */
@Composable
internal fun ColumnScope.emptyAccordionContent() = Unit

/**
 * Content for HildaAccordionGroup: a "Your Medicine" and a "Your Care Team" accordion.
 */
@Composable
internal fun ColumnScope.accordionGroupContent() {
    // Only this accordion starts expanded. onExpandedChange does nothing, so tapping a header never
    // changes either accordion's state.
    HildaAccordionCompose(
        header = HildaAccordionHeader(title = "Your Medicine", leadingIcon = painterResource(R.drawable.hd_ic_accordion_pill)),
        expanded = true,
        onExpandedChange = {},
    ) { accordionTileContent() }
    // Its content is empty, so nothing would show below this header even when expanded.
    HildaAccordionCompose(
        header = HildaAccordionHeader(title = "Your Care Team", leadingIcon = painterResource(R.drawable.hd_ic_accordion_chat_doctor)),
        expanded = false,
        onExpandedChange = {},
    ) { emptyAccordionContent() }
}
