/*
 * Shows a consultation's weight progress as a card and opens a fuller weight log from it.
 * CareRoomView collects the view model's weightProgressFlow and uses its status string to choose
 * what to draw: a loader, an error view whose retry calls fetchCareRoomRecords again, or
 * WeightProgressCard. WeightProgressCard turns the response into current, starting and goal
 * numbers, with zero and "kg" as fallbacks. It then draws the change since the start, the starting
 * weight and the goal. Its button captures the composition's Context and passes it to
 * openWeightLogScreen, which builds an attribute map and launches a micro app through
 * MicroAppPlatform.
 */
package com.quadevel.doctor.consultation.chatprogress.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.androidcommons.datetime.DateUtil
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressScreenAttributes
import com.quadevel.microplatform.MicroAppPlatform
import timber.log.Timber
import java.util.Locale

/**
 * Font families are built once at file level rather than on each recomposition; the regular,
 * semibold and bold faces are mixed inside single annotated strings below.
 */
private val NunitoFamily = FontFamily(
    Font(R.font.nunito)
)

private val NunitoSemiBoldFamily = FontFamily(
    Font(R.font.nunito_semibold)
)

private val NunitoBoldFamily = FontFamily(
    Font(R.font.nunito_bold)
)

@Composable
fun CareRoomView(chatProgressScreenAttributes: ChatProgressScreenAttributes) {
    // The spacer comes before the status check, so the top margin appears in every state,
    // including the fallthrough case where nothing else is drawn.
    Spacer(modifier = Modifier.height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_14dp)))

    // collectAsState keeps this composable subscribed while it is in composition; each new
    // emission recomposes it and re-runs the status check below.
    val weightResult by chatProgressScreenAttributes.chatProgressViewModel
        .weightProgressFlow
        .collectAsState()

    // Status is matched against exact lowercase strings; a null result or any other status reaches
    // the empty else branch and shows only the spacer.
    when (weightResult?.status) {
        "loading" -> {
            ShowInitialLoader()
        }

        "success" -> {
            val data = weightResult?.data
            // A success that carries no data is shown exactly like the error branch, with the same
            // message and the same retry.
            if (data == null) {
                // The retry lambda asks the same view model whose flow is collected above to fetch
                // the records again.
                ChatProgressError(
                    stringResource(R.string.no_weight_log),
                    "",
                    { chatProgressScreenAttributes.chatProgressViewModel.fetchCareRoomRecords() }
                )
            } else {
                WeightProgressCard(data, chatProgressScreenAttributes)
            }
        }

        "error" -> {
            // Only a fixed debug message is logged; nothing from the failed result is included.
            Timber.d("CareRoomView(), Error loading Care Room records")
            ChatProgressError(
                stringResource(R.string.no_weight_log),
                "",
                { chatProgressScreenAttributes.chatProgressViewModel.fetchCareRoomRecords() }
            )
        }

        else -> {}
    }
}

/**
 * Draws the full card from one response: a header with icon, title and optional last-log date,
 * then the current weight with a signed change, then starting and goal columns, then a button to
 * the detailed log.
 */
