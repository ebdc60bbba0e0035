/*
 * Lists the four banner kinds: info, warning, critical and success.
 */
package com.quadevel.designsystem.compose.molecules

@Suppress("MagicNumber")
enum class BannerType {
    INFO,
    WARNING,
    CRITICAL,
    SUCCESS,
}
