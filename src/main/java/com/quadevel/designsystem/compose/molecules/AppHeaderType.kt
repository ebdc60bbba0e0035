/*
 * Lists the ten variants an app header can take.
 */
package com.quadevel.designsystem.compose.molecules

enum class AppHeaderType {
    HOMEPAGE,
    DEFAULT,
    ONE_ICON,
    TWO_ICON,
    CTA_ACTION,
    CTA_ACTION_WITH_ICON,
    CHAT_CODI,
    TITLE_LOCATION,
    TITLE_SUBTITLE,
    ON_ACCENT,
}