@Composable
private fun WeightProgressCard(
    weight: WeightProgressResponse,
    chatProgressScreenAttributes: ChatProgressScreenAttributes
) {
    // Missing current or starting values become 0.0 and still take part in the math; with no
    // starting value and a current value of 72, the difference is -72 and the card shows a 72.0
    // gain.
    val current = weight.currentValue?.toDouble() ?: 0.0
    val starting = weight.startingValue?.toDouble() ?: 0.0
    // The goal is read as a signed amount: its sign chooses the lose or gain label and its
    // magnitude is printed.
    val goal = weight.goal ?: 0.0
    val unit = weight.unit ?: "kg"
    // A positive difference means weight went down; for example, starting 80.0 and current 77.5
    // give 2.5, which lands in the "lost" branch.
    val difference = starting - current
    // The goal goes through a text round trip and is parsed back; a failed parse counts as 0.0.
    // Zero and positive goals take the gain label, so -5.0 gives goal_lose and 0.0 gives
    // goal_gain.
    val goalDiff = stringResource(
        if ((goal.toString().toDoubleOrNull() ?: 0.0) < 0) R.string.goal_lose else R.string.goal_gain
    )

    // A white card with 8dp corners and a small elevation holds the header, the weight panel and
    // the button in one column.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
        content = {
            Column {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Color.Unspecified as tint leaves the drawable's own colors untouched.
                    Icon(
                        painter = painterResource(id = com.quadevel.eprescription.R.drawable.ic_view_progress_notes_card),
                        contentDescription = null,
                        tint = Color.Unspecified,
                        modifier = Modifier.size(40.dp)
                    )
                    Column(modifier = Modifier.padding(start = 10.dp)) {
                        Text(
                            text = stringResource(com.quadevel.microplatform.R.string.weight_progress),
                            fontFamily = NunitoSemiBoldFamily,
                            fontSize = 16.sp,
                            color = colorResource(com.quadevel.designsystem.R.color.hds_appheader_color_title)
                        )
                        // The date line appears only when recentLogDate is present. The value is
                        // turned into a Long and formatted in the device locale as day, full month
                        // name, year and 24-hour time.
                        weight.recentLogDate?.let { timestamp ->
                            val formattedTimestamp =
                                DateUtil.getDateWithCustomFormat(
                                    Locale.getDefault(),
                                    "dd MMMM yyyy, HH:mm",
                                    timestamp.toLong()
                                )

                            Text(
                                text = buildAnnotatedString {
                                    // Only the "sent on" label gets the colored bold style; the
                                    // formatted date after it uses the Text's default style.
                                    withStyle(
                                        style = SpanStyle(
                                            color = Color(0xFF07875A),
                                            fontFamily = NunitoBoldFamily
                                        )
                                    ) {
                                        append(stringResource(R.string.sent_on))
                                    }
                                    append(formattedTimestamp)
                                },
                                fontSize = 12.sp
                            )
                        }
                    }
                }

                // This divider spans the card's full width and separates the header from the
                // weight panel.
                Divider(color = colorResource(com.quadevel.eprescription.R.color.color_d8d8d8))

                // Main Weight Diff Section
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .border(1.dp, Color(0x26000000), RoundedCornerShape(12.dp))
                        .background(Color.White, RoundedCornerShape(12.dp)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The inner column has no bottom padding; the spacer at the end of this column
                    // adds the gap before the divider instead.
                    Column(
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.current_weight),
                            fontFamily = NunitoFamily,
                            fontSize = 12.sp,
                            color = colorResource(com.quadevel.designsystem.R.color.text_hds_text_color_weak)
                        )
                        Spacer(modifier = Modifier.height(4.dp))

                        // Current weight & unit
                        Row(verticalAlignment = Alignment.Bottom) {
                            // The current weight is shown with one decimal in the device locale,
                            // so the separator follows the locale: 72.46 shows as "72.5" or
                            // "72,5".
                            Text(
                                text = String.format(Locale.getDefault(), "%.1f", current),
                                fontFamily = NunitoSemiBoldFamily,
                                fontSize = 20.sp,
                                color = colorResource(com.quadevel.designsystem.R.color.text_hds_text_color_primary)
                            )
                            // The leading space keeps the unit apart from the number, and the
                            // bottom padding lowers the small unit text to sit near the larger
                            // number's baseline.
                            Text(
                                text = " $unit",
                                fontFamily = NunitoFamily,
                                fontSize = 12.sp,
                                modifier = Modifier.padding(bottom = 4.dp)
                            )
                        }

                        Spacer(modifier = Modifier.height(6.dp))

                        // Exactly one of three rows is drawn, chosen by the sign of difference:
                        // down arrow with success color, up arrow with warning color, or a plain
                        // zero.
                        if (difference > 0) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_ps_arrow_down),
                                    contentDescription = null,
                                    colorFilter = ColorFilter.tint(colorResource(com.quadevel.designsystem.R.color.status_hds_status_color_success))
                                )
                                Text(
                                    text = buildAnnotatedString {
                                        withStyle(
                                            style = SpanStyle(
                                                color = colorResource(com.quadevel.designsystem.R.color.status_hds_status_color_success),
                                                fontFamily = NunitoBoldFamily
                                            )
                                        ) {
                                            // The leading space separates the amount from the
                                            // arrow image; this call passes no Locale, so it falls
                                            // back to the formatter's default locale.
                                            append(" ${String.format("%.1f", difference)}")
                                        }
                                        // The unit is passed as a format argument, so the resource
                                        // string decides where the unit appears after the amount.
                                        append(stringResource(R.string.lost_since_you_started, unit))
                                    },
                                    fontFamily = NunitoFamily,
                                    fontSize = 12.sp,
                                    color = colorResource(com.quadevel.designsystem.R.color.text_hds_text_color_primary)
                                )
                            }
                        } else if (difference < 0) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_ps_arrow_up),
                                    contentDescription = null,
                                    colorFilter = ColorFilter.tint(colorResource(com.quadevel.designsystem.R.color.status_hds_status_color_warning))
                                )
                                Text(
                                    text = buildAnnotatedString {
                                        withStyle(
                                            style = SpanStyle(
                                                color = colorResource(com.quadevel.designsystem.R.color.status_hds_status_color_warning),
                                                fontFamily = NunitoBoldFamily
                                            )
                                        ) {
                                            // The difference is negated so the gain shows as a
                                            // positive amount: starting 70.0 and current 71.2 give
                                            // -1.2, displayed as "1.2".
                                            append(" ${String.format("%.1f", -difference)}")
                                        }
                                        append(stringResource(R.string.gained_since_you_started, unit))
                                    },
                                    fontFamily = NunitoFamily,
                                    fontSize = 12.sp,
                                    color = colorResource(com.quadevel.designsystem.R.color.text_hds_text_color_primary)
                                )
                            }
                        } else {
                            // Equal weights land here, and so do missing current and starting
                            // values, since both become 0.0. The row prints a literal "0" with the
                            // warning color and the gained text, without an arrow.
                            Text(
                                text = buildAnnotatedString {
                                    withStyle(
                                        style = SpanStyle(
                                            color = colorResource(com.quadevel.designsystem.R.color.status_hds_status_color_warning),
                                            fontFamily = NunitoBoldFamily
                                        )
                                    ) {
                                        append("0")
                                    }
                                    append(stringResource(R.string.gained_since_you_started, unit))
                                },
                                fontFamily = NunitoFamily,
                                fontSize = 12.sp,
                                color = colorResource(com.quadevel.designsystem.R.color.text_hds_text_color_primary)
                            )
                        }
                        // This spacer takes the place of bottom padding on the inner column before
                        // the divider.
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                    // This divider spans only the bordered panel, because it is inside the panel's
                    // column and not the card's.
                    Divider(color = colorResource(com.quadevel.eprescription.R.color.color_d8d8d8))
                    Spacer(modifier = Modifier.height(12.dp))
                    // Starting and Goal Weights
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The starting column stacks its label and value, centered under each
                        // other.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = stringResource(R.string.starting_weight),
                                fontFamily = NunitoFamily,
                                fontSize = 12.sp,
                                color = colorResource(com.quadevel.designsystem.R.color.text_hds_text_color_weak)
                            )
                            // The starting weight is appended with Kotlin's default Double
                            // formatting, not the one-decimal format used above, so 80.0 shows as
                            // "80.0" and 80.25 as "80.25".
                            Text(
                                text = buildAnnotatedString {
                                    withStyle(
                                        style = SpanStyle(
                                            color = colorResource(com.quadevel.designsystem.R.color.text_hds_text_color_primary),
                                            fontFamily = NunitoSemiBoldFamily
                                        )
                                    ) { append("$starting ") }
                                    append(unit)
                                },
                                fontFamily = NunitoFamily,
                                fontSize = 14.sp
                            )
                        }

                        // The vertical divider has a fixed 40dp height, so it does not stretch
                        // with the text in the columns beside it.
                        VerticalDivider(
                            modifier = Modifier.height(40.dp),
                            color = colorResource(com.quadevel.eprescription.R.color.color_d8d8d8)
                        )

                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = stringResource(R.string.goal),
                                fontFamily = NunitoFamily,
                                fontSize = 12.sp,
                                color = colorResource(com.quadevel.designsystem.R.color.text_hds_text_color_weak)
                            )
                            Text(
                                text = buildAnnotatedString {
                                    withStyle(
                                        style = SpanStyle(
                                            color = colorResource(com.quadevel.designsystem.R.color.text_hds_text_color_primary),
                                            fontFamily = NunitoSemiBoldFamily
                                        )
                                    ) {
                                        // The sign is carried by the label, so only the absolute
                                        // goal is printed: -5.0 renders as the lose label followed
                                        // by "5.0". If parsing fails, the raw goal is printed
                                        // unchanged.
                                        append(
                                            goalDiff + " ${
                                                goal.toString().toDoubleOrNull()?.let { kotlin.math.abs(it) } ?: goal
                                            } "
                                        )
                                    }
                                    append(unit)
                                },
                                fontFamily = NunitoFamily,
                                fontSize = 14.sp
                            )
                        }
                    }
                }

                // The Context is read here during composition because the click lambda runs later,
                // outside composition, where LocalContext cannot be read.
                val context = LocalContext.current
                PrimaryButtonCompose(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    buttonAttributes = ButtonAttributes(
                        ButtonHeight.MEDIUM,
                        stringResource(com.quadevel.eprescription.R.string.view_details),
                        true,
                        true
                    ) {
                        // The click hands over the same response and screen attributes that drew
                        // this card.
                        openWeightLogScreen(context, weight, chatProgressScreenAttributes)
                    }
                )
            }

        }
    )

}

