/*
 * Renders a vertically scrolling star-rating feedback panel: a heading and a star selector, then,
 * once a rating above zero is chosen, a coloured rating label, a section header, toggleable
 * feedback chips, an optional comment field and a submit button. starRatingPanel is the only
 * public entry point. It reads all text and per-rating content from StarRatingPanelConfig and
 * reports user actions through StarRatingPanelCallbacks without keeping state, so the caller must
 * pass back the new rating, chip selection and comment after each change. Most pieces draw nothing
 * when their text is null or blank; the chips are skipped on an empty list and the comment field
 * on a null hint.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.data.RatingChipUiModel
import com.quadevel.androidcommons.data.StarRatingPanelCallbacks
import com.quadevel.androidcommons.data.StarRatingPanelConfig
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.ChipType
import com.quadevel.designsystem.compose.atoms.ChipsHeight
import com.quadevel.designsystem.compose.atoms.chipCompose
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData

/**
 * Test tags that UI tests use to find each element; each chip is tagged with TAG_CHIP_PREFIX plus
 * its id, so a chip with id 3 becomes feedback_chip_3.
 */
internal const val TAG_RATING_PANEL = "rating_feedback_sheet"

internal const val TAG_RATING_HEADING = "rating_main_header"

internal const val TAG_RATING_TAP_HINT = "rating_tap_hint"

internal const val TAG_RATING_LABEL = "rating_star_label"

internal const val TAG_RATING_SUBMIT = "rating_submit_button"

internal const val TAG_RATING_COMMENT = "rating_comment_input"

internal const val TAG_RATING_COMMENT_HELPER = "rating_comment_helper"

internal const val TAG_RATING_SECTION_HEADER = "rating_section_header"

internal const val TAG_RATING_CHIPS = "rating_chips"

internal const val TAG_CHIP_PREFIX = "feedback_chip_"

private val HeadingColor = Color(0xFF333333)
private val SectionHeaderColor = Color(0xFF666666)
private val TapHintColor = Color(0xFF666666)
private val CommentHelperColor = Color(0xFF333333)
private val CommentCounterColor = Color(0xFFCCCCCC)

/**
 * Text sizes are in sp; gaps and the comment field's height bounds of 90 to 200 are in dp.
 */
private const val HEADING_SP = 18
private const val LABEL_SP = 16
private const val SECTION_HEADER_SP = 14
private const val TAP_HINT_SP = 13
private const val CHIP_GAP_DP = 8
private const val SECTION_GAP_DP = 16
private const val COMMENT_HELPER_SP = 11
private const val COMMENT_MIN_HEIGHT_DP = 90
private const val COMMENT_MAX_HEIGHT_DP = 200

/**
 * Ratings strictly above this value count as positive: with 3, a selected chip gets the H4D style
 * for ratings 4 and 5 and the H4C style for ratings 1 to 3.
 */
private const val POSITIVE_TIER_THRESHOLD = 3

private const val DEFAULT_COMMENT_MAX = 500

private val previewStarLabels =
    mapOf(5 to "Excellent", 4 to "Good", 3 to "Fair", 2 to "Poor", 1 to "Very Poor")

private val previewSectionHeaders =
    mapOf(
        5 to "What went great?",
        4 to "What could be better?",
        3 to "What could be better?",
        2 to "What went wrong?",
        1 to "What went wrong?",
    )

private val previewPositiveChips =
    listOf(
        "1" to "Clear explanation",
        "2" to "Quick response",
        "3" to "Friendly",
        "4" to "Attentive",
    )

private val previewNegativeChips =
    listOf(
        "5" to "Confusing explanation",
        "6" to "Very slow response",
        "7" to "Unfriendly",
        "8" to "Felt rushed",
    )

/**
 * Full-width centred title; with a null or blank heading nothing is emitted, so the star selector
 * becomes the first element.
 */
@Composable
private fun ratingHeading(text: String?, fontFamily: FontFamily?) {
    if (text.isNullOrBlank()) return
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().testTag(TAG_RATING_HEADING),
        color = HeadingColor,
        fontSize = HEADING_SP.sp,
        fontFamily = fontFamily,
        textAlign = TextAlign.Center,
    )
}

/**
 * Not full width, so the parent Column's horizontal alignment centres it; its colour follows the
 * rating through starColorFor.
 */
