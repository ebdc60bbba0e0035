/*
 * Wraps a one-argument function as an Observer and forwards each value to it, null included.
 */
package com.quadevel.eprescription.presentation.compose

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/* Adapts a function to a LiveData Observer; equality and hash follow the wrapped function. */
internal class MedicineEditFragmentSamObserver internal constructor(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Matches any Observer that is also a FunctionAdapter with an equal delegate, whatever its
     * concrete class.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Hashes the delegate so that equal wrappers hash alike.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
