/*
 * Wraps a Compose mutableStateOf, so reads and writes of value go through snapshot state and
 * trigger recomposition. Each write is also kept in lastValue.
 */
package com.quadevel.assessment.util

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class Observed<T>(value: T): MutableState<T> {
  override var value: T
    get() = readValue()
    set(value) {
      writeValue(value)
      lastValue = value
    }

  override operator fun component1(): T = value
  /**
   * Setter used in destructuring; it writes through the value property.
   */
  override operator fun component2(): (T) -> Unit = {value = it}

  private val _value = mutableStateOf( value )
  private var lastValue: T = value

  private fun readValue(): T {
    return _value.value
  }

  private fun writeValue(value: T){
    _value.value = value
  }
}
