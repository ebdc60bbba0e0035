package quadevel.patientmanagement.presentation.dialog

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

/**
 * Stacks its slots vertically: header (index 0), illustration (index 1) and body (index 2).
 * When the natural heights together exceed the max height, the overflow is split between the
 * illustration and the body. The illustration is centred horizontally.
 */
object LegacyWeightedCardMeasurePolicy : MeasurePolicy {
    private const val ILLUSTRATION = 1
    private const val BODY = 2

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val childWidth = constraints.maxWidth
        // Natural heights, indexed by slot order.
        val naturalHeights = measurables.map { it.maxIntrinsicHeight(childWidth) }

        // Overflow beyond the max height; zero whenever the content already fits.
        val extraSpace = maxOf(naturalHeights.sum() - constraints.maxHeight, 0)

        // Split the overflow between the illustration and the body.
        val illustrationDeficit = extraSpace / 2
        // The body takes the odd pixel. With heights 40, 100 and 61 and a max of 150, the overflow
        // is 51: the illustration loses 25 (to 75) and the body loses 26 (to 35).
        val bodyDeficit = extraSpace - illustrationDeficit

        // Floored at zero so a slot never gets a negative height.
        val tightenedHeights = naturalHeights.toMutableList()
        // Requires at least three measurables; with fewer, these index reads throw.
        tightenedHeights[ILLUSTRATION] = maxOf(naturalHeights[ILLUSTRATION] - illustrationDeficit, 0)
        tightenedHeights[BODY] = maxOf(naturalHeights[BODY] - bodyDeficit, 0)

        val placeables =
            measurables.mapIndexed { slotIndex, measurable ->
                if (extraSpace > 0 && (slotIndex == ILLUSTRATION || slotIndex == BODY)) {
                    // Exact height (min == max) so the slot takes its shrunken share.
                    val exactHeight = tightenedHeights[slotIndex]
                    measurable.measure(Constraints(0, childWidth, exactHeight, exactHeight))
                } else {
                    // Unbounded height: the slot takes its natural height.
                    measurable.measure(Constraints(0, childWidth))
                }
            }

        // The sum can still exceed maxHeight when a deficit was floored at zero or the header
        // alone is too tall, so coerceIn clips it. A minHeight above the sum makes the layout
        // taller than its children.
        val targetHeight = placeables.sumOf { it.height }.coerceIn(constraints.minHeight, constraints.maxHeight)
        return layout(childWidth, targetHeight) {
            var accumulatedHeight = 0
            placeables.forEachIndexed { slotIndex, placeable ->
                val x =
                    if (slotIndex == ILLUSTRATION) {
                        (childWidth - placeable.width) / 2
                    } else {
                        0
                    }
                // Slots stack top to bottom in list order. Any slot past index 2 keeps its natural
                // height.
                placeable.place(x, accumulatedHeight)
                accumulatedHeight += placeable.height
            }
        }
    }
}
