package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * ### **GetProgressIndicatorCompose Composable** - A composable function that displays a Progress Indicator item
 *
 * This composable is responsible for rendering a Progress Indicator item with varying label positions
 * based on its index in the list of labels. It also determines the colors of the connectors based on
 * the progress state.
 *
 * @param index The index of the progress indicator item in the list.
 * @param list A list of labels for the progress indicators.
 * @param progressIndicatorType The type of progress indicator to be displayed.
 * @param activeIndex The index of the currently active progress indicator item.
 * @param item The label text for the current progress indicator item.
 */
@Composable
fun GetProgressIndicatorCompose(
    index: Int,
    list: ArrayList<String>,
    progressIndicatorType: ProgressIndicatorType,
    activeIndex: Int,
    item: String,
) {
    val labelPositionType: ProgressIndicatorLabelPositionType
    val dashedLineLeftColor: Color
    val dashedLineRightColor: Color

    // When branches are checked in order. With a single label, index 0 matches the first branch
    // and the item gets LABEL_FIRST rather than LABEL_LAST. For an empty list, list.size - 1 is
    // -1, which no valid index matches. The list is only read for its size.
    when (index) {
        0 -> {
            labelPositionType = ProgressIndicatorLabelPositionType.LABEL_FIRST
            // The connector leaving an item is active only when the item is strictly before
            // activeIndex, while the connector entering an item is active when index <=
            // activeIndex. With activeIndex = 2 in four items, item 1 has both sides active, item
            // 2 only its left, and item 3 neither. So the line is filled up to, but not past, the
            // active step.
            dashedLineRightColor = if (index < activeIndex) {
                colorResource(com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_active)
            } else {
                colorResource(com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_standby)
            }
            // The first item has no predecessor, so its left connector is transparent.
            // HorizontalIndicatorWithDashedLine also skips drawing it for LABEL_FIRST.
            dashedLineLeftColor = Color.Transparent
        }
        list.size - 1 -> {
            labelPositionType = ProgressIndicatorLabelPositionType.LABEL_LAST
            dashedLineLeftColor = if (index <= activeIndex) {
                colorResource(com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_active)
            } else {
                colorResource(com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_standby)
            }
            // The last item has no successor, so its right side is transparent and is not drawn
            // for LABEL_LAST.
            dashedLineRightColor = Color.Transparent
        }
        else -> {
            labelPositionType = ProgressIndicatorLabelPositionType.LABEL
            dashedLineLeftColor = if (index <= activeIndex) {
                colorResource(com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_active)
            } else {
                colorResource(com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_standby)
            }
            dashedLineRightColor = if (index < activeIndex) {
                colorResource(com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_active)
            } else {
                colorResource(com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_standby)
            }
        }
    }

    // Only the title is passed, so horizontal items built here never show a subtitle. The item
    // text becomes titleText by position.
    ProgressIndicatorCompose(
        ProgressIndicatorVariantsType.HORIZONTAL,
        labelPositionType,
        progressIndicatorType,
        dashedLineLeftColor,
        dashedLineRightColor,
        item
    )
}

/**
 * * ### **HorizontalIndicatorWithDashedLine Composable** - A composable function that displays a horizontal progress indicator with dashed lines
 *
 * This composable arranges progress indicators and labels horizontally, drawing dashed lines between them.
 * It uses ConstraintLayout to position the elements.
 *
 * @param labelPositionType The position type of the label (first, middle, or last).
 * @param progressIndicatorType The type of progress indicator to display (completed, standby, incomplete, numerical, or failed).
 * @param dashedLineLeftColor The color of the dashed line on the left side of the indicator.
 * @param dashedLineRightColor The color of the dashed line on the right side of the indicator.
 * @param titleText The text to display as the title.
 * @param subtitleText The text to display as the subtitle.
 */
