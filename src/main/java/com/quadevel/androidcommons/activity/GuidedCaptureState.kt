package com.quadevel.androidcommons.activity

import android.net.Uri

class GuidedCaptureState(
    val steps: List<GuidedCameraStep>,
    private val concernType: String?
) {
    private val _slots = MutableList<Uri?>(steps.size) { null }
    private val _fillOrder = mutableListOf<Int>()
    var currentStep = 0
        private set
    val slots: List<Uri?> get() = _slots

    val filledCount: Int get() = _slots.count { it != null }
    val isComplete: Boolean get() = steps.isNotEmpty() && filledCount >= steps.size

    /** Capture into the current step slot, then auto-advance to the next empty slot. */
    fun capture(uri: Uri) {
        val step = currentStep
        if (step !in 0 until _slots.size) return
        _slots[step] = uri
        // Removing before adding keeps each index once, most recent last, which lastFilledUri
        // relies on.
        _fillOrder.removeAll { it == step }
        _fillOrder.add(step)
        // Jumps to the first empty slot, even one before the step just filled; when none is left
        // it becomes slots.size, so further captures are ignored until a slot is cleared.
        currentStep = _slots.indexOfFirst { it == null }.takeIf { it >= 0 } ?: _slots.size
    }

    /** Clear a slot and jump to it for recapture. */
    fun clearSlot(index: Int) {
        if (index !in 0 until _slots.size) return
        _slots[index] = null
        _fillOrder.removeAll { it == index }
        currentStep = index
    }

    val capturedPairs: List<Pair<String, Uri>> get() = _slots.mapIndexedNotNull { i, uri ->
        uri?.let { steps[i].side to it }
    }

    val fillOrder: List<Int> get() = _fillOrder.toList()

    val lastFilledUri: Uri? get() = _fillOrder.lastOrNull()?.let { _slots[it] }

    /** Restores slots, fill order (only filled, in-range entries) and the current step. */
    fun restoreState(savedSlots: List<Uri?>, savedFillOrder: List<Int>, savedStep: Int) {
        savedSlots.forEachIndexed { i, uri -> if (i in 0 until _slots.size) _slots[i] = uri }
        _fillOrder.clear()
        // Runs after slots are restored, so entries pointing at now-empty slots are dropped.
        _fillOrder.addAll(savedFillOrder.filter { it in 0 until _slots.size && _slots[it] != null })
        currentStep = savedStep.coerceIn(0, _slots.size)
    }
}
