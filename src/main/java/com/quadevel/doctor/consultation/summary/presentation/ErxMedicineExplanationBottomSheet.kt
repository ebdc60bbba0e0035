/*
 * Renders the body of a bottom sheet in which a doctor reviews or writes the eRx medicine
 * explanation text before sending it. ErxMedicineExplanationContent branches on the
 * ErxExplanationState it receives. Loading shows a centred picture, heading and spinner. Review
 * shows the supplied text read-only, with an Edit control that swaps in a text field. ReviewEmpty
 * shows a warning banner above an empty input. The text lives only in local Compose state, which
 * resets whenever uiState changes, and leaves this file only through onSendNow; ErxLoadingHeaders
 * supplies the header that every non-loading state shows above its body.
 */
package com.quadevel.doctor.consultation.summary.presentation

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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.molecules.Banner
import com.quadevel.designsystem.compose.molecules.BannerData
import com.quadevel.designsystem.compose.molecules.BannerType
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import com.quadevel.doctor.consultation.R

/**
 * Header and sub header shown above the eRx explanation while it is not loading.
 */
@Composable
fun ErxLoadingHeaders() {
    // Each Text builds its own Inter font family through the downloadable Google Fonts provider
    // returned by getProvider(). The rest of this file styles text the same way.
    Column {
        Text(
            text = stringResource(R.string.aida_erx_header),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(
                Font(
                    GoogleFont("Inter"),
                    getProvider()
                )
            )
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.aida_erx_sub_header),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(
                Font(
                    GoogleFont("Inter"),
                    getProvider()
                )
            )
        )
        // The 16dp gap separates the header block from whichever state body follows it in
        // ErxMedicineExplanationContent.
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Content composable for the eRx medicine explanation bottom sheet, driven by
 * [SummaryViewModel.ErxExplanationState].
 */
@Composable
internal fun ErxMedicineExplanationContent(
    uiState: SummaryViewModel.ErxExplanationState,
    minCharLength: Int = 1,
    onSendNow: (explanation: String) -> Unit,
    onCancel: () -> Unit,
) {
    // Tracks the explanation text as the doctor reviews/edits it.
    var explanation by remember(uiState) {
        // The text is seeded from the Review text; ReviewEmpty and every other state start from an
        // empty string. Because remember is keyed on uiState, a new state that is not equal to the
        // old one throws away any edits. For example, Review("abc") seeds "abc", and a later
        // switch to ReviewEmpty reseeds "".
        mutableStateOf(if (uiState is SummaryViewModel.ErxExplanationState.Review) uiState.text else "")
    }
    // Edit-mode toggle for the Review variant. Reset whenever the underlying state changes.
    var isEditing by remember(uiState) { mutableStateOf(false) }
    // Loading hides both the header and the footer buttons, so while it lasts the sheet shows only
    // the centred progress block.
    val isLoading = uiState is SummaryViewModel.ErxExplanationState.Loading
    // The length check counts characters after trimming, so whitespace alone never satisfies it.
    // With minCharLength = 1, "   " trims to length 0 and Send stays disabled, while " a " trims
    // to length 1 and enables it. onSendNow still receives the untrimmed text.
    val isSendEnabled = !isLoading && explanation.trim().length >= minCharLength

    // The outer column stacks a scrollable body above a fixed footer, so the buttons stay outside
    // the scroll region.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
    ) {
        // weight(1f, fill = false) lets the body take at most the space left over after the
        // footer, and shrink to its content when short. Long text therefore scrolls here instead
        // of pushing the buttons off the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 20.dp),
        ) {
            if (!isLoading) {
                // Header (hidden during Loading - the Loading variant renders its own centered header).
                ErxLoadingHeaders()
            }

            when (uiState) {
                is SummaryViewModel.ErxExplanationState.Loading -> {
                    // fillMaxWidth followed by wrapContentSize centres the inner column
                    // horizontally across the full sheet width.
                    Box(
                        modifier = Modifier.fillMaxWidth().wrapContentSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.erx_explanation_ic),
                                contentDescription = null
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = stringResource(R.string.aida_erx_exp_header),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily(
                                    Font(
                                        GoogleFont("Inter"),
                                        getProvider()
                                    )
                                ),
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = stringResource(R.string.aida_erx_exp_sub_header),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily(
                                    Font(
                                        GoogleFont("Inter"),
                                        getProvider()
                                    )
                                ),
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            // The spinner is the only progress signal; no timeout or cancel is
                            // offered here, because the footer is hidden while loading.
                            AVLoadingIndicatorViewCompose(
                                color = colorResource(R.color.color_209286),
                                size = 16.dp,
                            )
                        }
                    }
                }

                is SummaryViewModel.ErxExplanationState.Review -> {
                    // isEditing starts false, and the Edit row is the only thing that sets it to
                    // true. Nothing in this composable sets it back to false, so the text field
                    // stays until uiState changes and the remember keys reset it.
                    if (isEditing) {
                        // Edits write straight into the shared explanation state that Send reads.
                        // This field carries the same test tag as the read-only Text, which works
                        // because only one of the two is composed at a time.
                        OutlinedTextField(
                            value = explanation,
                            onValueChange = { explanation = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("erx_bs_review_text"),
                            minLines = 4,
                            shape = RoundedCornerShape(8.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Color(0xFFB3B3B3),
                                unfocusedBorderColor = Color(0xFFB3B3B3),
                            ),
                        )
                    } else {
                        // The read-only card uses the same light grey for its border and its fill,
                        // so the border only rounds the outline.
                        Box(
                            modifier = Modifier
                                .border(1.dp, Color(0xFFF5F5F5), RoundedCornerShape(8.dp))
                                .background(Color(0xFFF5F5F5), RoundedCornerShape(8.dp)),
                        ) {
                            Column(modifier = Modifier.padding(12.dp)) {
                                // SpaceBetween pins the badge to the left edge and the Edit
                                // control to the right edge of the card.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The badge is a bordered, tinted pill holding an icon and a
                                    // label, drawn with a 6dp radius inside the card's 8dp
                                    // corners.
                                    Row(
                                        modifier = Modifier
                                            .border(1.dp, Color(0xFF197167), RoundedCornerShape(6.dp))
                                            .background(
                                                color = Color(0xFFE6F3EF),
                                                shape = RoundedCornerShape(6.dp),
                                            )
                                            .padding(horizontal = 8.dp, vertical = 4.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        Image(
                                            painter = painterResource(id = R.drawable.hd_aida_assist_icon),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .size(14.dp)
                                                .testTag("aida_drafted_icon")
                                        )
                                        Spacer(Modifier.width(4.dp))
                                        Text(
                                            text = stringResource(R.string.aida_drafted),
                                            modifier = Modifier.testTag("erx_bs_aida_badge"),
                                            color = colorResource(R.color.color_07875a),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            fontFamily = FontFamily(
                                                Font(
                                                    GoogleFont("Inter"),
                                                    getProvider()
                                                )
                                            )
                                        )
                                    }
                                    // A tap anywhere in this row, icon or label, enters edit mode.
                                    // On recomposition the card is replaced by the text field,
                                    // which holds the current explanation value.
                                    Row(
                                        modifier = Modifier.clickable { isEditing = true },
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        Image(
                                            painter = painterResource(id = R.drawable.h4d_edit_ic),
                                            contentDescription = null,
                                            modifier = Modifier.testTag("erx_bs_edit_icon")
                                        )
                                        Spacer(Modifier.width(4.dp))
                                        Text(
                                            text = stringResource(R.string.edit_text),
                                            color = colorResource(R.color.color_07875a),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            fontFamily = FontFamily(
                                                Font(
                                                    GoogleFont("Inter"),
                                                    getProvider()
                                                )
                                            )
                                        )
                                    }
                                }
                                Spacer(Modifier.height(12.dp))
                                // The text shown here is the local explanation, not uiState.text
                                // directly. Leaving edit mode is only possible through a state
                                // change, which reseeds explanation from the new state.
                                Text(
                                    text = explanation,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .testTag("erx_bs_review_text"),
                                    color = colorResource(R.color.summary_text_color),
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }
                }

                is SummaryViewModel.ErxExplanationState.ReviewEmpty -> {
                    // ReviewEmpty pairs a warning banner with an empty input, so the doctor writes
                    // the explanation by hand. Send stays disabled until the trimmed input reaches
                    // minCharLength.
                    Banner(
                        bannerData = BannerData(
                            bannerType = BannerType.WARNING,
                            leftIcon = R.drawable.hd_ic_warning_gold,
                            bannerTitle = stringResource(R.string.aida_erx_exp_error),
                        )
                    )
                    Spacer(Modifier.height(16.dp))
                    // The placeholder hint is visible only while the field is empty, which is
                    // where this state's seeded value of "" starts.
                    OutlinedTextField(
                        value = explanation,
                        onValueChange = { explanation = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("erx_bs_empty_input"),
                        placeholder = {
                            Text(
                                text = stringResource(R.string.aida_erx_exp_summary_hint),
                                color = colorResource(R.color.secondary_text_color),
                            )
                        },
                        minLines = 4,
                        shape = RoundedCornerShape(8.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color(0xFFB3B3B3),
                            unfocusedBorderColor = Color(0xFFB3B3B3),
                        ),
                    )
                }

                else -> {}
            }
        }

        // The footer sits outside the scrolling column, so it stays visible, and it is omitted
        // entirely during Loading.
        if (!isLoading) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp, bottom = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Cancel is always enabled and simply forwards to onCancel, leaving any typed text
                // in local state alone.
                secondaryButton(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("erx_bs_cancel"),
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = stringResource(R.string.aida_cancel),
                        isEnabled = true,
                        isH4dButton = true,
                        onClick = onCancel,
                    )
                )
                // Send reads explanation when tapped, so it carries the latest edits. It is
                // enabled only when not loading and the trimmed text reaches minCharLength.
                PrimaryButtonCompose(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("erx_bs_send_now"),
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = stringResource(R.string.aida_send_now),
                        isEnabled = isSendEnabled,
                        isH4dButton = true,
                        onClick = { onSendNow(explanation) },
                    )
                )
            }
        }
    }
}
