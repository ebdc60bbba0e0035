/*
 * Bundles an accordion's title, optional left icon, expand and collapse icons, expanded and
 * info-icon flags, an Int background colour, two callbacks and a ColumnScope content block into
 * one value object. All ten fields are private. equals, hashCode and toString walk them in the
 * same order, so instances that compare equal also hash alike.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

/**
 * A class to hold the properties for the Accordion Compose.
 *
 * This class simplifies the management of Accordion properties, making it easier to pass them to the composable and reuse them.
 */

class AccordionAttributes(
    private var title: String,
    private var leftIcon: Painter?,
    private var expandIcon: Painter,
    private var collapseIcon: Painter,
    private var expanded: Boolean,
    private var showInfoIcon: Boolean,
    private var backgroundColor: Int,
    private var onExpandedChange: (Boolean) -> Unit,
    private var onInfoClick: () -> Unit,
    private var content: @Composable ColumnScope.() -> Unit
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The type check also turns away null, since null is never an AccordionAttributes.
        if (other !is AccordionAttributes) return false

        if (title != other.title) return false
        if (leftIcon != other.leftIcon) return false
        if (expandIcon != other.expandIcon) return false
        if (collapseIcon != other.collapseIcon) return false
        if (expanded != other.expanded) return false
        if (showInfoIcon != other.showInfoIcon) return false
        if (backgroundColor != other.backgroundColor) return false
        // Function values compare with their own equals, so a second lambda instance with the same
        // body makes the two objects unequal.
        if (onExpandedChange != other.onExpandedChange) return false
        if (onInfoClick != other.onInfoClick) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // A missing leftIcon adds 0, so at this point the total is just 31 times the title's hash.
        result = 31 * result + (leftIcon?.hashCode() ?: 0)
        result = 31 * result + expandIcon.hashCode()
        result = 31 * result + collapseIcon.hashCode()
        result = 31 * result + expanded.hashCode()
        result = 31 * result + showInfoIcon.hashCode()
        result = 31 * result + backgroundColor.hashCode()
        result = 31 * result + onExpandedChange.hashCode()
        result = 31 * result + onInfoClick.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints every field as name=value, with the callbacks and content block shown by their
        // own toString.
        return "AccordionAttributes(title=$title, leftIcon=$leftIcon, expandIcon=$expandIcon, collapseIcon=$collapseIcon, expanded=$expanded, showInfoIcon=$showInfoIcon, backgroundColor=$backgroundColor, onExpandedChange=$onExpandedChange, onInfoClick=$onInfoClick, content=$content)"
    }
}
