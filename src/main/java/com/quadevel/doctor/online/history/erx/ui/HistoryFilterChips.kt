/*
 * Draws a horizontally scrollable row of two chips, one per HistoryMode, above a bold header
 * naming the selected mode. HistoryFilterChips keeps no state of its own. The caller passes in the
 * selected mode and receives taps through onSelect, so the highlight moves only when the caller
 * recomposes with a new value. The header reuses the chips' string resources, so its text matches
 * the selected chip's label.
 */
package com.quadevel.doctor.online.history.erx.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.ChipType
import com.quadevel.designsystem.compose.atoms.ChipsHeight
import com.quadevel.designsystem.compose.atoms.chipCompose
import com.quadevel.doctor.R

/**
 * Both icon slots are null, so each chip shows only text, and selected picks one of the two chip
 * types.
 */
@Composable
private fun HistoryFilterChip(
    label: String, selected: Boolean, onClick: () -> Unit,
) {
    chipCompose(
        chipText = label,
        iconRight = null,
        iconLeft = null,
        height = ChipsHeight.DEFAULT,
        chipType = if (selected) ChipType.H4D_SELECTED else ChipType.H4C_UNSELECTED,
        onClick = onClick,
    )
}

/**
 * Two chips that switch which history list is shown, followed by a header naming the
 * selected mode. The selected chip uses H4D_SELECTED, the unselected one H4C_UNSELECTED.
 */
@Composable
fun HistoryFilterChips(
    selected: HistoryMode,
    onSelect: (HistoryMode) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Because the padding comes after horizontalScroll, it sits inside the scrolled content
        // and scrolls along with the chips.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each chip compares itself with the passed mode, so exactly one is highlighted.
            // Tapping the already selected chip still calls onSelect.
            HistoryFilterChip(
                label = stringResource(R.string.history_chip_medicine_consultation),
                selected = selected == HistoryMode.CONSULTATION,
                onClick = { onSelect(HistoryMode.CONSULTATION) },
            )
            HistoryFilterChip(
                label = stringResource(R.string.history_chip_erx_list),
                selected = selected == HistoryMode.ERX_LIST,
                onClick = { onSelect(HistoryMode.ERX_LIST) },
            )
        }
        SelectedModeHeader(mode = selected)
    }
}

@Composable
private fun SelectedModeHeader(mode: HistoryMode) {
    // This when is exhaustive over HistoryMode, so any new mode must get a header string here
    // before the code compiles.
    val headerText = when (mode) {
        HistoryMode.CONSULTATION -> stringResource(R.string.history_chip_medicine_consultation)
        HistoryMode.ERX_LIST -> stringResource(R.string.history_chip_erx_list)
    }
    val headerColor = Color(0xFF1A1A1A)
    // The first padding lies outside the background, leaving an 8 dp gap above the grey band. The
    // second padding insets the text within the band.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .background(Color(0xFFF5F5F5))
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Text(
            text = headerText,
            color = headerColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
