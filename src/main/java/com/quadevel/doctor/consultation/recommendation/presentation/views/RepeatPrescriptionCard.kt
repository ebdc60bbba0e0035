/*
 * Renders a Compose card for repeat-prescription settings from a RepeatPrescriptionUiState, and
 * renders nothing while the state is not visible. A header row holds the title, an edit button and
 * a switch, and both controls follow isEnabled. A detail row with the validity months and the
 * iteration count appears only while isEnabled is true. The card keeps no state of its own: the
 * switch reports its new value through onToggle and the edit button calls onEdit, so the caller
 * must pass back an updated state before the switch, the button or the details change.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.summary.presentation.RepeatPrescriptionUiState

/**
 * The test tag constants are public so UI tests can find the card, the edit button, the switch and
 * both value texts by the same strings.
 */
const val TAG_REPEAT_CARD = "repeat_prescription_card"

const val TAG_REPEAT_EDIT = "repeat_prescription_edit"

const val TAG_REPEAT_ITERATION_VALUE = "repeat_prescription_iteration_value"

const val TAG_REPEAT_SWITCH = "repeat_prescription_switch"

const val TAG_REPEAT_VALID_UNTIL_VALUE = "repeat_prescription_valid_until_value"

private val CardShape = RoundedCornerShape(8.dp)

private val EditButtonShape = RoundedCornerShape(4.dp)

private val ToggleShape = RoundedCornerShape(12.dp)

/**
 * Inter is loaded as a downloadable Google Font through the provider returned by getProvider, and
 * every text in the card uses it.
 */
private val interFamily = FontFamily(Font(
    googleFont = GoogleFont(name = "Inter"),
    fontProvider = getProvider()
))

@Composable
fun RepeatPrescriptionCard(
    state: RepeatPrescriptionUiState,
    onToggle: (Boolean) -> Unit,
    onEdit: () -> Unit
) {
    // Returning early emits no layout, so a hidden card takes up no space.
    if (state.isVisible.not()) return
    // Setting testTagsAsResourceId on the outer column covers its whole subtree, so the inner tags
    // also show up as resource ids. Background and border come before padding, so the 12dp padding
    // sits inside the border.
    Column(
        modifier = Modifier.fillMaxWidth()
            .semantics(
                mergeDescendants = false,
                properties = {
                    // Expose test tags as resource ids for UI automation
                    testTagsAsResourceId = true
                }
            )
            .background(Color.White, CardShape)
            .border(1.dp, colorResource(R.color.color_d9d9d9), CardShape)
            .padding(12.dp)
            .testTag(TAG_REPEAT_CARD),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.repeat_prescription_title),
                color = colorResource(R.color.color_333333),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = interFamily,
                letterSpacing = (-0.16).em
            )
            // The edit button is clickable only while repeat prescribing is enabled.
            EditButton(state.isEnabled, onEdit)
            // The weighted spacer takes up the spare width, which pushes the switch to the end of
            // the row.
            Spacer(Modifier.weight(1f))
            // The switch shows state.isEnabled as it is given, and a tap reports the opposite
            // value to onToggle, so a tap while off sends true.
            RepeatToggle(state.isEnabled, onToggle)
        }
        if (state.isEnabled) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The month count is passed twice, once to pick the plural form and once as the
                // format argument. In English, 1 picks the singular form with 1 and 6 picks the
                // plural form with 6.
                ValueItem(
                    iconRes = com.quadevel.eprescription.R.drawable.ic_expiry,
                    title = stringResource(R.string.repeat_prescription_valid_until),
                    value = pluralStringResource(R.plurals.repeat_prescription_months, state.months, state.months),
                    testTag = TAG_REPEAT_VALID_UNTIL_VALUE,
                    modifier = Modifier.width(120.dp)
                )
                // Weight 1f gives this item whatever width is left after the fixed 120dp item.
                ValueItem(
                    iconRes = com.quadevel.eprescription.R.drawable.ic_repeat,
                    title = stringResource(R.string.repeat_prescription_rx_iteration),
                    value = stringResource(R.string.repeat_prescription_iter_label, state.iterCount),
                    testTag = TAG_REPEAT_ITERATION_VALUE,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

@Composable
private fun EditButton(enabled: Boolean, onEditClick: () -> Unit) {
    // When the button is disabled, clicks are ignored and the modifiers after the alpha are drawn
    // at 0.4 opacity.
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(EditButtonShape)
            .border(1.dp, colorResource(R.color.color_209286), EditButtonShape)
            .clickable(
                enabled = enabled,
                role = Role.Button,
                onClick = onEditClick
            )
            .alpha(
                if (enabled)
                    1f
                else
                    0.4f
            )
            .testTag(TAG_REPEAT_EDIT),
        contentAlignment = Alignment.Center
    ) {
        // The icon's content description uses the card title string.
        Image(
            painter = painterResource(R.drawable.h4d_edit_ic),
            contentDescription = stringResource(R.string.repeat_prescription_title),
            modifier = Modifier.size(12.dp)
        )
    }
}

@Composable
private fun RepeatToggle(checked: Boolean, onToggle: (Boolean) -> Unit) {
    // The thumb's x offset animates between two ends. With a 48dp track and a 20dp thumb, 26dp
    // puts its right edge at 46dp, which leaves the same 2dp gap that the unchecked 2dp start
    // leaves on the left.
    val thumbOffset = animateDpAsState(
        targetValue = if (checked)
            26.dp
        else
            2.dp,
        label = "repeatToggleThumb"
    )
    // The track is teal when checked and grey when unchecked, matching the edit button's border
    // and the card's border colours.
    val trackColor = if (checked)
        colorResource(R.color.color_209286)
    else
        colorResource(R.color.color_d9d9d9)
    // The whole 48 by 24dp track is the toggle target, with the Switch role for accessibility.
    Box(
        modifier = Modifier
            .size(width = 48.dp, height = 24.dp)
            .clip(ToggleShape)
            .background(trackColor, ToggleShape)
            .toggleable(
                value = checked,
                role = Role.Switch,
                onValueChange = onToggle
            )
            .testTag(TAG_REPEAT_SWITCH),
        contentAlignment = Alignment.CenterStart
    ) {
        // CenterStart alignment centres the 20dp thumb vertically in the 24dp track, leaving 2dp
        // above and below.
        Box(
            modifier = Modifier
                .offset(x = thumbOffset.value)
                .size(20.dp)
                .background(
                    Color.White,
                    CircleShape
                )
        )
    }
}

@Composable
private fun ValueItem(
    @DrawableRes iconRes: Int,
    title: String,
    value: String,
    testTag: String,
    modifier: Modifier = Modifier
) {
    // The row shows a 32dp icon beside a title stacked over a value, and the caller's modifier
    // sets its width.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description because the title and value texts next to it carry
        // the meaning.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(32.dp)
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = colorResource(com.quadevel.androidcommons.R.color.color_666666),
                fontSize = 12.sp,
                fontFamily = interFamily,
                lineHeight = 18.sp
            )
            // Only the value text gets the test tag, so a test can read the month or iteration
            // value without the title.
            Text(
                text = value,
                color = colorResource(R.color.color_333333),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = interFamily,
                lineHeight = 16.sp,
                modifier = Modifier.testTag(testTag)
            )
        }
    }
}
