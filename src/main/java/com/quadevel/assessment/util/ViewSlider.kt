/*
 * Declares a parent/child enum, an Observed boolean state and a fixed animation time.
 */
package com.quadevel.assessment.util

class ViewSlider() {
  enum class Type {
    parent,
    child,
  }

  private var state: Observed<Boolean> = Observed(false)
  private val animationTime = 100
}
