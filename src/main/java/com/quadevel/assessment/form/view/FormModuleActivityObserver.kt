/*
 * Wraps a lambda as a LiveData Observer. onChanged hands each value straight to the lambda. The
 * wrapper also implements FunctionAdapter, so two wrappers around the same lambda count as equal
 * in equality checks and hashing.
 */
package com.quadevel.assessment.form.view

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FormModuleActivityObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) = function(value)

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Hashing the wrapped lambda keeps hashCode consistent with equals, so equal wrappers land in
     * the same hash bucket.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
