/*
 * Distinguishes a content switcher's header element from its child elements.
 */
package com.quadevel.designsystem.compose.molecules

enum class ContentSwitcherType {
    CONTENT_SWITCHER_HEADER,
    CONTENT_SWITCHER_CHILD
}