@Composable
fun HorizontalIndicatorWithDashedLine(
    labelPositionType: ProgressIndicatorLabelPositionType,
    progressIndicatorType: ProgressIndicatorType,
    dashedLineLeftColor: Color = Color.Transparent,
    dashedLineRightColor: Color = Color.Transparent,
    titleText: String?,
    subtitleText: String?
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .widthIn(
                min = dimensionResource(com.quadevel.designsystem.R.dimen.hds_size_450),
                max = 120.dp
            )
        , horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        ConstraintLayout {
            // Layout chain: the title spans the parent, the indicator is centred over the title,
            // and each dashed line fills the gap between the parent edge and the indicator.
            // Removing a link makes fillToConstraints lose one end and the line collapse or
            // overflow.
            val (leftLine, progressIndicator, rightLine, titleTextCompose, subText) = createRefs()
            val dashedLineWidth = dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_border_width)
            val dashLength = 4.dp
            val gapLength = 2.dp


            // No left line is composed for the first item, so the row starts at the indicator
            // instead of with a dangling connector.
            if (labelPositionType != ProgressIndicatorLabelPositionType.LABEL_FIRST) {
                Canvas(
                    modifier = Modifier
                        .constrainAs(leftLine) {
                            start.linkTo(parent.start)
                            end.linkTo(progressIndicator.start)
                            top.linkTo(progressIndicator.top)
                            bottom.linkTo(progressIndicator.bottom)
                            // fillToConstraints lets the line take exactly the space between its
                            // start and end anchors rather than wrapping to zero width.
                            width = Dimension.fillToConstraints
                        }
                        .height(dashedLineWidth)
                ) {
                    // The Canvas is exactly one stroke tall and the line runs along its vertical
                    // middle, so the stroke fills the Canvas. The dash pattern is 4dp on and 2dp
                    // off, starting at phase 0.
                    drawLine(
                        color = dashedLineLeftColor,
                        start = Offset(0f, size.height / 2),
                        end = Offset(size.width, size.height / 2),
                        strokeWidth = dashedLineWidth.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gapLength.toPx()), 0f)
                    )
                }
            }

            // The indicator is anchored to the title's edges, not the parent's, so it stays
            // centred over the label, and its top sits at the parent top.
            ProgressIndicatorComposeImage(
                modifier = Modifier.constrainAs(progressIndicator) {
                    start.linkTo(titleTextCompose.start)
                    end.linkTo(titleTextCompose.end)
                    top.linkTo(parent.top)
                },
                type = progressIndicatorType
            )

            // No right line is composed for the last item, mirroring the first-item rule.
            if (labelPositionType != ProgressIndicatorLabelPositionType.LABEL_LAST) {
                Canvas(
                    modifier = Modifier
                        .constrainAs(rightLine) {
                            start.linkTo(progressIndicator.end)
                            end.linkTo(parent.end)
                            top.linkTo(progressIndicator.top)
                            bottom.linkTo(progressIndicator.bottom)
                            width = Dimension.fillToConstraints
                        }
                        .height(dashedLineWidth)
                ) {
                    drawLine(
                        color = dashedLineRightColor,
                        start = Offset(0f, size.height / 2),
                        end = Offset(size.width, size.height / 2),
                        strokeWidth = dashedLineWidth.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gapLength.toPx()), 0f)
                    )
                }
            }

            titleText?.let {
                Text(
                    text = titleText,
                    modifier = Modifier
                        .constrainAs(titleTextCompose) {
                            top.linkTo(progressIndicator.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .widthIn(min = dimensionResource(com.quadevel.designsystem.R.dimen.hds_size_450))
                        .padding(dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_spacing_xsmall)),
                    style = TextStyle(
                        fontSize = dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_text_title_2_font_size).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                googleFont = GoogleFont(stringResource(com.quadevel.designsystem.R.string.hds_progress_indicator_text_title_2_font_family)),
                                fontProvider = getProvider(),
                                weight = fontWeight(integerResource(com.quadevel.designsystem.R.integer.hds_progress_indicator_text_title_2_font_weight))
                            )
                        ),
                        color = colorResource(com.quadevel.designsystem.R.color.hds_chips_color_text)
                    ),
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                )
            }

            subtitleText?.let {
                Text(
                    text = subtitleText,
                    modifier = Modifier
                        .constrainAs(subText) {
                            // The subtitle follows the title's horizontal bounds so both texts
                            // share a centre line under the indicator.
                            start.linkTo(titleTextCompose.start)
                            end.linkTo(titleTextCompose.end)
                            top.linkTo(titleTextCompose.bottom)
                        }
                        .padding(top = dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_spacing_xsmall)),
                    style = TextStyle(
                        fontSize = dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_text_secondary_font_size).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                googleFont = GoogleFont(stringResource(com.quadevel.designsystem.R.string.hds_progress_indicator_text_secondary_font_family)),
                                fontProvider = getProvider(),
                                weight = fontWeight(integerResource(com.quadevel.designsystem.R.integer.hds_progress_indicator_text_secondary_font_weight))
                            )
                        ),
                        color = colorResource(com.quadevel.designsystem.R.color.hds_chips_color_text_disabled)
                    )
                )
            }
        }
    }
}

