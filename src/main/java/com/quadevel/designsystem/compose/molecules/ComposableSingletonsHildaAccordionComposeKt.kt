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
        tile = HildaTileText(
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
    // Only this accordion starts expanded and shows a divider. onToggle does nothing, so tapping a
    // header never changes either accordion's state.
    HildaAccordionCompose(
        header = HildaAccordionHeader(text = "Your Medicine", iconPainter = painterResource(R.drawable.hd_ic_accordion_pill)),
        expanded = true,
        onToggle = {},
        showDivider = true,
    ) { accordionTileContent() }
    // Its content is empty, so nothing would show below this header even when expanded.
    HildaAccordionCompose(
        header = HildaAccordionHeader(text = "Your Care Team", iconPainter = painterResource(R.drawable.hd_ic_accordion_chat_doctor)),
        expanded = false,
        onToggle = {},
    ) { emptyAccordionContent() }
}
