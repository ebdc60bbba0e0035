package com.quadevel.designsystem.compose.atoms

/**
 * States an indicator can show.
 */
enum class IndicatorType {
  ONLINE,

  OFFLINE,
}