@Composable
private fun ratingLabel(rating: Int, text: String?, fontFamily: FontFamily?) {
    if (text.isNullOrBlank()) return
    Text(
        text = text,
        modifier = Modifier.testTag(TAG_RATING_LABEL),
        color = starColorFor(rating),
        fontSize = LABEL_SP.sp,
        fontFamily = fontFamily,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun ratingSubmit(
    text: String?,
    enabled: Boolean,
    readOnly: Boolean,
    onClick: () -> Unit,
) {
    if (text.isNullOrBlank()) return
    // A read-only panel keeps submission disabled even when the config enables it; the combined
    // flag reaches the button through ButtonAttributes.isEnabled.
    val effectiveEnabled = enabled && !readOnly
    PrimaryButtonCompose(
        modifier = Modifier.fillMaxWidth().testTag(TAG_RATING_SUBMIT),
        enabled = true,
        buttonAttributes =
            ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                text = text,
                isEnabled = effectiveEnabled,
                onClick = onClick,
            ),
    )
}

/**
 * Start-aligned and full width, unlike the centred heading and label, so it lines up with the chip
 * row below.
 */
@Composable
private fun sectionHeader(text: String?, fontFamily: FontFamily?) {
    if (text.isNullOrBlank()) return
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().testTag(TAG_RATING_SECTION_HEADER),
        color = SectionHeaderColor,
        fontSize = SECTION_HEADER_SP.sp,
        fontFamily = fontFamily,
        textAlign = TextAlign.Start,
    )
}

/**
 * Stateless: rating and comment are drawn exactly as passed, so a tap changes the screen only
 * after the caller recomposes with the value it received from the callbacks. A rating of 0 means
 * nothing is selected yet.
 */
@Composable
fun starRatingPanel(
    rating: Int,
    callbacks: StarRatingPanelCallbacks,
    config: StarRatingPanelConfig = StarRatingPanelConfig(),
    comment: String = "",
    modifier: Modifier = Modifier,
) {
    val fonts = rememberRatingFonts()
    // The spacedBy gap falls only between children that emit something, so hidden elements leave
    // no empty 16 dp slot. verticalScroll lets the panel grow taller than its container once chips
    // and the comment field appear.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .testTag(TAG_RATING_PANEL),
        verticalArrangement = Arrangement.spacedBy(SECTION_GAP_DP.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ratingHeading(config.heading, fonts.bold)
        // A custom selector fully replaces StarRatingBar and receives the rating, the change
        // callback and the read-only flag, so it has to honour read-only itself.
        val starBarProvider = config.ratingSelector
        if (starBarProvider != null) {
            starBarProvider(rating, callbacks.onRatingChanged, config.readOnly)
        } else {
            StarRatingBar(
                rating = rating,
                onRatingChanged = callbacks.onRatingChanged,
                readOnly = config.readOnly,
            )
        }
        // Rating 0 or below shows only the tap hint under the selector. For rating 4, the label,
        // header and chips come from the providers called with 4.
        if (rating > 0) {
            ratingLabel(rating, config.ratingLabelProvider(rating), fonts.bold)
            sectionHeader(config.sectionHeaderProvider(rating), fonts.semibold)
            ratingChips(
                rating = rating,
                chips = config.chipsProvider(rating),
                readOnly = config.readOnly,
                onChipToggled = callbacks.onChipToggled,
            )
            // The comment value is the caller-held text; new input returns only through
            // onCommentChanged.
            ratingComment(
                text = comment,
                hint = config.commentHint,
                maxLength = config.commentMaxLength,
                helperText = config.commentHelperText,
                showCounter = config.showCommentCounter,
                fontFamily = fonts.regular,
                onCommentChanged = callbacks.onCommentChanged,
            )
            ratingSubmit(
                text = config.submitText,
                enabled = config.submitEnabled,
                readOnly = config.readOnly,
                onClick = callbacks.onSubmit,
            )
        } else {
            tapHint(config.tapHint, fonts.medium)
        }
    }
}

@Composable
private fun tapHint(text: String?, fontFamily: FontFamily?) {
    if (text.isNullOrBlank()) return
    Text(
        text = text,
        modifier = Modifier.testTag(TAG_RATING_TAP_HINT),
        color = TapHintColor,
        fontSize = TAP_HINT_SP.sp,
        fontFamily = fontFamily,
        textAlign = TextAlign.Center,
    )
}

/**
 * Selection is checked first, so an unselected chip is H4C_UNSELECTED at any rating; a selected
 * chip is H4D_SELECTED at rating 4 and H4C_SELECTED at rating 3.
 */
private fun chipTypeFor(model: RatingChipUiModel, rating: Int): ChipType =
    when {
        !model.selected -> ChipType.H4C_UNSELECTED
        rating > POSITIVE_TIER_THRESHOLD -> ChipType.H4D_SELECTED
        else -> ChipType.H4C_SELECTED
    }

