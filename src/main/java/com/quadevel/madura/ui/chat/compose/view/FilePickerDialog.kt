/*
 * Shows a bottom sheet where the user picks camera or gallery. Each row sends a
 * FilePickerActionType to onItemSelected, and a dismiss of the sheet goes to onDismissRequest.
 * Picking a row only calls onItemSelected; the sheet stays on screen until the caller stops
 * composing it.
 */
package com.quadevel.madura.ui.chat.compose.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R

/**
 * Stateless: the caller decides both when this sheet is shown and what each FilePickerActionType
 * does.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilePickerDialog(
    onDismissRequest: () -> Unit,
    onItemSelected: (FilePickerActionType) -> Unit,
) {
    // The two Dp arguments fill topStart and topEnd. The bottom corners keep their default of
    // zero, so only the top edge is rounded.
    ModalBottomSheet(
        onDismissRequest,
        shape = RoundedCornerShape(dimensionResource(R.dimen.margin_16dp), dimensionResource(R.dimen.margin_16dp)),
        containerColor = Color.White,
        tonalElevation = dimensionResource(R.dimen.margin_4dp),
    ) {
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.margin_16dp),
                        vertical = dimensionResource(R.dimen.margin_10dp),
                    ),
        ) {
            // Adds 16dp above the title on top of the Column's 10dp vertical padding.
            Spacer(
                modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)),
            )
            // dimensionResource gives a Dp that already includes the font scale. toSp takes it out
            // again, so a textsize_18sp value of 18 becomes 18.sp and scales once with the user's
            // font setting.
            Text(
                text = stringResource(id = com.quadevel.madura.ui.R.string.chat_with_driver),
                modifier =
                    Modifier.padding(
                        bottom = dimensionResource(R.dimen.margin_16dp),
                    ),
                color = Color(0xFF2B2B2B),
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_18sp).toSp() },
                fontFamily = FontFamily(Font(R.font.nunito)),
            )

            // The lambda fires only on a tap of this row; it does not call onDismissRequest.
            FilePickerItem(
                painterResource(R.drawable.ic_camera),
                stringResource(id = com.quadevel.madura.ui.R.string.camera_image),
            ) {
                onItemSelected(FilePickerActionType.CAMERA)
            }

            FilePickerItem(
                painterResource(R.drawable.ic_gallery),
                stringResource(id = com.quadevel.madura.ui.R.string.gallery_image),
            ) {
                onItemSelected(FilePickerActionType.GALLERY)
            }
        }
    }
}

/**
 * Draws one tappable row: a 24dp black icon, a 16dp gap, then the label.
 */
@Composable
private fun FilePickerItem(
    icon: Painter,
    text: String,
    onClick: () -> Unit,
) {
    // clickable comes before padding in the modifier chain. The 10dp vertical padding therefore
    // sits inside the touch target, and the whole padded row responds to taps.
    Row(
        modifier =
            Modifier.fillMaxWidth()
                .clickable { onClick() }
                .padding(vertical = dimensionResource(R.dimen.margin_10dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null because the Text beside it already names the action for
        // accessibility services.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.margin_24dp)),
            tint = Color.Black,
        )

        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_16dp)))

        // This uses the same Dp-to-sp conversion as the sheet title, but reads textsize_16sp, so
        // item labels stay smaller than the title.
        Text(
            text = text,
            color = Color(0xFF2B2B2B),
            fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_16sp).toSp() },
            fontFamily = FontFamily(Font(com.quadevel.designsystem.R.font.nunito)),
        )
    }
}
