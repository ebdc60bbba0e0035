/*
 * Wraps a Kotlin function as a LiveData Observer that passes each emitted value to it. Equality
 * and hashing follow the wrapped function.
 */
package com.quadevel.doctor.consultation.detail.presentation

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ConsultationDetailFragmentSamObserver(
  private val function: Function1<Any?, Unit>,
) : Observer<Any?>, FunctionAdapter {
  public override fun onChanged(value: Any?) {
    function.invoke(value)
  }

  /**
   * Another adapter counts as equal only if it is both an Observer and a FunctionAdapter whose
   * delegate equals this function. A separately built wrapper around the same function therefore
   * matches this one.
   */
  public override fun equals(other: Any?): Boolean {
    val result: Boolean
    if (other !is Observer<*> || other !is FunctionAdapter) {
      result = false
    } else {
      result = this.function == other.getFunctionDelegate()
    }
    return result
  }

  public override fun getFunctionDelegate(): Function<*> = function

  public override fun hashCode(): Int = function.hashCode()
}