/**
 * ### **IncompleteProgressIndicatorCompose Composable** - A composable function that displays an incomplete progress indicator
 *
 * This composable is responsible for rendering an incomplete progress indicator item with a check icon.
 * It includes the necessary styling and semantics for accessibility.
 *
 * @param modifier The modifier to be applied to the incomplete progress indicator item.
 */
@Composable
fun IncompleteProgressIndicatorCompose(modifier: Modifier) {
    // The outer circle uses the active connector colour. The 3dp padding after it leaves a ring of
    // that colour around the white inner disc drawn by the Icon.
    Box(
        modifier = modifier
            .size(dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_icon_size))
            .clip(CircleShape)
            .background(
                colorResource(
                    com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_active
                )
            )
            .padding(3.dp)
            .semantics {
                testTag = DesignSystemIdentifier.INCOMPLETE_PROGRESS_INDICATOR.value
            }
    ) {
        Icon(
            imageVector = Icons.Filled.Check, contentDescription = null, // decorative
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .background(Color.White),
            tint = Color.White
        )
    }
}

/**
 * ### **NumericalProgressIndicatorCompose Composable** - A composable function that displays a numerical progress indicator
 *
 * This composable is responsible for rendering a numerical progress indicator item with a text display.
 * It includes the necessary styling and semantics for accessibility.
 *
 * @param modifier The modifier to be applied to the numerical progress indicator item.
 */
@Composable
fun NumericalProgressIndicatorCompose(modifier: Modifier) {
    Box(
        modifier = modifier
            .size(dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_icon_size))
            .clip(CircleShape)
            .background(
                colorResource(
                    id = com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_active
                )
            )
            .semantics {
                testTag = DesignSystemIdentifier.NUMERICAL_PROGRESS_INDICATOR.value
            },
        contentAlignment = Alignment.Center
    ) {
        // The content is centred in the filled circle and drawn in white over the active colour.
        Text(
            text = "1",
            color = Color.White
        )
    }
}

/**
 * ### **ProgressIndicatorCompose Composable** - A composable function that displays a progress indicator with labels
 *
 * This composable is responsible for rendering a progress indicator item with a label.
 * It includes the necessary styling and semantics for accessibility.
 *
 * @param variants The type of progress indicator variant (horizontal or vertical).
 * @param labelPosition The position type of the label (first, middle, or last).
 * @param type The type of progress indicator to display (completed, standby, incomplete, numerical, or failed).
 * @param color The color of the dashed line before the indicator.
 * @param colorNext The color of the dashed line after the indicator.
 * @param labelText The text to display as the title.
 * @param subtitleText The text to display as the subtitle.
 */
@Composable
fun ProgressIndicatorCompose(
    variants: ProgressIndicatorVariantsType,
    labelPosition: ProgressIndicatorLabelPositionType,
    type: ProgressIndicatorType,
    color: Color = Color.Transparent,
    colorNext: Color = Color.Transparent,
    labelText: String? = null,
    subtitleText: String? = null
) {
    when (variants) {
        ProgressIndicatorVariantsType.HORIZONTAL -> {
            HorizontalIndicatorWithDashedLine(
                labelPosition,
                type,
                color,
                colorNext,
                labelText,
                subtitleText,
            )
        }

        ProgressIndicatorVariantsType.VERTICAL -> {
            var subTitleHeight by remember { mutableStateOf(0) }
            // The remembered holder is overwritten on every composition, so the value passed down
            // is always whatever calculateSubTitleHeight reports this time: 0 at first, then the
            // measured pixels.
            subTitleHeight = calculateSubTitleHeight(subtitleText)
            VerticalIndicatorWithDashedLine(
                labelPosition,
                type,
                color,
                colorNext,
                labelText,
                subtitleText,
                subTitleHeight
            )
        }
    }
}

/**
 * ### **ProgressIndicatorComposeImage Composable** - A composable function that displays a progress indicator image based on the given type
 *
 * This composable is responsible for rendering the appropriate progress indicator image based on the type provided.
 * It includes the necessary styling and semantics for accessibility.
 *
 * @param modifier The modifier to be applied to the progress indicator image.
 * @param type The type of progress indicator to display (completed, standby, incomplete, numerical, or failed).
 */
