/*
 * Renders a consultation's chat-progress area: a horizontally scrolling row of chips above the
 * content for the selected category. The selection lives in one remembered MutableState owned by
 * ChatProgressScreen. SetChips only reads that state and reports taps. onChatProgressTypeSelected
 * writes the new type into the state and then forwards it to the attributes' onChipSelectionChange
 * callback. The care-room chip appears only when careRoomEnabled is exactly true, and null counts
 * as false.
 */
package com.quadevel.doctor.consultation.chatprogress.view

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.quadevel.designsystem.compose.atoms.ChipType
import com.quadevel.designsystem.compose.atoms.ChipsHeight
import com.quadevel.designsystem.compose.atoms.chipCompose
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressScreenAttributes
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressType
import com.quadevel.eprescription.R

@Composable
fun ChatProgressScreen(chatProgressScreenAttributes: ChatProgressScreenAttributes) {

   // The initial selection is computed once, when this composable enters composition; remember has
   // no key, so a later change to careRoomEnabled keeps the current selection. If care room is
   // enabled the selection starts at CARE_ROOM; if it is false or null, it starts at
   // MEDICAL_RECORDS.
   val selectedChatProgressType = remember {
       mutableStateOf(
           if (chatProgressScreenAttributes.careRoomEnabled == true)
               ChatProgressType.CARE_ROOM
           else ChatProgressType.MEDICAL_RECORDS
       )
   }

    // There is no top padding here because SetChips adds its own 14dp spacer above the chips.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.background_line_grey))
            .padding(
                start = dimensionResource(id = R.dimen.dp_16),
                end = dimensionResource(id = R.dimen.dp_16),
                bottom = dimensionResource(id = R.dimen.dp_16)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SetChips(
            selectedChatProgressType = selectedChatProgressType.value,
            showCareRoom = chatProgressScreenAttributes.careRoomEnabled == true,
            onChipSelectionChange = { newSelectedChatProgressType ->
                onChatProgressTypeSelected(
                    chatProgressScreenAttributes,
                    selectedChatProgressType,
                    newSelectedChatProgressType
                )
            }
        )

        // This reads the state that onChatProgressTypeSelected writes, so a chip tap recomposes
        // the screen and swaps the content below the chips to the matching view.
        when (selectedChatProgressType.value) {
            ChatProgressType.CARE_ROOM -> {
                CareRoomView(chatProgressScreenAttributes)
            }
            ChatProgressType.MEDICAL_RECORDS -> {
                MedicalRecordsView(chatProgressScreenAttributes)
            }
            ChatProgressType.PHOTOS_VIDEOS -> {
                PhotoVideosScreen(chatProgressScreenAttributes)
            }
            ChatProgressType.FILES -> {
                FilesView(chatProgressScreenAttributes)
            }
        }

    }

}

private fun onChatProgressTypeSelected(
    attributes: ChatProgressScreenAttributes,
    selectedChatProgressType: MutableState<ChatProgressType>,
    newSelectedChatProgressType: ChatProgressType
) {
    // The state is written before the external callback runs, and there is no equality check, so
    // tapping the chip that is already selected still calls onChipSelectionChange with the same
    // type.
    selectedChatProgressType.value = newSelectedChatProgressType
    attributes.onChipSelectionChange(selectedChatProgressType.value)
}

@Composable
private fun SetChips(
    selectedChatProgressType: ChatProgressType,
    showCareRoom: Boolean,
    onChipSelectionChange :(ChatProgressType) -> Unit
) {
    // chips and types are parallel lists built in the same order, so label i belongs to types[i].
    // With showCareRoom false there are three entries and index 0 is MEDICAL_RECORDS; with it
    // true, index 0 is CARE_ROOM. Both lists are rebuilt on every recomposition.
    var chips = mutableListOf<String>()
    val types = mutableListOf<ChatProgressType>()

    if (showCareRoom) {
        chips.add(stringResource(id = com.quadevel.doctor.consultation.R.string.care_room))
        types.add(ChatProgressType.CARE_ROOM)
    }
    chips.add(stringResource(id = com.quadevel.doctor.consultation.R.string.medical_records))
    types.add(ChatProgressType.MEDICAL_RECORDS)
    chips.add(stringResource(id = com.quadevel.doctor.consultation.R.string.photos_videos))
    types.add(ChatProgressType.PHOTOS_VIDEOS)
    chips.add(stringResource(id = com.quadevel.doctor.consultation.R.string.files))
    types.add(ChatProgressType.FILES)

    Spacer(Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp)))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp)),
        horizontalArrangement = Arrangement.Start,
    ) {
        // Every chip except the last gets an 8dp end gap. With four chips, indices 0 to 2 get
        // margin_8dp and index 3 gets margin_0dp, so the row does not end with extra space.
        chips.forEachIndexed { index, label ->
            Box(
                modifier = Modifier.padding(
                    end = dimensionResource(
                        id = if (index < chips.size - 1) com.quadevel.androidcommons.R.dimen.margin_8dp
                        else com.quadevel.androidcommons.R.dimen.margin_0dp
                    )
                )
            ) {
                // Only the chip whose type equals the current selection uses the selected style,
                // and its click reports types[index], not the label, to the caller.
                chipCompose(
                    label,
                    null,
                    null,
                    ChipsHeight.DEFAULT,
                    if (types[index] == selectedChatProgressType) { ChipType.H4D_SELECTED } else { ChipType.H4C_UNSELECTED },
                    false
                ) { onChipSelectionChange(types[index]) }
            }
        }
    }
}
