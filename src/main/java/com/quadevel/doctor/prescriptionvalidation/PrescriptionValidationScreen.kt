/*
 * Renders a list of prescriptions under validation, each as a card that shows the patient name, a
 * running elapsed-time badge and an in-progress label. PrescriptionValidationScreen collects the
 * view model's uiState and starts the view model's polling. It passes each ValidationItem of the
 * Success state's validationList to ValidationCard, together with the caller's click callback.
 * Each card keeps its own seconds counter, seeded from the item's createdAt and advanced by a
 * per-card coroutine, so the timer moves on screen even when the view model emits nothing new.
 */
package com.quadevel.doctor.prescriptionvalidation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.dividerWidget
import com.quadevel.eprescription.R
import kotlinx.coroutines.delay

/**
 * Shows nothing when the validation list is empty. Otherwise it shows a bold header row followed
 * by one card per item, in list order. Taps on any card are forwarded unchanged to onItemClick.
 */
@Composable
fun PrescriptionValidationScreen(
    viewModel: PrescriptionValidationViewModel,
    onItemClick: (ValidationItem) -> Unit,
) {
    // Recomposes whenever the view model's uiState flow emits a new value.
    val state by viewModel.uiState.collectAsState()

    // Keyed on Unit, so startPolling is called once when the screen enters composition and not
    // again on recomposition. It runs again only if the screen leaves composition and then
    // re-enters it.
    LaunchedEffect(Unit) {
        viewModel.startPolling()
    }

    val success = state as PrescriptionValidationUiState.Success

    // With an empty list the header is skipped as well, so the screen takes no space at all.
    if (success.validationList.isNotEmpty()) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        colorResource(id = com.quadevel.designsystem.R.color.surface_hds_surface_color_raised),
                    ),
            ) {
                Text(
                    text = stringResource(id = R.string.erx_list),
                    modifier = Modifier.padding(
                        start = dimensionResource(id = R.dimen.margin_16dp),
                        top = dimensionResource(id = R.dimen.margin_8dp),
                        bottom = dimensionResource(id = R.dimen.margin_8dp),
                    ),
                    color = colorResource(id = R.color.black_title_color),
                    style = TextStyle(fontWeight = FontWeight.Bold),
                )
            }
            for (item in success.validationList) {
                ValidationCard(
                    item = item,
                    onItemClick = onItemClick,
                )
            }
        }
    }
}

/**
 * Builds one card for a ValidationItem. The timer state lives inside this call, so every card
 * counts independently of the others.
 */
@Composable
private fun ValidationCard(
    item: ValidationItem,
    onItemClick: (ValidationItem) -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RectangleShape,
    ) {
        val currentTimeMillis = System.currentTimeMillis()
        val createdAtMillis = item.createdAt
        // Age of the item in milliseconds. A null createdAt yields 0, and a createdAt later than
        // the device clock is clamped to 0 rather than going negative. This value is recomputed on
        // every recomposition but is only used as the seed below.
        val initialElapsedMillis =
            (currentTimeMillis - (createdAtMillis ?: currentTimeMillis)).coerceAtLeast(0L)
        // Keyed on externalId and createdAt, so the counter is reseeded only when the card shows a
        // different item or its creation time changes, and ordinary recompositions keep the ticked
        // value. Integer division drops the sub-second part, e.g. 3,725,400 ms gives 3725 s.
        var elapsedSeconds by remember(item.externalId, createdAtMillis) {
            mutableLongStateOf(initialElapsedMillis / 1000L)
        }

        // Ticks the elapsed time once per second.
        LaunchedEffect(item.externalId, createdAtMillis) {
            // The counter is advanced by one after each delay and is not re-read from the clock.
            // The loop ends only when the effect is cancelled, which happens when the card leaves
            // composition or either key changes. That restart pairs with the reseed above.
            while (true) {
                delay(1_000L)
                elapsedSeconds += 1
            }
        }

        // Splits the total seconds into fields: 3725 s gives 1 hour, 2 minutes and 5 seconds.
        val hours = elapsedSeconds / 3600
        val minutes = (elapsedSeconds % 3600) / 60
        val seconds = elapsedSeconds % 60

        // The hours field appears only from one hour on, so 125 s shows as 02:05 while 3725 s
        // shows as 01:02:05. Hours are not wrapped at 24 and can grow past two digits.
        val timeText = if (hours == 0L) {
            String.format("%02d:%02d", minutes, seconds)
        } else {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }

        // Modifier order matters here. The white background is applied before the padding, so it
        // fills the padded edges. The clickable comes after the padding, so taps register only
        // inside the start, top and end insets.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(
                    start = dimensionResource(id = R.dimen.margin_12dp),
                    top = dimensionResource(id = R.dimen.margin_12dp),
                    end = dimensionResource(id = R.dimen.margin_12dp),
                )
                .clickable { onItemClick(item) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // weight(1f) gives the name whatever width the timer badge leaves, so a long name
                // is cut to one line with an ellipsis instead of pushing the badge out. A null
                // name falls back to the literal text Patient.
                Text(
                    text = item.patientName ?: "Patient",
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color(0xFF111111),
                        fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                        fontWeight = FontWeight.Medium,
                    ),
                )
                // Badge holding the timer text. The clip comes before the background, so the fill
                // gets rounded corners.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.margin_4dp)))
                        .background(Color(0xFFF9F1E8))
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.margin_4dp),
                            vertical = dimensionResource(id = R.dimen.margin_2dp),
                        ),
                ) {
                    Text(
                        text = timeText,
                        style = TextStyle(
                            color = Color(0xFF764711),
                            fontSize = dimensionResource(id = R.dimen.textsize_11sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = (-0.11).em,
                        ),
                    )
                }
            }

            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Fixed-height tag with a three-colour gradient fill. Clipping before the
                // background rounds the gradient's corners, and the label is centred within the
                // 20dp height.
                Box(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.margin_20dp))
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.margin_4dp)))
                        .background(
                            Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFFE0004D),
                                    Color(0xFF8B0974),
                                    Color(0xFF5C0F8B),
                                ),
                            ),
                        )
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.margin_4dp),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // As with the other text sizes in this card, the numeric value of the
                    // dimension resource is reused as an sp font size.
                    Text(
                        text = stringResource(id = R.string.erx),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = dimensionResource(id = R.dimen.textsize_11sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = (-0.11).em,
                        ),
                    )
                }

                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_16dp)))
                // The status text is held to one line with an ellipsis. It takes its natural width
                // after the tag and the 16dp gap.
                Text(
                    text = stringResource(id = R.string.validation_in_progress_info),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color(0xFF666666),
                        fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                        fontWeight = FontWeight.Medium,
                        fontStyle = FontStyle.Italic,
                    ),
                )
            }

            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_12dp)))
            // Divider closing each card after a 12dp gap, since the column has no bottom padding.
            dividerWidget(
                color = colorResource(id = R.color.bidan_gray),
            )
        }
    }
}