@Composable
fun ProgressIndicatorComposeImage(
    modifier: Modifier = Modifier,
    type: ProgressIndicatorType
) {
    when (type) {
        ProgressIndicatorType.COMPLETED -> {
            CompletedProgressIndicatorCompose(modifier)
        }

        ProgressIndicatorType.STANDBY -> {
            StandByProgressIndicatorCompose(modifier)
        }

        ProgressIndicatorType.INCOMPLETE -> {
            IncompleteProgressIndicatorCompose(modifier)
        }

        ProgressIndicatorType.NUMERICAL -> {
            NumericalProgressIndicatorCompose(modifier)
        }

        ProgressIndicatorType.FAILED -> {
            FailedProgressIndicatorCompose(modifier)
        }
    }
}


/**
 * ### **StandByProgressIndicatorCompose Composable** - A composable function that displays a standby progress indicator
 *
 * This composable is responsible for rendering a standby progress indicator item.
 * It includes the necessary styling and semantics for accessibility.
 *
 * @param modifier The modifier to be applied to the standby progress indicator item.
 */
@Composable
fun StandByProgressIndicatorCompose(modifier: Modifier) {
    // Padding comes before clip and background, so the standby disc is smaller than icon_size by
    // spacing_xsmall on each side. The Box itself still measures icon_size, keeping it aligned
    // with the other states.
    Box(
        modifier = modifier
            .size(dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_icon_size))
            .padding(dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_spacing_xsmall))
            .clip(CircleShape)
            .background(
                colorResource(
                    id = com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_standby
                )
            )
            .semantics {
                testTag = DesignSystemIdentifier.STANDBY_PROGRESS_INDICATOR.value
            }
    )
}

/**
 * ### **TitleSubtitleTextColumn Composable** - A composable function that displays a column with title and subtitle text
 *
 * This composable is responsible for rendering a column layout that includes an optional title and an optional subtitle.
 *
 * @param titleText The text to display as the title.
 * @param subtitleText The text to display as the subtitle.
 */
@Composable
fun TitleSubtitleTextColumn(
    titleText: String? = null,
    subtitleText: String? = null
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The title's top padding of spacing_medium sets the vertical offset that the indicator
        // column matches with its spacer or top connector.
        titleText?.let {
            Text(
                text = it,
                modifier = Modifier.padding(
                    top = dimensionResource(
                        com.quadevel.designsystem.R.dimen.hds_progress_indicator_spacing_medium
                    )
                ),
                style = TextStyle(
                    fontSize = dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_text_title_1_font_size).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont(stringResource(com.quadevel.designsystem.R.string.hds_progress_indicator_text_title_1_font_family)),
                            fontProvider = getProvider(),
                            weight = fontWeight(integerResource(com.quadevel.designsystem.R.integer.hds_progress_indicator_text_title_1_font_weight))
                        )
                    ),
                    color = colorResource(com.quadevel.designsystem.R.color.hds_chips_color_text)
                )
            )
        }
        subtitleText?.let {
            Text(
                text = it,
                modifier = Modifier.padding(
                    top = 4.dp
                ),
                style = TextStyle(
                    fontSize = dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_text_secondary_font_size).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont(stringResource(com.quadevel.designsystem.R.string.hds_progress_indicator_text_secondary_font_family)),
                            fontProvider = getProvider(),
                            weight = fontWeight(integerResource(com.quadevel.designsystem.R.integer.hds_progress_indicator_text_secondary_font_weight))
                        )
                    ),
                    color = colorResource(
                        com.quadevel.designsystem.R.color.hds_chips_color_text_disabled
                    )
                )
            )
        }
    }
}

/**
 * ### **VerticalIndicatorWithDashedLine Composable** - A composable function that displays a vertical progress indicator with dashed lines
 *
 * This composable arranges progress indicators and labels vertically, drawing dashed lines between them.
 * It uses a Row to position the elements.
 *
 * @param labelPositionType The position type of the label (first, middle, or last).
 * @param progressIndicatorType The type of progress indicator to display (completed, standby, incomplete, numerical, or failed).
 * @param dashedLineLeftColor The color of the dashed line above the indicator.
 * @param dashedLineRightColor The color of the dashed line below the indicator.
 * @param titleText The text to display as the title.
 * @param subtitleText The text to display as the subtitle.
 * @param subTitleHeight The height of the subtitle text in pixels.
 */
