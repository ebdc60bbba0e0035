/*
 * Wraps a one-argument function as an Observer, passing every value, null included, straight to
 * it.
 */
package com.quadevel.eprescription.presentation.compose

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/* Adapts a function to a LiveData Observer; equality and hash follow the wrapped function. */
internal class MedicineRecommendationFragmentSamObserver internal constructor(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equal to any Observer that is also a FunctionAdapter holding an equal delegate, regardless
     * of its class.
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
     * Uses the delegate's hash so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
