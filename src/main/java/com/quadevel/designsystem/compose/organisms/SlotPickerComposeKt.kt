/*
 * Renders a two-level appointment picker: a horizontal row of date chips and, once a date with a
 * non-zero interval is flagged, time-slot chips grouped under time-of-day headings.
 * SlotPickerCompose owns the remembered selection and both click handlers. SetDatePicker and
 * SetTimeSlot only draw chips and look up the previously flagged item before calling back.
 * Selection lives on the model objects through two flags, isSelected and the one set by
 * setItemSelected. Each handler updates both flags before notifying the SlotListener and the
 * ScheduledTimeSlotWithDate.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.SmallChipGrid
import com.quadevel.designsystem.compose.atoms.TallChipWithLabels

/**
 * Keeps the chosen date and time slot in remembered state that starts as null and survives
 * recomposition; selectedTimeSlot is also passed down to SetTimeSlot.
 */
@Composable
fun SlotPickerCompose(
    dates: ScheduledTimeSlotWithDate,
    slotListener: SlotListener,
) {
    val selectedDate = remember {
        mutableStateOf<ScheduleDate?>(null)
    }
    val selectedTimeSlot = remember {
        mutableStateOf<ScheduleTimeSlot?>(null)
    }

    Column(
        modifier = Modifier.background(colorResource(R.color.white)),
    ) {
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.hds_spacing_14)))
        // Order matters here: the previous date is unflagged before the new one is flagged, so
        // tapping the same chip twice leaves it flagged. With nothing flagged, prevItem is a new
        // ScheduleDate, so unflagging it changes no listed date. The remembered time slot is
        // unflagged and dropped, so no slot from the earlier date stays selected.
        SetDatePicker(
            scheduleDateList = dates.scheduledDateList,
            dateClickListener = { _, item, prevItemIndex, prevItem ->
                prevItem.isSelected = false
                prevItem.setItemSelected(false)

                selectedDate.value = item
                selectedTimeSlot.value?.isSelected = false
                selectedTimeSlot.value?.setItemSelected(false)
                selectedTimeSlot.value = null
                item.setItemSelected(true)
                item.isSelected = true

                slotListener.setSelectedDate(item)
                dates.setSelectedDate(item)
            },
        )

        // Time slots appear only if some date carries either flag and has an interval other than
        // 0; for example, a flagged date with interval 0 hides the whole slot section.
        if (dates.scheduledDateList.isNotEmpty()) {
            var timeSlotVisibility = false

            dates.scheduledDateList.forEach {
                if ((it.isSelected || it.itemSelected) && it.interval != 0) {
                    timeSlotVisibility = true

                    // return@forEach only ends the current lambda call, so the scan goes on, but
                    // the flag is never reset, so it ends true if any date qualifies.
                    return@forEach
                }
            }

            if (timeSlotVisibility) {
                // The handler unflags prevItem and then flags the tapped slot, so re-tapping the
                // same slot leaves it flagged.
                SetTimeSlot(
                    items = dates.scheduledTimeSlot,
                    timeSlotClickListener = { _, item, _, prevItem ->
                        prevItem?.isSelected = false
                        prevItem?.setItemSelected(false)

                        selectedTimeSlot.value = item
                        item.isSelected = true
                        item.setItemSelected(true)

                        slotListener.setSelectedTimeSlot(item)
                        dates.setSelectedTimeSlot(item)
                    },
                    selectedTimeSlot = selectedTimeSlot,
                )
            }
        }
    }
}

/**
 * Draws one TallChipWithLabels per date. On tap it finds the currently flagged date and passes the
 * tapped item, its index, and that earlier date with its index to dateClickListener.
 */
@Composable
fun SetDatePicker(
    scheduleDateList: SnapshotStateList<ScheduleDate>,
    dateClickListener: (index: Int, item: ScheduleDate, prevItemIndex: Int, prevItem: ScheduleDate) -> Unit,
) {
    LazyRow(modifier = Modifier.fillMaxWidth(), content = {
        items(items = scheduleDateList) { item ->
            TallChipWithLabels(
                item.isSelected,
                item.day,
                item.date,
                onClickList = {
                    // Falls back to an empty date when nothing is selected yet
                    var selectedDate = ScheduleDate()
                    var selectedIndex = -1
                    scheduleDateList.forEachIndexed { index, date ->
                        if (date.isSelected) {
                            // Only isSelected is checked here, and a later match overwrites an
                            // earlier one, so the last flagged date in the list is reported.
                            selectedIndex = index
                            selectedDate = date
                        }
                    }
                    dateClickListener(
                        scheduleDateList.indexOf(item),
                        item,
                        selectedIndex,
                        selectedDate,
                    )
                },
            )
            // The gap follows every chip, including the last one in the row.
            Spacer(
                modifier = Modifier.width(
                    dimensionResource(
                        id = R.dimen.hds_slot_picker_small,
                    ),
                ),
            )
        }
    })
}

/**
 * Draws each TimeOfDay group as a heading above a wrapping row of chips. A tap reports the chip's
 * index within its own group, the tapped slot, and the previously flagged slot with its index in
 * the list flattened across all groups.
 */
@Composable
fun SetTimeSlot(
    items: List<TimeOfDay>,
    timeSlotClickListener: (
        index: Int,
        item: ScheduleTimeSlot,
        prevItemIndex: Int,
        prevItem: ScheduleTimeSlot,
    ) -> Unit,
    selectedTimeSlot: MutableState<ScheduleTimeSlot?>,
) {
    Column {
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.hds_slot_picker_tiny)))
        items.forEach { group ->
            var timeOfDay: TimeOfDay? = null

            // timeOfDay is reset to null at the start of each pass, so this comparison is true for
            // every group and each group gets its own heading.
            if (group != timeOfDay) {
                timeOfDay = group
            }
            timeOfDay?.let {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(id = R.dimen.hds_spacing_14)),
                    text = it.label,
                    style = MaterialTheme.typography.body1,
                    color = colorResource(id = R.color.color_neutrals_80),
                )
            }
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.hds_spacing_18)))
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.hds_spacing_14)),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.hds_slot_picker_small)),
            ) {
                // Example: with groups [a, b] and [c], and b flagged, tapping c calls the listener
                // with index 0, item c, prevItemIndex 1 and prevItem b.
                group.listSlots.forEachIndexed { index, slot ->
                    SmallChipGrid(
                        slot.isSelected,
                        slot.startTime,
                        isEnabled = true,
                        onClickList = {
                            var selectedSlot: ScheduleTimeSlot

                            selectedSlot = slot
                            var selectedIndex = -1
                            items.flatMap { it.listSlots }.forEachIndexed() { index, item ->
                                if (item.isSelected) {
                                    // Either flag counts, and the last flagged slot across all
                                    // groups wins. With none flagged, prevItem is the tapped slot itself
                                    // and the index stays -1, so the listener unflags and then
                                    // reflags it. Every group is searched, so a flagged slot
                                    // in another group is passed as prevItem.
                                    selectedIndex = index
                                    selectedSlot = item
                                } else if (item.itemSelected) {
                                    selectedIndex = index
                                    selectedSlot = item
                                }
                            }
                            timeSlotClickListener(
                                index,
                                slot,
                                selectedIndex,
                                selectedSlot,
                            )
                        },
                    )
                }
            }
        }
    }
}
