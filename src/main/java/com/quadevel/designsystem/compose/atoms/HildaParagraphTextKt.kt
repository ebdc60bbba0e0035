/*
 * Declares only a private default test tag string constant.
 */
package com.quadevel.designsystem.compose.atoms

private const val DEFAULT_TEST_TAG = "DesignSystem_hildaParagraphText_identifier"
