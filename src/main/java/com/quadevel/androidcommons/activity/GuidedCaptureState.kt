package com.quadevel.androidcommons.activity

import android.net.Uri

class GuidedCaptureState(
    private val steps: List<GuidedCameraStep>,
    private val concernType: String?
) {
    private val _slots = MutableList<Uri?>(steps.size) { null }
    private val fillOrder = mutableListOf<Int>()
    private var currentStep = 0

    fun getCurrentStep(): Int = currentStep
    fun getSteps(): List<GuidedCameraStep> = steps
    fun getSlots(): List<Uri?> = _slots

    val filledCount: Int get() = _slots.count { it != null }
    val isComplete: Boolean get() = steps.isNotEmpty() && filledCount >= steps.size

    /** Capture into the current step slot, then auto-advance to the next empty slot. */
    fun capture(uri: Uri) {
        val step = currentStep
        if (step !in 0 until _slots.size) return
        _slots[step] = uri
        // Removing before adding keeps each index once, most recent last, which getLastFilledUri
        // relies on.
        fillOrder.removeAll { it == step }
        fillOrder.add(step)
        // Jumps to the first empty slot, even one before the step just filled; when none is left
        // it becomes slots.size, so further captures are ignored until a slot is cleared.
        currentStep = _slots.indexOfFirst { it == null }.takeIf { it >= 0 } ?: _slots.size
    }

    /** Clear a slot and jump to it for recapture. */
    fun clearSlot(index: Int) {
        if (index !in 0 until _slots.size) return
        _slots[index] = null
        fillOrder.removeAll { it == index }
        currentStep = index
    }

    fun getCapturedPairs(): List<Pair<String, Uri>> = _slots.mapIndexedNotNull { i, uri ->
        uri?.let { steps[i].side to it }
    }

    fun getFillOrder(): List<Int> = fillOrder.toList()

    fun getLastFilledUri(): Uri? = fillOrder.lastOrNull()?.let { _slots[it] }

    /** Restores slots, fill order (only filled, in-range entries) and the current step. */
    fun restoreState(savedSlots: List<Uri?>, savedFillOrder: List<Int>, savedStep: Int) {
        savedSlots.forEachIndexed { i, uri -> if (i in 0 until _slots.size) _slots[i] = uri }
        fillOrder.clear()
        // Runs after slots are restored, so entries pointing at now-empty slots are dropped.
        fillOrder.addAll(savedFillOrder.filter { it in 0 until _slots.size && _slots[it] != null })
        currentStep = savedStep.coerceIn(0, _slots.size)
    }
}
