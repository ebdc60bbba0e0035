/*
 * Describes a progress indicator component to Figma Code Connect through the annotated Figma node.
 * Two Boolean fields are fixed at true, and four Figma.mapping tables each pair a Figma variant
 * value on the left with the value code receives on the right.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.organisms.ProgressIndicatorLabelPositionType
import com.quadevel.designsystem.compose.organisms.ProgressIndicatorType
import com.quadevel.designsystem.compose.organisms.ProgressIndicatorVariantsType

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=22302:2602&m=dev")
class ProgressIndicatorConnect {

    val title: Boolean = true
    val textLabel: Boolean = true

    val orientation: ProgressIndicatorVariantsType = Figma.mapping(
        "Vertical" to ProgressIndicatorVariantsType.VERTICAL,
        "Horizontal" to ProgressIndicatorVariantsType.HORIZONTAL
    )

    /**
     * textFormat passes the Figma text through unchanged, so "Title + Subtitle" reaches code as
     * that exact string.
     */
    val textFormat: String = Figma.mapping(
        "Title Only" to "Title Only",
        "Title + Subtitle" to "Title + Subtitle"
    )

    /**
     * "Middle" maps to the plain LABEL value, which sits between LABEL_FIRST and LABEL_LAST.
     */
    val position: ProgressIndicatorLabelPositionType = Figma.mapping(
        "First" to ProgressIndicatorLabelPositionType.LABEL_FIRST,
        "Middle" to ProgressIndicatorLabelPositionType.LABEL,
        "Last" to ProgressIndicatorLabelPositionType.LABEL_LAST
    )

    /**
     * Five Figma states fold into four enum values: "Incomplete - Inactive" and "Incomplete -
     * Active" both give INCOMPLETE, so code cannot tell them apart.
     */
    val state: ProgressIndicatorType = Figma.mapping(
        "Complete" to ProgressIndicatorType.COMPLETED,
        "Standby" to ProgressIndicatorType.STANDBY,
        "Incomplete - Inactive" to ProgressIndicatorType.INCOMPLETE,
        "Incomplete - Active" to ProgressIndicatorType.INCOMPLETE,
        "Failed" to ProgressIndicatorType.FAILED
    )
}
