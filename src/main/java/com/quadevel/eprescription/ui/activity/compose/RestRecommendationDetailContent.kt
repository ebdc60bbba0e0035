/*
 * Renders the rest recommendation detail screen from a nullable RestLetter.
 * RestRecommendationDetailContent stacks RestDetailHeader and a divider, and adds a scrolling
 * RestDetailCard above RestDetailReviseFooter only when a letter is present. The header builds a
 * subtitle from the creation time and revise version. The card turns start and end millis into
 * day-month text with the shared dayMonthFormatter and looks up a diagnosis text. The footer
 * compares the revise deadline with the current time to enable or disable the button, while back
 * and revise clicks go straight to the caller's callbacks and the only remembered state is the
 * card's scroll position.
 */
package com.quadevel.eprescription.ui.activity.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.util.RestDates
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rest recommendation detail screen: header, scrollable card with all rest fields
 * and the revise footer.
 */
@Composable
fun RestRecommendationDetailContent(
    letter: RestLetter?,
    onBackClick: () -> Unit,
    onReviseClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(R.color.white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RestDetailHeader(letter = letter, onBackClick = onBackClick)
        HorizontalDivider(
            modifier = Modifier.semantics { testTag = "rest_detail_header_divider" },
            thickness = 1.dp,
            color = colorResource(R.color.grey_background_bar),
        )
        // With a null letter only the header, without its subtitle, and the divider are drawn;
        // neither the card nor the revise footer appears.
        if (letter != null) {
            // Column measures weighted children last, so weight(1f) gives the card only the height
            // left after the header, divider and footer; a long card then scrolls inside that
            // space instead of pushing the footer off screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                RestDetailCard(letter = letter)
            }
            // Kept outside the scrolling column so the revise footer stays pinned below the card
            // whatever the scroll position.
            RestDetailReviseFooter(letter = letter, onReviseClick = onReviseClick)
        }
    }
}

/**
 * Draws the revise helper text and button, or nothing when the letter's revise feature is off. The
 * deadline is read from maxReviseNoteTime as epoch millis held in a string. The same comparison
 * against the clock decides both the helper text and whether the button is enabled.
 */
@Composable
private fun RestDetailReviseFooter(
    letter: RestLetter,
    onReviseClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    if (!letter.reviseFeatureEnabled) return
    val maxReviseNoteTime = letter.maxReviseNoteTime
    // A missing or non-numeric maxReviseNoteTime falls back to now. Because the check below reads
    // the clock again afterwards, the difference is then zero or negative, so the button is
    // disabled and the cannot-revise text is shown.
    val durationInMillis =
        maxReviseNoteTime?.toLongOrNull() ?: System.currentTimeMillis()
    val reviseDisplayText = durationInMillis.formatDate("EEE, dd MMM, HH:mm")
    // With a deadline 3,600,000 ms ahead the difference is about 3,600,000, which is above 0. The
    // helper then shows the formatted deadline and the button is enabled; at or past the deadline
    // both switch to the cannot-revise state. The check runs each time this composable runs.
    val isShowingReviseForm =
        (durationInMillis - System.currentTimeMillis()) > 0L
    val helperText = if (isShowingReviseForm) {
        stringResource(R.string.revise_document_until_text, reviseDisplayText)
    } else {
        stringResource(R.string.cannot_revise_document_after_48_hours_text)
    }
    val buttonShape = RoundedCornerShape(4.dp)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HorizontalDivider(
            thickness = 0.5.dp,
            color = colorResource(R.color.white),
        )
        Text(
            modifier = Modifier
                .padding(start = 12.dp, top = 16.dp, end = 12.dp)
                .semantics { testTag = "rest_detail_revise_until" },
            text = helperText,
            color = colorResource(R.color.sub_header_text),
            fontSize = 12.sp,
            fontFamily = FontFamily.SansSerif,
        )
        // enabled uses the same deadline check as the helper text, so the disabled colors apply
        // exactly when the cannot-revise text is shown.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .padding(top = 8.dp, bottom = 12.dp)
                .semantics { testTag = "rest_detail_revise_button" },
            onClick = onReviseClick,
            enabled = isShowingReviseForm,
            shape = buttonShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.color_07875a),
                contentColor = Color.White,
                disabledContainerColor = colorResource(R.color.grey_background_bar),
                disabledContentColor = colorResource(R.color.sub_header_text),
            ),
        ) {
            Text(
                text = stringResource(R.string.tx_revise_text),
                fontSize = 14.sp,
                fontFamily = FontFamily.SansSerif,
            )
        }
    }
}

/**
 * Back icon plus a fixed title, with a creation-date subtitle only when a letter exists.
 */
