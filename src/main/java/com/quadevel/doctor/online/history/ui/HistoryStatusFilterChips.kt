/*
 * Shows a horizontally scrollable row of four chips, one for each HistoryStatusFilter value, and
 * highlights the chip that equals the selected value. HistoryStatusFilterChips gives each chip a
 * localized label, a fixed test tag and a click lambda that reports that chip's own value through
 * onSelect. HistoryStatusFilterChip wraps the design-system chip in a tagged Box and picks its
 * type. No selection is stored here: the caller owns it and must recompose with the new value
 * before the highlight moves.
 */
package com.quadevel.doctor.online.history.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quadevel.designsystem.compose.atoms.ChipType
import com.quadevel.designsystem.compose.atoms.ChipsHeight
import com.quadevel.designsystem.compose.atoms.chipCompose
import com.quadevel.doctor.R

@Composable
private fun HistoryStatusFilterChip(
    label: String,
    selected: Boolean,
    testTag: String,
    onClick: () -> Unit,
) {
    // The test tag is on the wrapping Box, not on the chip, so UI tests find each chip through
    // this Box.
    Box(
        modifier =
            Modifier
                .testTag(testTag),
        contentAlignment = Alignment.Center,
    ) {
        chipCompose(
            chipText = label,
            height = ChipsHeight.DEFAULT,
            chipType =
                if (selected) {
                    ChipType.H4D_SELECTED
                } else {
                    ChipType.H4C_UNSELECTED
                },
            hasArrowRight = false,
            onClick = onClick,
        )
    }
}

@Composable
fun HistoryStatusFilterChips(
    selected: HistoryStatusFilter,
    onSelect: (HistoryStatusFilter) -> Unit,
) {
    // The padding comes after horizontalScroll, so it is part of the scrolled content and moves
    // with the chips.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .testTag("history_status_filter_chips_row"),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The four chips cover all four enum values and each compares against one of them, so
        // exactly one chip is highlighted at any time.
        HistoryStatusFilterChip(
            label = stringResource(R.string.history_status_chip_closed),
            selected = selected == HistoryStatusFilter.CLOSED,
            onClick = { onSelect(HistoryStatusFilter.CLOSED) },
            testTag = "history_status_chip_closed",
        )
        HistoryStatusFilterChip(
            label = stringResource(R.string.history_status_chip_missed),
            selected = selected == HistoryStatusFilter.MISSED,
            onClick = { onSelect(HistoryStatusFilter.MISSED) },
            testTag = "history_status_chip_missed",
        )
        HistoryStatusFilterChip(
            label = stringResource(R.string.history_status_chip_doctor_rejected),
            selected = selected == HistoryStatusFilter.DOCTOR_REJECTED,
            onClick = { onSelect(HistoryStatusFilter.DOCTOR_REJECTED) },
            testTag = "history_status_chip_doctor_rejected",
        )
        HistoryStatusFilterChip(
            label = stringResource(R.string.history_status_chip_patient_cancelled),
            selected = selected == HistoryStatusFilter.PATIENT_CANCELLED,
            onClick = { onSelect(HistoryStatusFilter.PATIENT_CANCELLED) },
            testTag = "history_status_chip_patient_cancelled",
        )
    }
}