@Composable
fun VerticalIndicatorWithDashedLine(
    labelPositionType: ProgressIndicatorLabelPositionType,
    progressIndicatorType: ProgressIndicatorType,
    dashedLineLeftColor: Color? = Color.Transparent,
    dashedLineRightColor: Color? = Color.Transparent,
    titleText: String?,
    subtitleText: String?,
    subTitleHeight: Int
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when (labelPositionType) {
                ProgressIndicatorLabelPositionType.LABEL_FIRST -> {
                    // The first item has no top connector, so an empty spacer of the same
                    // spacing_medium height stands in for it. That keeps every indicator at the
                    // same offset as the title's top padding in TitleSubtitleTextColumn.
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_spacing_medium)
                        )
                    )
                    ProgressIndicatorComposeImage(Modifier, type = progressIndicatorType)
                    DrawDashedVerticalLine(
                        dashedLineRightColor,
                        dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_border_width),
                        4.dp,
                        2.dp,
                        maxOf(
                            LocalDensity.current.run {
                                // The pixel height is converted to dp with the current density,
                                // then floored at 32dp so the connector below an indicator never
                                // collapses. For example, 60px at density 2.0 is 30dp, so 32dp is
                                // used; 90px is 45dp, so 45dp is used.
                                subTitleHeight.toDp()
                            }, 32.dp
                        )
                    )
                }

                ProgressIndicatorLabelPositionType.LABEL -> {
                    // The connector above the indicator is spacing_medium tall, matching the
                    // title's top padding, so the indicator lines up with the first line of the
                    // title.
                    DrawDashedVerticalLine(
                        dashedLineLeftColor,
                        dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_border_width),
                        4.dp,
                        2.dp,
                        dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_spacing_medium)
                    )
                    ProgressIndicatorComposeImage(Modifier, type = progressIndicatorType)
                    DrawDashedVerticalLine(
                        dashedLineRightColor,
                        dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_border_width),
                        4.dp,
                        2.dp,
                        maxOf(
                            LocalDensity.current.run {
                                subTitleHeight.toDp()
                            }, 32.dp
                        )
                    )
                }

                ProgressIndicatorLabelPositionType.LABEL_LAST -> {
                    DrawDashedVerticalLine(
                        dashedLineLeftColor,
                        dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_border_width),
                        4.dp,
                        2.dp,
                        dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_spacing_medium)
                    )
                    ProgressIndicatorComposeImage(Modifier, type = progressIndicatorType)
                    // The last item still lays out a bottom connector, but in transparent colour.
                    // Its row therefore keeps the same height rule as the others while showing no
                    // line below.
                    DrawDashedVerticalLine(
                        Color.Transparent,
                        dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_border_width),
                        4.dp,
                        2.dp,
                        maxOf(
                            LocalDensity.current.run {
                                subTitleHeight.toDp()
                            }, 32.dp
                        )
                    )
                }
            }
        }
        // Horizontal gap between the indicator column and the text column.
        Spacer(
            modifier = Modifier.width(
                dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_spacing_medium)
            )
        )
        TitleSubtitleTextColumn(titleText, subtitleText)
    }
}

/**
 * ### **calculateSubTitleHeight Composable** - A composable function that calculates the height of the subtitle text
 *
 * This composable renders the subtitle text in a transparent color and records its measured height.
 *
 * @param subtitle The subtitle text to measure.
 * @return The height of the subtitle text in pixels, or 0 when there is no subtitle.
 */