/**
 * Builds the launch attributes for the weight log micro app: toolbar colors, title, the latest log
 * date as subtitle, and patient and consultation identifiers. It then starts the micro app.
 */
private fun openWeightLogScreen(
    context: Context,
    weight: WeightProgressResponse,
    chatProgressScreenAttributes: ChatProgressScreenAttributes
) {
    // The color is masked to its low 24 bits, which drops alpha, and then written as six uppercase
    // hex digits: ARGB 0xFF112233 becomes "#112233".
    val defaultColor =
        String.format("#%06X", ContextCompat.getColor(context, R.color.white).and(0xffffff))
    // The subtitle uses the same date pattern as the card header and becomes an empty string when
    // there is no log date.
    val subTitle = weight.recentLogDate?.let { timestamp ->
        DateUtil.getDateWithCustomFormat(
            Locale.getDefault(),
            "dd MMMM yyyy, HH:mm",
            timestamp.toLong()
        )
    } ?: ""

    // The source string is set on the platform before the launch below, so it is already in place
    // when launchMicroApp runs.
    MicroAppPlatform.setSource("H4D")

    // Every step of the config chain may be null; if any step is missing or there is no theme
    // color, the toolbar background falls back to defaultColor.
    val digitalClinicConfig = Util.getDigitalClinicConfig()
    val haloFitCategory = digitalClinicConfig?.categoryConfig?.halofit
    val bgColor =
        haloFitCategory?.careRoomConfiguration?.themeColor ?: defaultColor

    // All values are strings: missing patient, consultation and category values become empty
    // strings, and the title, subtitle and back button colors all use defaultColor.
    val attrs = hashMapOf(
        "title" to "${context.getString(com.quadevel.microplatform.R.string.weight_progress)}",
        "sub_title" to subTitle,
        "toolbar_bg_color" to bgColor,
        "toolbar_title_color" to defaultColor,
        "toolbar_subtitle_color" to defaultColor,
        "toolbar_back_button_color" to defaultColor,
        "patientId" to (weight.patientId ?: ""),
        "consultation_id" to (chatProgressScreenAttributes.currentConsultationId ?: ""),
        "origin" to "doctor",
        "dynamic_attribute_for_url" to (chatProgressScreenAttributes.dcParentCategory ?: "")
    )

    // The micro app is identified by a fixed package-style id and receives the attribute map built
    // above.
    MicroAppPlatform.launchMicroApp(context, "com.quadevel.digitalclinic.weightlog", attrs)
}