/**
 * Three colour bands: ratings up to 2, exactly 3, and 4 or more. Rating 0 would fall in the first
 * band, but the label is shown only for ratings above 0.
 */
@Suppress("MagicNumber")
private fun starColorFor(rating: Int): Color =
    when {
        rating <= 2 -> Color(0xFFE0340B)
        rating == 3 -> Color(0xFFC5771D)
        else -> Color(0xFF07875A)
    }

/**
 * Loads the four weights from the font resources on each composition. A null result leaves that
 * FontFamily null, and Text then uses its default family.
 */
@Composable
private fun rememberRatingFonts(): RatingFonts {
    val context = LocalContext.current
    return RatingFonts(
        bold = loadFontOrDefault(context, R.font.inter_bold)?.let(::FontFamily),
        semibold = loadFontOrDefault(context, R.font.inter_semibold)?.let(::FontFamily),
        medium = loadFontOrDefault(context, R.font.inter_medium)?.let(::FontFamily),
        regular = loadFontOrDefault(context, R.font.inter)?.let(::FontFamily),
    )
}

@Composable
private fun ratingChips(
    rating: Int,
    chips: List<RatingChipUiModel>,
    readOnly: Boolean,
    onChipToggled: (RatingChipUiModel) -> Unit,
) {
    // An empty list removes the whole chip row, so the TAG_RATING_CHIPS node is absent too.
    if (chips.isEmpty()) return
    FlowRow(
        modifier = Modifier.fillMaxWidth().testTag(TAG_RATING_CHIPS),
        horizontalArrangement = Arrangement.spacedBy(CHIP_GAP_DP.dp),
        verticalArrangement = Arrangement.spacedBy(CHIP_GAP_DP.dp),
    ) {
        // Chips wrap onto new lines as width runs out, with 8 dp between them both across and
        // down. In read-only mode a tap is still received but is not forwarded, so the selection
        // stays as the caller passed it.
        chips.forEach { model ->
            Box(modifier = Modifier.testTag(TAG_CHIP_PREFIX + model.id)) {
                chipCompose(
                    chipText = model.label,
                    height = ChipsHeight.DEFAULT,
                    chipType = chipTypeFor(model, rating),
                    onClick = { if (!readOnly) onChipToggled(model) },
                )
            }
        }
    }
}

@Composable
private fun ratingComment(
    text: String,
    hint: String?,
    maxLength: Int,
    helperText: String?,
    showCounter: Boolean,
    fontFamily: FontFamily?,
    onCommentChanged: (String) -> Unit,
) {
    // Only a null hint hides the field and its helper row; a blank hint still shows an input with
    // an empty placeholder.
    if (hint == null) return
    // The field is controlled: an edit that would make the text longer than maxLength is not
    // reported, so the field keeps showing the previous caller value.
    renderStringTextInput(
        value = text,
        textInputTextAttributesData =
            TextInputTextAttributesData(
                placeholder = hint,
                modifier = Modifier.fillMaxWidth().testTag(TAG_RATING_COMMENT),
                inputTextAttributesData =
                    InputTextAttributesData(
                        minHeight = COMMENT_MIN_HEIGHT_DP.dp,
                        maxHeight = COMMENT_MAX_HEIGHT_DP.dp,
                    ),
            ),
        // Input beyond the length limit is dropped.
        onValueChange = { if (it.length <= maxLength) onCommentChanged(it) },
    )
    // The helper row appears when there is helper text and the comment is non-empty, or whenever
    // the counter is on. An empty comment with the counter on shows only the counter.
    if ((helperText != null && text.isNotEmpty()) || showCounter) {
        Row(
            modifier = Modifier.fillMaxWidth().testTag(TAG_RATING_COMMENT_HELPER),
        ) {
            if (helperText != null && text.isNotEmpty()) {
                Text(
                    text = helperText,
                    modifier = Modifier.weight(1f),
                    color = CommentHelperColor,
                    fontSize = COMMENT_HELPER_SP.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                )
            } else {
                // Takes the helper text's weighted space so the counter still sits at the right
                // edge.
                Spacer(modifier = Modifier.weight(1f))
            }
            if (showCounter) {
                // Counts String.length against the limit, for example 42/500 when 42 characters
                // are typed and maxLength is 500.
                Text(
                    text = "${text.length}/$maxLength",
                    color = CommentCounterColor,
                    fontSize = COMMENT_HELPER_SP.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = fontFamily,
                )
            }
        }
    }
}