@Composable
fun calculateSubTitleHeight(subtitle: String?): Int {
    // Measures the subtitle by composing an invisible copy of it. The remembered state starts at
    // 0, so the first composition returns 0. When layout runs, onGloballyPositioned writes the
    // real pixel height, which triggers a recomposition that returns the measured value. Callers
    // must therefore cope with 0 on the first frame.
    var subTitleHeight by remember { mutableStateOf(0) }

    // Returns before any Text is emitted, so a null subtitle adds nothing to the layout and always
    // yields 0. The remember call sits above this return, so slot order is the same whether or not
    // a subtitle is present.
    if (subtitle == null) {
        return 0
    }

    // This Text is emitted into whatever layout calls ProgressIndicatorCompose, not into the
    // indicator row. It uses the same font size, family, weight and 4dp top padding as the
    // subtitle in TitleSubtitleTextColumn, so the measured height matches the visible one. The
    // padding is included in the height. Changing either style without the other makes the
    // connector length drift from the text.
    Text(
        text = subtitle,
        modifier = Modifier
            .padding(top = 4.dp)
            .onGloballyPositioned { coordinates ->
                subTitleHeight = coordinates.size.height
            },
        style = TextStyle(
            fontSize = dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_text_secondary_font_size).value.sp,
            fontFamily = FontFamily(
                Font(
                    googleFont = GoogleFont(stringResource(com.quadevel.designsystem.R.string.hds_progress_indicator_text_secondary_font_family)),
                    fontProvider = getProvider(),
                    weight = fontWeight(integerResource(com.quadevel.designsystem.R.integer.hds_progress_indicator_text_secondary_font_weight))
                )
            ),
            color = Color.Transparent
        )
    )

    // Reading the state here subscribes this composition to it, which is what makes the measured
    // height flow back to the caller after layout.
    return subTitleHeight
}

/**
 * ### **CompletedProgressIndicatorCompose Composable** - A composable function that displays a completed progress indicator
 *
 * This composable is responsible for rendering a completed progress indicator item.
 * It includes the necessary styling and semantics for accessibility.
 *
 * @param modifier The modifier to be applied to the completed progress indicator item.
 */
@Composable
fun CompletedProgressIndicatorCompose(modifier: Modifier) {
    Box(
        modifier = modifier
            .size(dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_icon_size))
            .clip(CircleShape)
            .semantics {
                testTag = DesignSystemIdentifier.COMPLETED_PROGRESS_INDICATOR.value
            }
    ) {
        // Background is applied after the clip, so the fill is circular. The 4dp padding
        // afterwards insets the white check from the filled circle's edge.
        Icon(
            imageVector = Icons.Filled.Check, contentDescription = null, // decorative
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .background(
                    color = colorResource(id = com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_active)
                )
                .padding(4.dp),
            tint = Color.White
        )
    }
}

/**
 * ### **DrawDashedVerticalLine Composable** - A composable function that draws a dashed vertical line
 *
 * This composable is responsible for rendering a dashed vertical line with the specified color, width, height, and dash pattern.
 * Nothing is drawn when the color is null.
 *
 * @param dashedLineRightColor The color of the dashed line.
 * @param borderWidth The width of the dashed line stroke.
 * @param dashLength The length of each dash.
 * @param gapLength The length of the gap between dashes.
 * @param height The height of the dashed line.
 */
@Composable
fun DrawDashedVerticalLine(
    dashedLineRightColor: Color? = Color.Transparent,
    borderWidth: Dp,
    dashLength: Dp,
    gapLength: Dp,
    height: Dp
) {
    Canvas(modifier = Modifier.width(borderWidth).height(height)) {
        // A null colour skips drawing but keeps the Canvas size, so spacing stays the same with or
        // without a visible line.
        if (dashedLineRightColor != null) {
            // The line runs down the horizontal centre of a Canvas that is one stroke wide, so the
            // stroke exactly fills its width.
            drawLine(
                color = dashedLineRightColor,
                start = Offset(size.width / 2, 0f),
                end = Offset(size.width / 2, size.height),
                strokeWidth = borderWidth.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gapLength.toPx()), 0f)
            )
        }
    }
}

/**
 * ### **FailedProgressIndicatorCompose Composable** - A composable function that displays a failed progress indicator
 *
 * This composable is responsible for rendering a failed progress indicator item with a close icon.
 * It includes the necessary styling and semantics for accessibility.
 *
 * @param modifier The modifier to be applied to the failed progress indicator item.
 */
@Composable
fun FailedProgressIndicatorCompose(modifier: Modifier) {
    Box(
        modifier = modifier
            .size(dimensionResource(com.quadevel.designsystem.R.dimen.hds_progress_indicator_icon_size))
            .clip(CircleShape)
    ) {
        // The failed colour fills the clipped circle and the white close glyph is inset by 4dp.
        Icon(
            imageVector = Icons.Filled.Close, contentDescription = null, // decorative
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .background(
                    colorResource(
                        id = com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_failed,
                    )
                )
                .padding(4.dp)
                .semantics {
                    testTag = DesignSystemIdentifier.FAILED_PROGRESS_INDICATOR.value
                }, tint = Color.White
        )
    }
}
