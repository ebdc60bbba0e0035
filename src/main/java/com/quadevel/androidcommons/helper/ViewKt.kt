@file:JvmName("ViewKt")

package com.quadevel.androidcommons.helper

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs block after durationInMillis on the owner's lifecycle scope, so it is dropped when the
 * owner is destroyed first. Cancel the returned job to drop it earlier.
 */
fun LifecycleOwner.delayOnLifeCycle(
    durationInMillis: Long,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: () -> Unit,
): Job = lifecycleScope.launch(dispatcher) {
    delay(durationInMillis)
    block()
}

/**
 * The same, on the lifecycle of the screen that holds the view; null when the view is not
 * attached to one.
 */
fun View.delayOnLifeCycle(
    durationInMillis: Long,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: () -> Unit,
): Job? = findViewTreeLifecycleOwner()?.delayOnLifeCycle(durationInMillis, dispatcher, block)

/**
 * Hands every value the LiveData takes to onChanged, with no lifecycle owner: it keeps
 * observing until the returned observer is removed.
 */
fun <T> LiveData<T>.observe(onChanged: (T) -> Unit): Observer<T> =
    Observer<T> { onChanged(it) }.also { observeForever(it) }

/**
 * Hands the next value the LiveData takes (its current one, if set) to onChanged, then stops
 * observing.
 */
fun <T> observeOnce(liveData: LiveData<T>, onChanged: (T) -> Unit) {
    liveData.observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            liveData.removeObserver(this)
            onChanged(value)
        }
    })
}