@Composable
private fun RestDetailHeader(
    letter: RestLetter?,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // reviseVersion 0 gives the plain subtitle, and 1 or more gives the revised-on subtitle; both
    // use the same formatted createdAt. A null letter yields an empty string, which the check
    // below treats as no subtitle.
    val dateText = letter?.let {
        val createdDate = it.createdAt.formatDate("dd MMMM yyyy, HH:mm")
        if (it.reviseVersion > 0) {
            stringResource(R.string.doctor_notes_detail_revised_on_subtitle, createdDate)
        } else {
            stringResource(R.string.doctor_notes_detail_subtitle, createdDate)
        }
    } ?: ""

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon itself is the click target for going back. Its content description reuses the
        // screen title string.
        Icon(
            modifier = Modifier
                .size(24.dp)
                .clickable(onClick = onBackClick)
                .semantics { testTag = "rest_detail_back_button" },
            painter = painterResource(id = R.drawable.ic_arrow_back),
            tint = colorResource(R.color.sub_header_text),
            contentDescription = stringResource(R.string.text_rest_recommendation),
        )
        Spacer(modifier = Modifier.size(8.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                modifier = Modifier.semantics { testTag = "rest_detail_title" },
                text = stringResource(R.string.text_rest_recommendation),
                color = colorResource(R.color.black_title_color),
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
                fontFamily = FontFamily.SansSerif,
            )
            if (dateText.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .semantics { testTag = "rest_detail_sent_date" },
                    text = dateText,
                    color = colorResource(R.color.sub_header_text),
                    fontSize = 12.sp,
                    fontFamily = FontFamily.SansSerif,
                )
            }
        }
    }
}

/**
 * Card with patient name, start and end dates, number of days and an optional diagnosis. The end
 * date falls back to a value derived from startDate and noOfDays when no display end is available.
 */
@Composable
private fun RestDetailCard(
    letter: RestLetter,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Display millis are preferred when present; otherwise startDate is used as is.
    val startMillis = letter.displayStartMillis() ?: letter.startDate
    // The fallback end is computed by RestDates.addDaysMillis from startDate and noOfDays.
    val endMillis = letter.displayEndMillis()
        ?: RestDates.addDaysMillis(letter.startDate, letter.noOfDays)
    val startDate = dayMonthFormatter.format(Date(startMillis))
    val endDate = dayMonthFormatter.format(Date(endMillis))
    // Null when the letter has no diagnosis code or the lookup returns null; in either case the
    // diagnosis section below is left out.
    val diagnosis = letter.diagnosisCode?.let { ICDUtils.getDiagnosisDetail(context, it) }

    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp),
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.grey_background_bar),
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
    ) {
        Column(
            modifier = Modifier
                .background(colorResource(R.color.grey_background_bar))
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            HorizontalDivider(
                thickness = 0.5.dp,
                color = colorResource(R.color.product_detail_background),
            )
            Spacer(modifier = Modifier.height(18.dp))
            Text(
                modifier = Modifier.semantics { testTag = "rest_detail_patient_label" },
                text = stringResource(R.string.patients_name),
                color = colorResource(R.color.sub_header_text),
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                modifier = Modifier.semantics { testTag = "rest_detail_patient_name" },
                text = letter.patientName.orEmpty(),
                color = colorResource(R.color.black_title_color),
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
                fontFamily = FontFamily.SansSerif,
                lineHeight = 18.sp,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Both columns have weight 1f, so the start and end dates each take half the row
            // width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        modifier = Modifier.semantics { testTag = "rest_detail_start_label" },
                        text = stringResource(R.string.text_start_date),
                        color = colorResource(R.color.sub_header_text),
                        fontSize = 12.sp,
                        fontFamily = FontFamily.SansSerif,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        modifier = Modifier.semantics { testTag = "rest_detail_start_value" },
                        text = startDate,
                        color = colorResource(R.color.black_title_color),
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp,
                        fontFamily = FontFamily.SansSerif,
                        lineHeight = 18.sp,
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        modifier = Modifier.semantics { testTag = "rest_detail_end_label" },
                        text = stringResource(R.string.text_end_date),
                        color = colorResource(R.color.sub_header_text),
                        fontSize = 12.sp,
                        fontFamily = FontFamily.SansSerif,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        modifier = Modifier.semantics { testTag = "rest_detail_end_value" },
                        text = endDate,
                        color = colorResource(R.color.black_title_color),
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp,
                        fontFamily = FontFamily.SansSerif,
                        lineHeight = 18.sp,
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                modifier = Modifier.semantics { testTag = "rest_detail_days_label" },
                text = stringResource(R.string.text_recommend_title),
                color = colorResource(R.color.sub_header_text),
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // noOfDays is shown as a bare number; the label above supplies its meaning.
            Text(
                modifier = Modifier.semantics { testTag = "rest_detail_days_value" },
                text = letter.noOfDays.toString(),
                color = colorResource(R.color.black_title_color),
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
                fontFamily = FontFamily.SansSerif,
            )
            // Only this section puts bottom padding under its value, so the card's last block
            // gains 16.dp of extra space only when a diagnosis is present.
            diagnosis?.let { diagnosisText ->
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { testTag = "rest_detail_diagnosis_label" },
                    text = stringResource(R.string.text_rest_description),
                    color = colorResource(R.color.sub_header_text),
                    fontSize = 12.sp,
                    fontFamily = FontFamily.SansSerif,
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                        .semantics { testTag = "rest_detail_diagnosis_value" },
                    text = diagnosisText,
                    color = colorResource(R.color.black_title_color),
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif,
                    lineHeight = 18.sp,
                )
            }
        }
    }
}

/**
 * Shared by both date values in the card. Locale.getDefault() is read once, when the file's
 * top-level properties are initialized, so a later locale change does not affect it.
 */
private val dayMonthFormatter = SimpleDateFormat("EEE, dd MMM", Locale.getDefault())

/**
 * Returns a RowScope content lambda, such as a Button's content slot, that shows the revise label.
 * The string is resolved when the lambda composes, not when this function is called.
 */
internal fun getReviseButtonContent(): @Composable (RowScope.() -> Unit) {
    return {
        Text(
            text = stringResource(R.string.revise),
            fontSize = 14.sp
        )
    }
}
